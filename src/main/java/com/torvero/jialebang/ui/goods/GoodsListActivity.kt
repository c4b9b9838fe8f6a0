/*
 * Shows a paged list of goods in a pull-to-refresh list, fetched from goods_list for the current
 * uid, and opens a detail screen when an item or one of its buttons is tapped. The refresh layout
 * drives all loading. initData's autoRefresh fires onRefresh, which calls loadData(true): page
 * resets to 1 and the adapter data is replaced. onLoadMore raises the shared page counter and
 * calls loadData(false), which appends the results. The subscriber ends the matching refresh or
 * load-more state on success and on error.
 */
package com.torvero.jialebang.ui.goods

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.torvero.jialebang.R
import com.torvero.jialebang.adapter.GoodsListAdapter
import com.torvero.jialebang.bean.CommonResponse
import com.torvero.jialebang.bean.GoodsDetailsCodeBean
import com.torvero.jialebang.bean.PageBean
import com.torvero.jialebang.common.BaseActivity
import com.torvero.jialebang.data.retrofit.ApiUtil
import com.torvero.jialebang.data.rx.RxHelper
import com.torvero.jialebang.data.rx.RxSubscriber

class GoodsListActivity : BaseActivity() {
	private var adapter: GoodsListAdapter? = null
	override fun initView() {
		initTitle()
		initRecycler()
	}

	private fun initTitle() {
		findViewById<ImageView>(R.id.iv_back).setOnClickListener(object : View.OnClickListener{
			override fun onClick(view: View) {
				onLeftClick()
			}

		})
		findViewById<ImageView>(R.id.iv_back).visibility = View.VISIBLE
		findViewById<TextView>(R.id.tv_title).text = "帮帮优选"
	}

	private fun initRecycler() {
		findViewById<RecyclerView>(R.id.recycler).layoutManager = LinearLayoutManager(this)

		// Item and buy taps open details with type 0, the source button with type 1 and the
		// quality button with type 2. Zan, share and like do nothing here.
		adapter = GoodsListAdapter(object  : GoodsListAdapter.Callback{
			override fun onZanClick(position: Int) {

			}

			override fun onShareClick(position: Int) {
			}

			override fun onSourceClick(position: Int) {
				val id = adapter!!.data[position].id
				go2goodsDetail(id,1)
			}

			override fun onQualityClick(position: Int) {
				val id = adapter!!.data[position].id
				go2goodsDetail(id,2)
			}

			override fun onItemClick(position: Int) {
				val id = adapter!!.data[position].id
				go2goodsDetail(id,0)
			}

			override fun onBuyClick(position: Int) {
				val id = adapter!!.data[position].id
				go2goodsDetail(id,0)
			}

			override fun onLikeClick(position: Int) {
			}

		})
		// Adapter load-more is off, so further pages are requested only through the refresh
		// layout's load-more listener below.
		adapter!!.setEnableLoadMore(false)
		findViewById<RecyclerView>(R.id.recycler).adapter = adapter

		findViewById<SmartRefreshLayout>(R.id.refresh).setOnRefreshListener(object : OnRefreshListener{
			override fun onRefresh(it: RefreshLayout) {
				loadData(true)
			}

		})
		findViewById<SmartRefreshLayout>(R.id.refresh).setOnLoadMoreListener(object : OnLoadMoreListener{
			override fun onLoadMore(it: RefreshLayout) {
				// The page is raised before the request, so loadData(false) fetches the next page.
				// If that request fails, _onError lowers it again; for example, a failed page 3
				// returns page to 2.
				page++;
				loadData(false)
			}

		})
	}

	/**
	 * The detail screen receives the goods id as "gid" and the type code chosen by the callback as
	 * "type".
	 */
	private fun go2goodsDetail(id: String,type:Int) {
		startActivity(Intent(this,GoodsDetailActivity::class.java).apply {
			putExtra("gid",id)
			putExtra("type",type)
		})
	}

	override fun initData() {
		// Triggers onRefresh, so the first page loads without the user pulling down.
		findViewById<SmartRefreshLayout>(R.id.refresh).autoRefresh()
	}

	//加载数据
	private var page = 1;
	private fun loadData(isRefresh:Boolean = true) {
		// A refresh, or a negative page, restarts at page 1. A load-more keeps the page already
		// raised by the listener.
		if (page < 0||isRefresh) {
			page = 1;
		}
		addSubscription(ApiUtil.getApiService().goods_list(userDeta.uid,page.toString())
				.compose(RxHelper.handleResult())
				.subscribeWith(object :
						RxSubscriber<CommonResponse<PageBean<GoodsDetailsCodeBean.DataBean>>>() {

					override fun _onError(msg: String): Boolean {
						Toast.makeText(this@GoodsListActivity, msg, Toast.LENGTH_SHORT).show()
						if (isRefresh) {
							findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh(false)
						} else {
							findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore(false)
							page--
						}
						return super._onError(msg)
					}

					override fun _onNext(t: CommonResponse<PageBean<GoodsDetailsCodeBean.DataBean>>) {
						// Only code 0 counts as success. For any other code, a refresh ends as
						// failed, while a load-more ends flagged as having no more data.
						if (t.code == 0) {
							var data = t.data!!.data
							if (isRefresh) {
								adapter?.setNewData(data!!.toMutableList())
								findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh(2000)
							} else {
								// An empty page sets noMoreData, so the footer stops offering
								// further pages. The new items are appended after the existing
								// ones.
								findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore(2000,true,data!!.isEmpty())
								adapter?.addData(data)
							}
						} else {
							if (isRefresh) {
								findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh(false)
							} else {
								findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore(2000,true,true)
							}
						}
					}
				}))
	}




	override fun initLayoutId(): Int {
		return R.layout.activity_goods_list
	}

	override fun onViewClick(v: View?) {

	}

	override fun ownTitleBar(): Boolean = true
}
