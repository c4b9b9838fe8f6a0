/*
 * Shows a paged list of neighborhood posts, with a header for one suggested post and a listener
 * that updates comment counts from bus events. initView builds the recycler, wrapping the list
 * adapter so the header sits above the rows. Each onResume calls initData, which refreshes the
 * list, reloads the suggestion and subscribes to comment events unless that subscription is still
 * live. Pull-to-refresh resets to page 1 and clears the list, and load-more steps the page before
 * calling loadData, which appends results and takes the page number from the server.
 */
package com.torvero.jialebang.ui.fragment

import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.github.jdsjlzx.interfaces.OnLoadMoreListener
import com.github.jdsjlzx.interfaces.OnRefreshListener
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter
import com.welnevan.hg.util.ToastUtils
import com.torvero.jialebang.R
import com.torvero.jialebang.adapter.NeighborhoodListAdapter
import com.torvero.jialebang.bean.CommonResponse
import com.torvero.jialebang.bean.NeighborhoodBean
import com.torvero.jialebang.bean.NeighborhoodSuggestBean
import com.torvero.jialebang.bean.PageBean
import com.torvero.jialebang.common.BaseFragment
import com.torvero.jialebang.data.event.EventComment
import com.torvero.jialebang.data.image.ImageEngine
import com.torvero.jialebang.data.retrofit.ApiUtil
import com.torvero.jialebang.data.retrofit.RxBus
import com.torvero.jialebang.data.rx.RxHelper
import com.torvero.jialebang.data.rx.RxSubscriber
import com.torvero.jialebang.ui.neighbor.NeighborDetailActivity
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.fragment_neighborhood.*
import kotlinx.android.synthetic.main.header_neighborhood_list.view.*

class NeighborhoodFragment : BaseFragment() {


    lateinit var adapter: NeighborhoodListAdapter
    // Current page; 0 until the first refresh sets it to 1.
    var page = 0
    // Set by initRecycler; updateHeader dereferences it with !!, so initRecycler must run first.
    var header_view: View? = null
    var top_bean: NeighborhoodSuggestBean? = null
    // Kept so repeated onResume calls do not add a second bus subscription.
    private var commentDisposable: Disposable? = null
    override fun initView() {
        hideHeader()
        iv_back.visibility=View.GONE
        tv_title.text="居委会"
        iv_back.setOnClickListener {
            onLeftClick()
        }
        initRecycler()
    }

    override fun initData() {
        recyclerView.refresh()
        loadSuggest()
        // The refresh and suggestion load above still run on every resume; only the subscription
        // is skipped.
        if (commentDisposable?.isDisposed == false) return
        addSubscription(RxBus.getDefault().toObservable(EventComment::class.java)
            .subscribe { t ->
                when (t.type) {

                    // Only events of type 3 are handled; others are ignored.
                    3 -> {
                        // Find the last list item matching the commented post
                        var p = -1
                        // Scans the whole list, so p ends at the last match or stays -1 if none
                        // match.
                        for (x in 0 until adapter.getDataList().lastIndex + 1) {
                            if (TextUtils.equals(adapter.getDataList()[x].id, t.id)) {
                                p = x
                            }
                        }
                        if (p != -1) {
                            // The count is stored as a string on the bean, then only that row is
                            // redrawn.
                            adapter.getDataList()[p].comment_count = t.comment_count.toString()
                            adapter.notifyItemChanged(p)
                        }
                    }

                }
            }.also { commentDisposable = it })
    }

    private fun initRecycler() {
        adapter = NeighborhoodListAdapter(context) { pos, bean ->
            NeighborDetailActivity.INSTANCE(activity!!, bean.id.toString())
        }
        // The wrapper adds the header row in front of the list rows.
        val mLRecyclerViewAdapter = LRecyclerViewAdapter(adapter)
        header_view =
            View.inflate(context, R.layout.header_neighborhood_list, null)
        mLRecyclerViewAdapter.addHeaderView(header_view)
        recyclerView.adapter = mLRecyclerViewAdapter
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.setPullRefreshEnabled(true)
        recyclerView.setLoadMoreEnabled(true)
        recyclerView.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh() {
                // Resetting and clearing before the request keeps a refresh from appending to old
                // rows.
                page = 1
                adapter.clear()
                loadData()
            }
        })

        recyclerView.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                // The page is raised before the request; _onError rolls it back on failure.
                page++
                loadData()
            }
        })
    }

    private fun updateHeader() {
        if (top_bean != null) {
            ImageEngine.render(header_view!!.iv, top_bean!!.cover)
            header_view!!.tv_title.text = top_bean!!.title
            header_view!!.setOnClickListener {
                // Checked again at click time because a later loadSuggest can set top_bean to
                // null.
                if (top_bean != null) {
                    NeighborDetailActivity.INSTANCE(
                        activity!!,
                        top_bean!!.id.toString()
                    )

                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        initData()
    }

    private fun loadSuggest() {
        addSubscription(
            ApiUtil.getApiService()
                .neighborhood_suggest()
                .compose(RxHelper.handleResult())
                .subscribeWith(object : RxSubscriber<CommonResponse<NeighborhoodSuggestBean>>() {
                    override fun _onNext(data: CommonResponse<NeighborhoodSuggestBean>) {
                        if (data.code == 0) {
                            // If the call fails, top_bean becomes null, and updateHeader then
                            // leaves the header as it was.
                            top_bean = data.data
                        } else {
                            top_bean=null
                        }
                        updateHeader()
                    }
                })
        )
    }

    private fun loadData() {
        addSubscription(
            ApiUtil.getApiService()
                .neighborhood_index(page.toString(),userDeta.uid)
                .compose(RxHelper.handleResult())
                .subscribeWith(object :
                    RxSubscriber<CommonResponse<PageBean<NeighborhoodBean>>>() {

                    override fun _onError(msg: String): Boolean {
                        // Example: a failed load of page 3 sets page to 2, so the next load-more
                        // asks for 3 again; page 1 is never lowered.
                        if (page > 1) page--
                        recyclerView.refreshComplete(0)
                        return super._onError(msg)
                    }

                    override fun _onNext(data: CommonResponse<PageBean<NeighborhoodBean>>) {
                        if (data.code == 0) {
                            // The server's page number replaces the local one, so the next
                            // load-more asks for that value plus one.
                            page = data.data!!.page!!.toInt()
                            var list1 = data.data!!.data
                            adapter.addAll(list1)
                            // The row count tells the recycler how many items arrived for this
                            // load.
                            recyclerView.refreshComplete(list1!!.size)
                        }else{
                            // Ends the refresh or load-more indicator even when the server returns
                            // an error code.
                            recyclerView.refreshComplete(0)
                            ToastUtils.toast(data.msg)
                        }
                    }
                })
        )
    }

    override fun initLayoutId(): Int {
        return R.layout.fragment_neighborhood
    }
}
