/*
 * Shows one status tab of the user's colorful posts as a paged list with pull-to-refresh and
 * load-more, filled from colorful_mine, and deletes rows through colorful_delete. initView reads
 * the status code into pos before initRecyclerList builds the adapter, and the lateinit adapter
 * must exist before loadList or showEmpty run. The shared page counter is reset to 1 on refresh,
 * raised on load-more and lowered again when a load-more request fails. After every response,
 * showEmpty shows or hides the empty view based on the adapter's rows.
 */
package com.torvero.jialebang.ui.mine

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.github.jdsjlzx.interfaces.OnLoadMoreListener
import com.github.jdsjlzx.interfaces.OnRefreshListener
import com.github.jdsjlzx.recyclerview.LRecyclerView
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter
import com.welnevan.hg.util.ToastUtils
import com.torvero.jialebang.R
import com.torvero.jialebang.adapter.MyColorfulListAdapter
import com.torvero.jialebang.bean.ColorfulBean
import com.torvero.jialebang.bean.CommonResponse
import com.torvero.jialebang.bean.PageBean
import com.torvero.jialebang.common.BaseFragment
import com.torvero.jialebang.data.retrofit.ApiUtil
import com.torvero.jialebang.data.rx.RxHelper
import com.torvero.jialebang.data.rx.RxSubscriber
import com.torvero.jialebang.ui.colorful.ColorfulDetailActivity

class MyColorfulListFragment : BaseFragment() {

    companion object {
        /**
         * Stores the status code under the "data" key, which initView reads back into pos;
         * MyColorfulPageAdapter passes 2, 1 and 3.
         */
        fun INSTANCE(pos: Int): MyColorfulListFragment {
            val bundle = Bundle()
            bundle.putInt("data", pos)
            val fragment = MyColorfulListFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    lateinit var adapter: MyColorfulListAdapter

    override fun onViewClick(v: View) {
    }

    override fun initView() {
        // When no arguments are set, pos keeps its default of 1.
        arguments?.apply {
            pos = getInt("data")
        }
        hideHeader()
        initRecyclerList()
    }

    private fun initRecyclerList() {
        // The first lambda handles row clicks and opens the detail screen only when pos is 1, the
        // tab that MyColorfulPageAdapter titles as published. In the second lambda, pos is the row
        // position, which shadows the field, and the row is deleted by its bean id.
        adapter = MyColorfulListAdapter(context, pos, {
            if (pos == 1) {
                ColorfulDetailActivity.INSTANCE(activity!!, it.id.toString())
            }
        }) { pos, bean ->
            delete(pos, bean.id.toString())
        }
        val adapter2 = LRecyclerViewAdapter(adapter)
        requireView().findViewById<LRecyclerView>(R.id.recyclerView).adapter = adapter2
        requireView().findViewById<LRecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(context)
        requireView().findViewById<LRecyclerView>(R.id.recyclerView).setPullRefreshEnabled(true)
        requireView().findViewById<LRecyclerView>(R.id.recyclerView).setLoadMoreEnabled(true)
        //下拉刷新
        requireView().findViewById<LRecyclerView>(R.id.recyclerView).setOnRefreshListener(object : OnRefreshListener {
            // Clears the rows and resets page before the request, so the list is rebuilt starting
            // from page 1.
            override fun onRefresh() {
                //下拉刷新
                adapter.clear()
                page = 1
                loadList()
            }
        })
        //上拉加载
        requireView().findViewById<LRecyclerView>(R.id.recyclerView).setOnLoadMoreListener(object : OnLoadMoreListener {
            // The page is raised before the request. If the request fails, _onError lowers it
            // again: from page 2, a failed load of 3 leaves page at 2, so the next load-more asks
            // for 3 again.
            override fun onLoadMore() {
                //上拉加载
                page++
                loadList(false)
            }
        })

    }
    private var pos: Int = 1
    override fun initData() {
        loadList()
    }

    var page = 1
    private fun showEmpty() {
        if (adapter.dataList.isEmpty()) {
            requireView().findViewById<LinearLayout>(R.id.empty_view).visibility = View.VISIBLE
        } else {
            requireView().findViewById<LinearLayout>(R.id.empty_view).visibility = View.GONE

        }
    }
    /**
     * Sends the delete for id s along with the user's uid and token. The server message is toasted
     * whether or not the delete succeeds.
     */
    private fun delete(pos: Int, s: String) {
        addSubscription(ApiUtil.apiService?.colorful_delete(userDeta.uid, userDeta.token, s)
            ?.compose(RxHelper.handleResult())
            ?.subscribeWith(object : RxSubscriber<CommonResponse<Any>>(activity!!) {

                override fun _onNext(t: CommonResponse<Any>) {
                    ToastUtils.toast(t.msg)
                    if (t.code==0){
                        // The row leaves the list only when the server returns code 0. The row is
                        // looked up by its id when the response arrives.
                        val index = adapter.dataList.indexOfFirst { it.id.toString() == s }
                        if (index >= 0) {
                            adapter.dataList.removeAt(index)
                            adapter.notifyDataSetChanged()
                        }
                    }
                    // Runs after every reply, so the empty view appears once the last row is
                    // removed.
                    showEmpty()

                }

                override fun _onError(msg: String): Boolean {
                    ToastUtils.toast(msg)
                    return super._onError(msg)
                }
            }))


    }

    /**
     * 加载列表
     * @param isList Boolean
     */
    private fun loadList(isList: Boolean = true) {

        // Requests the current page for status pos. If isList is true the rows are replaced, and
        // if false the new page is appended.
        addSubscription(ApiUtil.apiService?.colorful_mine(pos, userDeta.uid, userDeta.token,page.toString()
            )
            ?.compose(RxHelper.handleResult())
            ?.subscribeWith(object : RxSubscriber<CommonResponse<PageBean<ColorfulBean>>>(activity!!) {

                override fun _onNext(t: CommonResponse<PageBean<ColorfulBean>>) {

                    // The clear happens before the code is checked, so a refresh that returns a
                    // non-zero code leaves the list empty.
                    if (isList) {
                        adapter.clear()
                    }
                    if (t.code == 0) {
                        adapter.addAll(t.data!!.data)
                        // refreshComplete receives the total row count on success and 0 on
                        // failure.
                        requireView().findViewById<LRecyclerView>(R.id.recyclerView).refreshComplete(adapter.dataList.size) //刷新成功，
                    } else {
                        ToastUtils.toast(t.msg)
                        requireView().findViewById<LRecyclerView>(R.id.recyclerView).refreshComplete(0) //刷新失败，
                    }
                    showEmpty()
                }

                // Only a load-more (isList false) undoes the page increment, because refresh has
                // already set page to 1.
                override fun _onError(msg: String): Boolean {
                    ToastUtils.toast(msg)
                    if (!isList) {
                        page--
                    }
                    requireView().findViewById<LRecyclerView>(R.id.recyclerView).refreshComplete(0) //刷新失败，
                    showEmpty()
                    return super._onError(msg)
                }
            }))
    }

    override fun initLayoutId() = R.layout.fragment_my_colorful

}
