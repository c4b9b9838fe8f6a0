/*
 * Shows a paged, pull-to-refresh list of posts with inline video, and handles sharing, liking and
 * commenting on them. The activity creates the list adapter in initView and starts the first load
 * in initData. initData also subscribes to bus events for play counts, comment counts and likes,
 * and patches the matching row when one arrives. The like request here posts its own EventZan, so
 * a like changes its row only through that subscription. The field current holds the post chosen
 * for sharing or commenting, and the scroll listener stops a playing video once its row leaves the
 * screen.
 */
package com.torvero.jialebang.ui.wonderful_life

import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.umeng.socialize.bean.SHARE_MEDIA
import com.torvero.jialebang.R
import com.torvero.jialebang.adapter.WonderLifeListAdapter
import com.torvero.jialebang.bean.CommonResponse
import com.torvero.jialebang.bean.LikedBean
import com.torvero.jialebang.bean.PageBean
import com.torvero.jialebang.bean.WonderfulLifeBean
import com.torvero.jialebang.common.BaseActivity
import com.torvero.jialebang.data.event.EventComment
import com.torvero.jialebang.data.event.EventCountPlay
import com.torvero.jialebang.data.event.EventZan
import com.torvero.jialebang.data.image.ImageEngine
import com.torvero.jialebang.data.retrofit.ApiUtil
import com.torvero.jialebang.data.retrofit.RxBus
import com.torvero.jialebang.data.rx.RxHelper
import com.torvero.jialebang.data.rx.RxSubscriber
import com.torvero.jialebang.ui.login.LoginActivity
import com.torvero.jialebang.utils.KeyBoardUtils
import com.torvero.jialebang.utils.ShareUtils
import com.torvero.jialebang.view.ColorfulMenuDialog

import kotlinx.android.synthetic.main.activity_wonder_life.*

class WonderListActivity : BaseActivity() {
    // Assigned in initView; the bus subscriptions in initData read adapter.dataList, so initView
    // must run before initData.
    lateinit var adapter: WonderLifeListAdapter

    override fun ownTitleBar(): Boolean {
        return true
    }

    // Page number sent to the server: a refresh resets it to 1 and load-more adds 1. A failed
    // load-more takes it back by 1.
    var page = 1
    // Set by share and comment clicks and read by share and addComment; item and like clicks leave
    // it unchanged.
    private var current: WonderfulLifeBean? = null

    override fun initView() {
        initComment()
        showCommentView(false)
        iv_back.setOnClickListener { onLeftClick() }
        tv_publish.setOnClickListener { startAct(WonderPublishActivity::class.java) }
        // Each row action gets its bean from the adapter. Share stores it and opens the share
        // dialog, and comment stores it before opening the detail screen.
        adapter = WonderLifeListAdapter(context, object : WonderLifeListAdapter.Callback {
            override fun onShareClick(position: Int, bean: WonderfulLifeBean) {
                current = bean
                showShare()

            }

            override fun onLikeClick(position: Int, bean: WonderfulLifeBean) {
                zan(bean)
            }

            override fun onCommentClick(position: Int, bean: WonderfulLifeBean) {
                current = bean
                go2detail(bean.id.toString())
            }

            override fun onItemClick(position: Int, bean: WonderfulLifeBean) {
                go2detail(bean.id.toString())
            }
        })
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(context)
        refresh.setOnRefreshListener {
            page = 1
            loadData()
        }
        refresh.setOnLoadMoreListener {
            page += 1
            loadData(isRefresh = false)
        }
        // Any scroll hides the comment bar. It also releases the video player when the playing row
        // has left the visible range.
        recyclerView.setOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                showCommentView(isShow = false)
                // Example: the player reports position 3 with the adapter's tag and rows 5..9 are
                // visible, so 3 < 5 and all videos are released. The list is then rebound so the
                // row drops its player state. A video in full screen is left playing.
                val manager = recyclerView!!.layoutManager as LinearLayoutManager?
                val firstItemCompletelyPosition = manager!!.findFirstVisibleItemPosition()
                val lastItemCompletelyPosition = manager.findLastVisibleItemPosition()
                //不小于0说明有播放
                if (GSYVideoManager.instance().playPosition >= 0) {
                    //当前播放的位置
                    val position = GSYVideoManager.instance().playPosition
                    //对应的播放列表TAG
                    if (GSYVideoManager.instance().playTag == WonderLifeListAdapter.TAG
                        && (position < firstItemCompletelyPosition || position > lastItemCompletelyPosition)
                    ) {                        //当前播放项滑出了可见区域
                        //是否全屏
                        if (!GSYVideoManager.isFullState(this@WonderListActivity)) {
                            GSYVideoManager.releaseAllVideos()
                            adapter.notifyDataSetChanged()
                        }
                    }
                }
            }
        })
    }

    private fun go2detail(id: String) {
        // Opens the detail screen only when checkLogin returns true.
        if (checkLogin()) {
            WonderDetailActivity.INSTANCE(this, id)
        }
    }

    private fun initComment() {
        ImageEngine.renderAvatar(context, userDeta?.avatar, iv_comment_avatar)
        // Returning false lets the editor carry on with its default handling after the send
        // action. Nothing is sent when current is null.
        et_comment.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(tv: TextView?, pos: Int, event: KeyEvent?): Boolean {
                if (pos == EditorInfo.IME_ACTION_SEND) {
                    if (current != null)
                        addComment(current!!.id.toString())//评论
                }
                return false
            }
        })
    }


    //发起评论
    private fun addComment(id: String) {
        // Stops early on an empty post id or empty text. The server message is shown either way,
        // but the input is cleared only when code is 0.
        if (TextUtils.isEmpty(id)) {
            return
        }
        val content = et_comment.text.toString()
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(this, "请输入评论内容！", Toast.LENGTH_SHORT).show()
            return
        }
        addSubscription(
            ApiUtil.getApiService()
                ?.wonder_life_comment_add(id, userDeta!!.token, userDeta!!.uid, content)
                ?.compose(RxHelper.handleResult())
                ?.subscribeWith(object : RxSubscriber<CommonResponse<Any?>>(context) {
                    override fun _onNext(t: CommonResponse<Any?>) {
                        Toast.makeText(this@WonderListActivity, t.msg, Toast.LENGTH_SHORT).show()
                        if (t.code == 0) {
                            et_comment.text.clear()
                        }
                    }
                })
        )
    }

    // Shows or hides the comment bar, and moves focus and the soft keyboard with it, so the
    // keyboard never stays open over a hidden bar.
    private fun showCommentView(isShow: Boolean) {
        if (isShow) {
            rl_comment.visibility = View.VISIBLE
            et_comment.requestFocus()
            KeyBoardUtils.openKeybord(et_comment, context)
        } else {
            rl_comment.visibility = View.GONE
            et_comment.clearFocus()
            KeyBoardUtils.closeKeybord(et_comment, context)
        }

    }

    override fun initData() {
        // autoRefresh fires the refresh listener set in initView, which loads page 1.
        refresh.autoRefresh()
        addSubscription(RxBus.getDefault().toObservable(EventCountPlay::class.java).subscribe(
            { play ->
                val dataList = adapter.dataList
                // The scan covers every row and keeps the last index whose id matches, and -1
                // means the post is not in the loaded pages. play_count is stored as text, so "12"
                // is parsed, raised to 13 and written back as "13".
                var pos = -1
                for (i in 0..dataList!!.size - 1) {
                    if (TextUtils.equals(dataList!!.get(i).id, play.id)) {
                        pos = i
                    }
                }
                if (pos != -1) {
                    var bean = adapter.dataList!!.get(pos)
                    var count = Integer.parseInt(bean.play_count!!) + 1
                    bean.play_count = count.toString()
                    adapter.notifyItemChanged(pos)
                }
            }
        ))
        addSubscription(RxBus.getDefault().toObservable(EventComment::class.java).subscribe(
            { comment ->
                if (comment.type != 2) {
                    return@subscribe//只处理type为2的评论事件
                }
                val dataList = adapter.dataList
                var pos = -1
                for (i in 0..dataList!!.size - 1) {
                    if (TextUtils.equals(dataList!!.get(i).id, comment.id)) {
                        pos = i
                    }
                }
                if (pos != -1) {
                    adapter.dataList!!.get(pos).comment_count = comment.comment_count.toString()
                    adapter.notifyItemChanged(pos)
                }
            }
        ))
        addSubscription(RxBus.getDefault().toObservable(EventZan::class.java).subscribe(
            { zan ->
                if (zan.type != 2) {
                    return@subscribe//说明不是精彩生活页发送来的
                }
                val like = zan.like
                val dataList = adapter.dataList
                var pos = -1
                for (i in 0..dataList!!.size - 1) {
                    if (dataList!!.get(i).id == like.id) {
                        pos = i
                    }
                }
                if (pos != -1) {
                    val isLike = like.is_like
                    var bean = adapter.dataList!!.get(pos)
                    bean.like_count = like.like_count
                    bean.is_liked = isLike
                    adapter.notifyItemChanged(pos)
                }
            }
        ))
    }

    private var dialog: ColorfulMenuDialog? = null
    private fun showShare() {
        // The dialog is built once and reused on later share clicks. Both menu actions share the
        // post held in current.
        if (dialog == null) {
            dialog = ColorfulMenuDialog(context, false, object : ColorfulMenuDialog.Callback() {
                override fun onShareWxFriend() {
                    share(SHARE_MEDIA.WEIXIN)
                }

                override fun onShareWxCircle() {
                    share(SHARE_MEDIA.WEIXIN_CIRCLE)
                }
            })
        }
        if (dialog != null) dialog?.show()
    }

    override fun initLayoutId(): Int {
        return R.layout.activity_wonder_life
    }

    private fun share(platform: SHARE_MEDIA) {
        // An empty cover becomes "", so a null cover is passed on as an empty string. The target
        // link is built from the post id.
        if (current == null) return
        var thumb = current!!.cover
        if (TextUtils.isEmpty(thumb)) thumb = ""
        var target =
            String.format("http://wx.shop.example/w1.html?id=%s", current!!.id)
        ShareUtils.share(this, platform, target, current!!.title!!, thumb, "")
    }


    override fun onViewClick(v: View?) {
    }

    /**
     * isRefresh为true代表刷新第一页，false代表是加载更多
     */
    private fun loadData(isRefresh: Boolean = true) {
        // Negative page numbers are clamped to 0 before the request.
        if (page < 0) page = 0
        addSubscription(ApiUtil.getApiService()!!.wonder_life_index(userDeta!!.uid, page.toString())
            .compose(RxHelper.handleResult())
            .subscribeWith(object :
                RxSubscriber<CommonResponse<PageBean<WonderfulLifeBean>>>() {

                override fun _onError(msg: String): Boolean {
                    Toast.makeText(this@WonderListActivity, msg, Toast.LENGTH_SHORT).show()
                    // On a failed refresh the page stays as it was. On a failed load-more it is
                    // decremented, so the next load-more asks for the same page again.
                    if (isRefresh) {
                        refresh.finishRefresh(false)
                    } else {
                        page -= 1
                        refresh.finishLoadMore(false)
                    }
                    return super._onError(msg)
                }

                override fun _onNext(t: CommonResponse<PageBean<WonderfulLifeBean>>) {
                    // A refresh clears the old rows before adding the new page, while load-more
                    // appends. Both report success to the refresh view with a 2000 ms delay.
                    if (t.code == 0) {
                        val list = t.data!!.data
                        if (isRefresh) {
                            adapter!!.clear()
                            refresh.finishRefresh(2000)
                        } else {
                            // An empty page makes the third argument true, which marks no more
                            // data. For example, if page 4 returns zero items, further load-more
                            // stops.
                            refresh.finishLoadMore(2000, true, list!!.isEmpty())//没数据了，bNoMoreData

                        }
                        adapter!!.addAll(list!!.toMutableList())
                    } else


                        if (isRefresh) {
                            refresh.finishRefresh(false)
                        } else {
                            refresh.finishLoadMore(2000, true, true)

                        }
                }
            })

        )
    }

    override fun onBackPressed() {
        // If the player was in full screen, this press only leaves full screen and the activity
        // stays open.
        if (GSYVideoManager.backFromWindowFull(this)) {
            return
        }
        super.onBackPressed()
    }

    override fun onPause() {
        super.onPause()

        // Pauses and resumes the shared player with the activity, so a video does not keep playing
        // while the screen is hidden.
        GSYVideoManager.onPause()
    }

    override fun onResume() {
        super.onResume()
        GSYVideoManager.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the player and closes a dialog that may still be showing, so neither outlives
        // the activity.
        GSYVideoManager.releaseAllVideos()
        if (null != dialog)
            dialog!!.dismiss()
    }

    //点赞/取消点赞
    private fun zan(bean: WonderfulLifeBean?) {

        // With no user data, the login screen opens and no request is made. A null bean is ignored
        // after that check.
        if (userDeta == null) {
            startAct(
                LoginActivity::class.java
            )
            return
        }
        if (null == bean) return
        addSubscription(
            ApiUtil.getApiService()
                ?.wonder_life_zan(
                    bean.id,
                    userDeta!!.uid,
                    userDeta!!.token
                )
                ?.compose<CommonResponse<LikedBean>>(RxHelper.handleResult<CommonResponse<LikedBean>>())
                ?.subscribeWith(object : RxSubscriber<CommonResponse<LikedBean>>(context) {
                    override fun _onNext(response: CommonResponse<LikedBean>) {
                        Toast.makeText(this@WonderListActivity, response.msg, Toast.LENGTH_SHORT)
                            .show()
                        if (response.code == 0) {
                            // The server data is reused as the event payload: its id is taken from
                            // the tapped bean and its like_count is worked out here.
                            val like = response.data!!;
                            like.id = bean.id!!
                            // The count is the bean's old count plus 1 on like or minus 1 on
                            // unlike, never below 0. For example, 5 becomes 6 on like, and 0 stays
                            // 0 on unlike since max(-1, 0) is 0.
                            like.like_count =
                                Math.max(
                                    bean.like_count!! + if (response.data!!.is_like) 1 else -1,
                                    0
                                )
                            // Type 2 makes the EventZan subscription in initData accept this event
                            // and update the row. That also reaches any other subscriber of
                            // EventZan.
                            RxBus.getDefault().post(EventZan(response.data!!, 2))
                        }
                    }
                })
        )
    }
}
