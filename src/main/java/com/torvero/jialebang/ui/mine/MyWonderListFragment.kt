/*
 * Shows the signed-in user's own posts of one type in a paged list, with pull-to-refresh and
 * load-more, and keeps each row in step with likes, comments and play counts. initView reads the
 * type from the arguments and builds the adapter, whose callbacks drive the detail, share, like
 * and delete actions. It also wires refresh and load-more to loadData, which moves the shared page
 * counter. initData starts the first refresh and subscribes to RxBus events; each event finds its
 * row by id and redraws only that row. Like and delete wait for the server before changing the
 * list, and video playback in GSYVideoManager is paused, resumed and released with the fragment
 * lifecycle and with scrolling.
 */
package com.torvero.jialebang.ui.mine

import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.welnevan.hg.util.ToastUtils
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.umeng.socialize.bean.SHARE_MEDIA
import com.torvero.jialebang.R
import com.torvero.jialebang.adapter.MyWonderLifeListAdapter
import com.torvero.jialebang.adapter.WonderLifeListAdapter
import com.torvero.jialebang.bean.CommonResponse
import com.torvero.jialebang.bean.LikedBean
import com.torvero.jialebang.bean.PageBean
import com.torvero.jialebang.bean.WonderfulLifeBean
import com.torvero.jialebang.common.BaseFragment
import com.torvero.jialebang.data.event.EventComment
import com.torvero.jialebang.data.event.EventCountPlay
import com.torvero.jialebang.data.event.EventZan
import com.torvero.jialebang.data.retrofit.ApiUtil
import com.torvero.jialebang.data.retrofit.RxBus
import com.torvero.jialebang.data.rx.RxHelper
import com.torvero.jialebang.data.rx.RxSubscriber
import com.torvero.jialebang.ui.login.LoginActivity
import com.torvero.jialebang.ui.wonderful_life.WonderDetailActivity
import com.torvero.jialebang.utils.ShareUtils
import com.torvero.jialebang.view.ColorfulMenuDialog

import kotlinx.android.synthetic.main.fragment_my_wonder_life.*

class MyWonderListFragment : BaseFragment() {
    companion object {
        /**
         * Stores the list type under the "data" key, which initView reads back; a fragment made
         * without this factory keeps the default type 1.
         */
        fun INSTANCE(type: Int): MyWonderListFragment {
            val args = Bundle()
            args.putInt("data", type)
            val fmt = MyWonderListFragment()
            fmt.arguments = args
            return fmt
        }
    }

    // The list type is sent to wonder_mine and to the adapter, and type 1 is the only type whose
    // rows open the detail screen.
    private var type = 1
    lateinit var adapter: MyWonderLifeListAdapter
    private var dialog: ColorfulMenuDialog? = null
    // Holds the page number for the next request: refresh resets it to 1, load-more raises it
    // before loading, and a failed load-more lowers it again.
    var page=1
    // Holds the post whose comment or share button was last tapped, which share reads later when a
    // channel is picked in the dialog.
    private var current:WonderfulLifeBean? = null

    override fun initLayoutId(): Int {
        return R.layout.fragment_my_wonder_life
    }

    override fun initView() {
        arguments?.let {
            type = it.getInt("data")
        }
        hideHeader()

        // The comment and share callbacks store the tapped bean in current first, because the
        // share dialog's callbacks receive no bean of their own.
        adapter = MyWonderLifeListAdapter(context, type, object : MyWonderLifeListAdapter.Callback {
            override fun onCommentClick(position: Int, bean: WonderfulLifeBean) {
                current = bean
                go2detail(bean.id.toString())
            }

            override fun onShareClick(position: Int, bean: WonderfulLifeBean) {
                current = bean
                showShare()
            }

            override fun onLikeClick(position: Int, bean: WonderfulLifeBean) {
                zan(bean.id.toString())
            }

            override fun onItemClick(position: Int, bean: WonderfulLifeBean) {
                go2detail(bean.id.toString())
            }

            override fun onDelete(position: Int, bean: WonderfulLifeBean) {
                // The position is passed along, but delete finds the row again by id once the
                // server replies.
                delete(bean.id!!,position)
            }

        })
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(context)
        refresh.setOnRefreshListener {
            page=1
            loadData()
        }
        refresh.setOnLoadMoreListener {
            // The page is raised before the request so that it asks for the next page; _onError
            // lowers it on failure so the same page is asked for again.
            page++
            loadData(false)
        }

        // Release the playing video once its item has scrolled out of view
        recyclerView.setOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // For example, with rows 3 to 8 visible and the list's player at position 10, the
                // player is off screen and is released.
                val manager = recyclerView.layoutManager as LinearLayoutManager
                val firstPosition = manager.findFirstVisibleItemPosition()
                val lastPosition = manager.findLastVisibleItemPosition()
                val playPosition = GSYVideoManager.instance().playPosition
                // A release happens only when something is playing, the player carries
                // WonderLifeListAdapter.TAG, and its position lies outside the visible range.
                if (playPosition >= 0
                    && GSYVideoManager.instance().playTag == (WonderLifeListAdapter.TAG)
                    && (playPosition < firstPosition || playPosition > lastPosition)
                ) {
                    //是否全屏
                    if (GSYVideoManager.isFullState(activity!!)) {
                        // A player in full-screen state is left running even when its row has
                        // scrolled away.
                        return
                    }
                    GSYVideoManager.releaseAllVideos()
                    // Redraws all rows so that rows which showed the player are bound again after
                    // the release.
                    adapter.notifyDataSetChanged()
                }
            }
        })

    }

    private fun go2detail(id: String) {
        // Types other than 1 ignore both item taps and comment taps.
        if (type !=1){
            return
        }
        if (checkLogin()) {
            WonderDetailActivity.INSTANCE(activity!!, id)
        }
    }

    // Sets the empty view from the adapter's current list; it runs after every load result and
    // delete reply, so it reflects the final list.
    private fun showEmpty() {
        if (adapter.dataList.isEmpty()){
            empty_view.visibility=View.VISIBLE
        }else{
            empty_view.visibility=View.GONE
        }
    }

    override fun initData() {
        // autoRefresh fires the refresh listener, so the first load takes the same page=1 path as
        // pull-to-refresh.
        refresh.autoRefresh()



        addSubscription(RxBus.getDefault().toObservable(EventCountPlay::class.java)
                .subscribe { t ->
                    var pos = adapter.dataList.indices.findLast {
                        TextUtils.equals(adapter.dataList[it].id, t.id)
                    } ?: -1
                    if (pos != -1) {
                        val current = adapter.dataList[pos]
                        // play_count is kept as a string, so it is parsed, raised by one and
                        // stored back; for example "41" becomes "42".
                        current.play_count = (current.play_count!!.toInt() + 1).toString()
                        adapter.notifyItemChanged(pos)
                    }
                })

        addSubscription(RxBus.getDefault().toObservable(EventZan::class.java)
                .subscribe { t ->
                    if (t.type != 2){
                        return@subscribe
                    }
                    val like = t.like
                    var pos = adapter.dataList.indices.findLast { adapter.dataList[it].id == like!!.id } ?: -1

                    if (pos != -1) {
                        val isLike = like!!.is_like

                        // Copies the event's count and like flag onto the row, so the redrawn item
                        // shows the new state.
                        with(adapter.dataList[pos]) {
                            this.like_count = like.like_count
                            this.is_liked = isLike
                        }
                        adapter.notifyItemChanged(pos)
                    }
                })


        addSubscription(RxBus.getDefault().toObservable(EventComment::class.java)
                .subscribe { t ->
                    if (t.type != 2){
                        return@subscribe
                    }
                    var pos = adapter.dataList.indices.findLast {
                        TextUtils.equals(adapter.dataList[it].id, t.id)
                    } ?: -1
                    if (pos != -1) {
                        val current = adapter.dataList[pos]
                        // The event carries the full comment count, which replaces the row's value
                        // instead of being added to it.
                        current.comment_count = t.comment_count.toString()
                        adapter.notifyItemChanged(pos)
                    }
                })
    }

    private fun showShare() {
        // The dialog is built once and then reused; its callbacks read current when a channel is
        // tapped, so they always share the most recently tapped post.
        if (dialog == null) {
            dialog = ColorfulMenuDialog(context, false, object : ColorfulMenuDialog.Callback() {
                override fun onShareWxCircle() {
                    share(SHARE_MEDIA.WEIXIN_CIRCLE)
                }

                override fun onShareWxFriend() {
                    share(SHARE_MEDIA.WEIXIN)
                }
            })
        }
        dialog?.show()
    }

    private fun share(media: SHARE_MEDIA) {
        current?.let {
            // A post without a cover is shared with an empty image string.
            val image = if (TextUtils.isEmpty(it.cover)) "" else it.cover
            // The share link is built by putting the post id into a fixed URL template.
            ShareUtils.share(activity!!, media,
                    "http://wx.share.example/w1.html?id=%s".format(it.id),
                    it.title!!, image, "")
        } ?: return
    }

    // isRefresh decides whether the results replace the list and close the refresh header, or are
    // appended and close the load-more footer.
    private fun loadData(isRefresh:Boolean=true) {
        // A negative page is set to 0 before the request is sent.
        if (page<0){
            page=0
        }
        addSubscription(ApiUtil.apiService.wonder_mine(type,userDeta.uid,userDeta.token,page.toString())
                .compose(RxHelper.handleResult())
                .subscribeWith(object : RxSubscriber<CommonResponse<PageBean<WonderfulLifeBean>>>(){
                    override fun _onError(msg: String): Boolean {
                        ToastUtils.toast(msg)
                        if (isRefresh) {
                            refresh.finishRefresh(false)
                        }else{
                            page--
                            refresh.finishLoadMore(false)
                        }
                        showEmpty()
                        return super._onError(msg)
                    }
                    override fun _onNext(t: CommonResponse<PageBean<WonderfulLifeBean>>) {
                        if (t.code == 0) {
                            // On success, a refresh clears the old rows first; a load-more reports
                            // that there is no more data when the page comes back empty, for
                            // example when page 4 returns [].
                            val data = t.data!!.data
                            if (isRefresh) {
                                adapter.clear()
                                refresh.finishRefresh(2000)
                            }else{
                                refresh.finishLoadMore(2000,true,data!!.isEmpty())
                            }
                            adapter.addAll(data!!.toMutableList())

                        } else {
                            // When the code is not 0 the list stays as it was; a refresh closes as
                            // successful, and a load-more is marked as having no more data.
                            if (isRefresh) {
                                refresh.finishRefresh(true)
                            }else{
                                refresh.finishLoadMore(2000,true,true)
                            }
                        }
                        // Runs after both branches, so the empty view matches whatever rows
                        // remain.
                        showEmpty()
                    }
                }))
    }

    private fun zan(id: String) {
        // A user who is not signed in is sent to the login screen instead of the like request.
        if (userDeta==null){
            startAct(LoginActivity::class.java)
            return
        }
        if (TextUtils.isEmpty(id)){
            return
        }
        addSubscription(ApiUtil.apiService?.wonder_life_zan(id,userDeta.uid,userDeta.token)
                ?.compose(RxHelper.handleResult())
                ?.subscribeWith(object : RxSubscriber<CommonResponse<LikedBean>>(context) {
                    override fun _onNext(t: CommonResponse<LikedBean>) {

                        ToastUtils.toast(t.msg)
                        if (t.code == 0) {
                            var pos = adapter.dataList.indices.findLast { adapter.dataList[it].id == id } ?: -1
                            if (pos != -1) {
                                val isLike = t.data!!.is_like

                                // The new count is worked out locally from the row's count and the
                                // server's is_like; for example 5 with true gives 6, and 0 with
                                // false gives -1, which is then set to 0.
                                var like_count = adapter.dataList[pos].like_count!!
                                if (isLike) {
                                    like_count++
                                } else {
                                    like_count--
                                }
                                val realLike = if (like_count < 0) 0 else like_count
                                // Writes the local result into the response bean and posts it as
                                // an EventZan of type 2, so the row is changed only through the
                                // subscriber in initData.
                                t.data!!.is_like  = isLike
                                t.data!!.like_count  = realLike

                                // The list item itself is updated by the EventZan subscriber
                                RxBus.getDefault().post(EventZan(t.data!!,2))
                            }
                        }
                    }
                })
        )
    }

    private fun addComment(id: String) {
        if (TextUtils.isEmpty(id)){
            return
        }
        // The comment text is read from et_comment, and an empty text stops before any request is
        // made.
        val content = et_comment.text.toString()
        if (TextUtils.isEmpty(content)){
            ToastUtils.toast("请输入评论内容！")
            return
        }
        addSubscription(ApiUtil.apiService?.wonder_life_comment_add(id,userDeta.token,userDeta.uid,content)
                ?.compose(RxHelper.handleResult())
                ?.subscribeWith(object : RxSubscriber<CommonResponse<Any>>(context) {
                    override fun _onNext(t: CommonResponse<Any>) {

                        ToastUtils.toast(t.msg)
                        if (t.code == 0) {
                        }
                    }
                })
        )
    }

    private fun delete(id:String,pos:Int) {
        if (TextUtils.isEmpty(id)){
            return
        }
        // The request sends the user's uid and token together with the post id.
        addSubscription(ApiUtil.apiService?.wonder_delete(userDeta.uid,userDeta.token,id)
                ?.compose(RxHelper.handleResult())
                ?.subscribeWith(object : RxSubscriber<CommonResponse<Any>>(context) {
                    override fun _onNext(t: CommonResponse<Any>) {

                        ToastUtils.toast(t.msg)
                        if (t.code == 0) {
                            // The row is found by id once the server confirms the delete, as the
                            // list may have changed since the click.
                            val index = adapter.dataList.indexOfFirst { it.id == id }
                            if (index != -1) {
                                adapter.dataList.removeAt(index)
                                adapter.notifyItemRemoved(index)
                            }
                        }
                        // The empty view is checked again whether the delete succeeded or not.
                        showEmpty()
                    }
                })
        )
    }

    override fun onViewClick(v: View) {

    }

    // Pauses the shared video player together with the fragment, and onResume resumes it.
    override fun onPause() {
        super.onPause()
        GSYVideoManager.onPause()
    }

    override fun onResume() {
        super.onResume()
        GSYVideoManager.onResume()
    }

    // When the fragment is destroyed, every video is released and the share dialog is dismissed.
    override fun onDestroy() {
        super.onDestroy()
        GSYVideoManager.releaseAllVideos()
        dialog?.dismiss()
    }
}
