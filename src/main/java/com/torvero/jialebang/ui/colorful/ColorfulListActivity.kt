/*
 * Shows a paged, pull-to-refresh list of community posts. The list is filtered by a category
 * picked from a horizontal strip and sorted by a "new" or "hot" tab, and a second strip of
 * categories opens the publishing screen. initView wires the views and clicks the "new" tab, which
 * triggers a list load. initData fetches the categories, starts an auto refresh and listens on
 * RxBus for comment-count updates. Every request reads the shared page, is_new and type fields, so
 * any handler that changes them must then call loadList.
 */
package com.torvero.jialebang.ui.colorful

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.torvero.jialebang.R
import com.torvero.jialebang.adapter.ColorfulPublishTypesAdapter
import com.torvero.jialebang.adapter.ColorfulTypesAdapter
import com.torvero.jialebang.adapter.CommunityListAdapter
import com.torvero.jialebang.bean.ColorfulBean
import com.torvero.jialebang.bean.ColorfulTypeBean
import com.torvero.jialebang.bean.CommonResponse
import com.torvero.jialebang.bean.CommonResponseList
import com.torvero.jialebang.bean.PageBean
import com.torvero.jialebang.common.BaseActivity
import com.torvero.jialebang.data.event.EventComment
import com.torvero.jialebang.data.retrofit.ApiUtil
import com.torvero.jialebang.data.retrofit.RxBus
import com.torvero.jialebang.data.rx.RxHelper
import com.torvero.jialebang.data.rx.RxSubscriber
import com.torvero.jialebang.ui.login.LoginActivity

class ColorfulListActivity : BaseActivity() {


    lateinit var  adapter : CommunityListAdapter
    lateinit var  adapter_types: ColorfulTypesAdapter
    lateinit var  adapter_publish: ColorfulPublishTypesAdapter
    /**
     * One-based page number sent to the server; reset to 1 by every refresh and incremented before
     * a load-more, then decremented again if that request fails.
     */
    var page=1

    /**
     * Tracks the selected sort tab; loadList maps true to order "0", hot "1" and false to order
     * "1", hot "0".
     */
    var is_new:Boolean = true
    /**
     * Category id sent as the filter; "0" matches the "all" entry that loadTypes puts first in the
     * category strip.
     */
    var type:String = "0"
    override fun initView() {
        findViewById<ImageView>(R.id.iv_back).visibility=View.VISIBLE
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { onLeftClick() }
        findViewById<TextView>(R.id.tv_title).text = "多彩社区"

        initTypeRecycler()
        initRecyclerPublish()
        initRecyclerList()

        findViewById<TextView>(R.id.tv_hot).setOnClickListener {toggleType2(findViewById(R.id.tv_hot)) }
        findViewById<TextView>(R.id.tv_new).setOnClickListener { toggleType2(findViewById(R.id.tv_new)) }

        // If the "new" tab is not yet selected, this click selects it and loads page 1 through
        // toggleType2.
        findViewById<TextView>(R.id.tv_new).performClick()
    }

    /**
     * Clicking the tab that is already selected returns before loadList, so the list is not
     * reloaded; otherwise both tabs' selection flags swap, is_new follows, and page 1 is fetched.
     */
    private fun toggleType2(v: View) {
        when (v.id){
            R.id.tv_new->{
                if (findViewById<TextView>(R.id.tv_new).isSelected) return
                findViewById<TextView>(R.id.tv_hot).isSelected = false
                findViewById<TextView>(R.id.tv_new).isSelected = true
                is_new = true
            }
            R.id.tv_hot -> {
                if (findViewById<TextView>(R.id.tv_hot).isSelected) return
                findViewById<TextView>(R.id.tv_hot).isSelected = true
                findViewById<TextView>(R.id.tv_new).isSelected = false
                is_new = false
            }
        }
        loadList()
    }

    private fun initRecyclerList() {
        // An item click opens the detail screen, passing the post id as a string.
        adapter = CommunityListAdapter(){ ColorfulDetailActivity.INSTANCE(this, it.id.toString()) }
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        // The adapter's own load-more is switched off because paging is driven by the
        // SmartRefreshLayout listeners below.
        adapter.setEnableLoadMore(false)

        findViewById<SmartRefreshLayout>(R.id.refresh).setOnRefreshListener {
            page = 1
            loadList()
        }
        findViewById<SmartRefreshLayout>(R.id.refresh).setOnLoadMoreListener {
            // The page is advanced before the request, and loadList(false) keeps it; _onError
            // rolls it back on failure.
            page++
            loadList(false)
        }
    }

    private fun initTypeRecycler() {
        adapter_types = ColorfulTypesAdapter(this){
            // Picking a category replaces the filter and reloads; loadList's default isRefresh
            // resets page to 1.
            type = it.id
            loadList()
        }
        findViewById<RecyclerView>(R.id.rv_category).layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.rv_category).adapter = adapter_types
    }
    private fun initRecyclerPublish() {
        adapter_publish = ColorfulPublishTypesAdapter(this){
            // Publishing needs a signed-in user: with userDeta null the login screen opens instead
            // of the publish screen.
            if (userDeta==null) startAct(LoginActivity::class.java)
            else ColorfulPublishActivity.INSTANCE(this, it.id )
        }
        findViewById<RecyclerView>(R.id.rv_publish).layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.rv_publish).adapter = adapter_publish
    }

    override fun initData() {
        // loadData fetches the categories and calls autoRefresh, whose refresh listener loads page
        // 1.
        loadData()

        addSubscription(RxBus.getDefault().toObservable(EventComment::class.java)
            .subscribe(
                {
                    // Only events of type 1 are handled; they carry a post id and its new comment
                    // count.
                    when(it.type){
                        1 ->{
                            // The scan keeps the last matching index; -1 means the post is not
                            // among the loaded items, so nothing is updated.
                            var position = -1
                            for (i in 0 until adapter.data.size){
                                if (TextUtils.equals(adapter.data[i].id,it.id)) {
                                    position = i
                                }
                            }

                            if (position!=-1){
                                // comment_count is held as a string, so the event's count is
                                // converted before only that row is redrawn.
                                adapter.getItem(position)!!.comment_count = it.comment_count.toString()
                                adapter.notifyItemChanged(position )
                            }
                        }
                    }

                }
            ))
    }

    override fun onResume() {
        super.onResume()
    }


    private fun loadData() {

        loadTypes()
        findViewById<SmartRefreshLayout>(R.id.refresh).autoRefresh()
    }
    private fun loadList( isRefresh:Boolean=true) {
        // A refresh always restarts at page 1, whatever value the caller left in page.
        if (isRefresh) page = 1
        var order = "1"
        var hot = "0"
        // For example, the "new" tab sends order "0", hot "1", and the "hot" tab sends order "1",
        // hot "0".
        if (is_new){
            order = "0"
            hot = "1"
        }
        addSubscription( ApiUtil.apiService?.community_list(order,hot,type,page.toString())
            ?.compose(RxHelper.handleResult())?.subscribeWith(object :
                RxSubscriber<CommonResponse<PageBean<ColorfulBean>>>() {
                override fun _onNext(t: CommonResponse<PageBean<ColorfulBean>>) {
                    if (t.code == 0) {
                        val item = t.data.data

                        if (isRefresh) {
                            adapter.setNewData(item.toMutableList())
                            findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh(2000)
                        } else {
                            adapter.addData(item.toMutableList())
                            // The third argument is true when the page came back empty, telling
                            // the layout that no more data remains.
                            findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore(2000, true, item.isEmpty())
                        }
                    } else {
                        // With a non-zero code, a refresh empties the list and marks the refresh
                        // failed, while a load-more is finished with no-more-data set, which stops
                        // further paging.
                        if (isRefresh){
                            adapter.data.clear()
                            adapter.notifyDataSetChanged()
                            findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh(false)
                        }else{
                            findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore(2000, true, true)
                        }
                    }
                }

                override fun _onError(msg: String): Boolean {
                    Toast.makeText(this@ColorfulListActivity, msg, Toast.LENGTH_SHORT).show()
                    if (isRefresh){
                        findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh(false)
                    }else{
                        // This undoes the increment made in the load-more listener, so the next
                        // attempt asks for the same page again.
                        page--
                        findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore(false)
                    }
                    // After the toast, the base class's result is returned unchanged.
                    return super._onError(msg)
                }
            }))

    }
    private fun loadTypes() {

        addSubscription(ApiUtil.apiService!!.community_catagory()
            .compose(RxHelper.handleResult())
            .subscribeWith(object : RxSubscriber<CommonResponseList<ColorfulTypeBean>>(this) {
                override fun _onNext(t: CommonResponseList<ColorfulTypeBean>) {
                    if (t.code == 0) {

                        // Both strips are cleared before refilling, so repeated loads do not
                        // duplicate entries.
                        adapter_types.clear()
                        val types = ArrayList<ColorfulTypeBean>()
                        // The "all" entry is selected by default, and its id "0" matches the
                        // starting value of type.
                        val allType = ColorfulTypeBean().apply { id="0";is_selected=true;title="全部" }
                        types.add(0,allType)

                        for (i in t.data) {
                            // The filter strip gets the result of clone() for each category, while
                            // the publish strip below gets t.data's items themselves.
                            types.add(i.clone())
                        }
                        adapter_types.addAll(types)
                        adapter_publish.clear()
                        adapter_publish.addAll(t.data)
                    }
                }
            }))
    }


    override fun initLayoutId(): Int {
        return R.layout.activity_colorful_community
    }

    override fun onViewClick(v: View) {
    }

    override fun ownTitleBar(): Boolean {
        return true
    }
}
