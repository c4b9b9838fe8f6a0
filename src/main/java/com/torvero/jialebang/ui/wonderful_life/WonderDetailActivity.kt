/*
 * Shows one lifestyle video post as a comment list whose header view carries the video player,
 * author, title, play count, like button and share icon, with a comment box at the bottom.
 * initView builds the list and header, wires listeners and then configures the player, and
 * initData reads the post id and starts the detail and first-page comment requests side by side.
 * The detail reply fills bean, which drives the header and the player, while like, comment and
 * play-count results are also posted on RxBus for other screens. The isPlay and isPause flags gate
 * rotation handling and player release across the lifecycle callbacks.
 */
package com.torvero.jialebang.ui.wonderful_life

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.shuyu.gsyvideoplayer.listener.LockClickListener
import com.shuyu.gsyvideoplayer.utils.OrientationUtils
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.umeng.socialize.bean.SHARE_MEDIA
import com.torvero.jialebang.R
import com.torvero.jialebang.adapter.ColorfulCommentsAdapter
import com.torvero.jialebang.bean.ColorfulCommentBean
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
import com.torvero.jialebang.ui.colorful.ColorfulReportActivity
import com.torvero.jialebang.ui.login.LoginActivity
import com.torvero.jialebang.utils.KeyBoardUtils
import com.torvero.jialebang.utils.ShareUtils
import com.torvero.jialebang.view.ColorfulMenuDialog
import kotlinx.android.synthetic.main.activity_wonder_detail.*

class WonderDetailActivity : BaseActivity() {


    // Inflated in initRecycler and added as the adapter header; the player, like row and share
    // icon are all found through it, so it must exist before initListeners and the detailPlayer
    // lookup run.
    private lateinit var header_view: View
    private lateinit var footer: View
    // Post id from the intent; while it is empty every request method returns early.
    private var id: String = ""
    // Null until loadDetail succeeds; zan and share do nothing while it is null.
    private var bean: WonderfulLifeBean? = null
    private lateinit var adapter: ColorfulCommentsAdapter
    lateinit var detailPlayer: StandardGSYVideoPlayer
    var orientationUtils: OrientationUtils? = null
    // Becomes true in onPrepared; onConfigurationChanged and onDestroy act on the player only
    // after that.
    var isPlay = false
    var isPause = false
    // Last page requested, counted from 1 after the increment in loadComments; 0 means nothing is
    // loaded yet.
    private var page = 0
    // Bound taken from the server reply; 0 means unknown, so the first load is never blocked.
    private var page_size: Int = 0
    private var dialog: ColorfulMenuDialog? = null
    // Set once the server accepts a play count, so later onPrepared calls skip counting again.
    private var cout_play: Boolean = false

    override fun initLayoutId(): Int {
        return R.layout.activity_wonder_detail
    }

    // Order matters: initRecycler creates header_view, which initListeners and the player lookup
    // need, and prepare needs detailPlayer.
    override fun initView() {
        hideHeader()
        iv_back.visibility = View.VISIBLE
        tv_title.text = "精彩生活"
        iv_menu.visibility = View.VISIBLE
        iv_menu.setOnClickListener {
            showMenuDialog()
        }
        initRecycler()
        initListeners()
        initComment()
        detailPlayer = this.header_view.findViewById(R.id.detail_player)
        prepare()
    }


    private fun initComment() {
        ImageEngine.render(iv_comment_avatar, userDeta.avatar)
        // Only the IME send action posts a comment; returning false leaves the editor's default
        // handling in place.
        et_comment.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                addComment()
            }
            false
        }
    }

    private fun initRecycler() {

        rv_comments.layoutManager = LinearLayoutManager(context)
        adapter = ColorfulCommentsAdapter(ArrayList())

        header_view = View.inflate(context, R.layout.header_wonder_detail, null)
        footer = View.inflate(context, R.layout.footer_load_more, null)
        adapter.addHeaderView(header_view)
        adapter.addFooterView(footer)
        // The adapter's own load-more is off; paging happens only through footer clicks.
        adapter.setEnableLoadMore(false)
        rv_comments.adapter = adapter


    }

    private fun initListeners() {
        iv_back.setOnClickListener { onLeftClick() }
        header_view.findViewById<LinearLayout>(R.id.ll_zan).setOnClickListener { zan() }
        header_view.findViewById<LinearLayout>(R.id.ll_comment).setOnClickListener {
            et_comment.requestFocus()
            KeyBoardUtils.openKeybord(et_comment, context)
        }
        // Each footer tap asks loadComments for the next page.
        footer.setOnClickListener { loadComments() }
        this.header_view.findViewById<ImageView>(R.id.iv_share).setOnClickListener {
            // Opens the same menu dialog that the title-bar menu button opens.
            showMenuDialog(false)
        }
    }

    override fun onViewClick(v: View?) {

    }

    override fun ownTitleBar(): Boolean {
        return true
    }

    override fun initData() {
        // The id arrives under the key "data" that INSTANCE writes; detail and comments load
        // independently of each other.
        id = intent.getStringExtra("data")
        loadDetail()
        loadComments()

    }

    private fun zan() {
        // Without a logged-in user, liking sends the user to the login screen instead.
        if (userDeta == null) {
            startAct(LoginActivity::class.java)
            return
        }
        if (TextUtils.isEmpty(id) || bean == null) return
        val subscription
        = ApiUtil.getApiService()?.wonder_life_zan(
            id, userDeta.uid, userDeta.token)
        ?.compose(RxHelper.handleResult())
        ?.subscribeWith(object :
            RxSubscriber<CommonResponse<LikedBean>>(context) {
            override fun _onNext(t: CommonResponse<LikedBean>) {

                val toast = Toast.makeText(this@WonderDetailActivity, t.msg, Toast.LENGTH_SHORT)
                toast.show()
                // The server returns the new liked state, and the local count follows it: with
                // like_count 5, is_like true gives 6 and false gives 4.
                if (t.code == 0) {
                    var like_count = bean!!.like_count!!
                    val is_liked = t.data!!.is_like
                    if (is_liked) like_count++ else like_count--
                    bean!!.like_count = like_count
                    bean!!.is_liked = is_liked
                    updateZan()

                    // The reply is stamped with this post id and the new count before it is
                    // posted, so listeners can match and update the same post.
                    t!!.data!!.id = id
                    t!!.data!!.like_count = like_count
                    RxBus.getDefault().post(EventZan(t.data!!, 2))
                }
            }

        })
        addSubscription(subscription)
    }

    // Called from onPrepared so that only playback that actually started is counted.
    private fun count_play() {
        if (TextUtils.isEmpty(id)) return
        val subscription
        = ApiUtil.getApiService()?.count_video_play(id)
        ?.compose(RxHelper.handleResult())
        ?.subscribeWith(object :
            RxSubscriber<CommonResponse<Any>>(context) {
            override fun _onNext(t: CommonResponse<Any>) {
                if (t.code == 0) {
                    cout_play = true
                    RxBus.getDefault().post(EventCountPlay(id))
                }
            }

        })
        addSubscription(subscription)
    }

    private fun loadDetail() {
        if (TextUtils.isEmpty(id)) return
        val subscription
        = ApiUtil.getApiService()?.wonder_life_detail(
            id,userDeta.token,userDeta.uid)
        ?.compose(RxHelper.handleResult())
        ?.subscribeWith(object :
            RxSubscriber<CommonResponse<WonderfulLifeBean>>(context) {
            override fun _onNext(t: CommonResponse<WonderfulLifeBean>) {
                if (t.code == 0) {
                    // A successful reply replaces bean and redraws the whole header, including the
                    // player source.
                    bean = t.data
                    updateHeader()
                }
            }
        })
        addSubscription(subscription)
    }

    private fun updateHeader() {
        if (bean != null) {
            ImageEngine.renderAvatar(context, bean!!.user_avatar, header_view.findViewById<ImageView>(R.id.iv_avatar))
            ImageEngine.renderAvatar(context, userDeta.avatar, iv_comment_avatar)
            header_view.findViewById<TextView>(R.id.tv_name).text = bean!!.user_name
            header_view.findViewById<TextView>(R.id.tv_title).text = bean!!.title
            header_view.findViewById<TextView>(R.id.tv_play_count).text = bean!!.play_count + "次播放"
            updateVideo()
            updateZan()

        }
    }

    private fun updateVideo() {
        if (bean != null) {
            if (detailPlayer.getThumbImageView() != null) {
                ImageEngine.render(detailPlayer.getThumbImageView() as ImageView, bean!!.cover) }
            if (detailPlayer != null) {
                // Hands the post's video url to the player, with an empty title.
                detailPlayer.setUp(bean!!.video, true, "")
            }
        }
    }

    private fun updateZan() {

        if (bean != null) {
            // The selected state of the icon shows whether the current user has liked the post.
            header_view.findViewById<TextView>(R.id.tv_zan).text = bean!!.like_count.toString()
            header_view.findViewById<ImageView>(R.id.iv_zan).isSelected = bean!!.is_liked
        }

    }

    private fun loadComments() {
        if (TextUtils.isEmpty(id)) return
        // Stops once page has passed page_size: with page_size 3 and page 3 a request for page 4
        // still goes out, and only with page 4 does the toast show.
        if (page_size != 0 && page > page_size) {
            val t = Toast.makeText(this, "没有更多了！", Toast.LENGTH_SHORT)
            t.show()
            return
        }
        // Page is advanced before the request; both failure paths below undo it.
        if (page < 0) page = 0
        page++

        val subscription
        = ApiUtil.getApiService()?.wonder_life_comments(id, page.toString())
        ?.compose(RxHelper.handleResult())
        ?.subscribeWith(object :
            RxSubscriber<CommonResponse<PageBean<ColorfulCommentBean>>>(context) {
            override fun _onNext(t: CommonResponse<PageBean<ColorfulCommentBean>>) {
                if (t.code == 0) {
                    // Page and bound are overwritten with the server's values, so a reply can move
                    // the counter.
                    page = Integer.parseInt(t.data!!.page)

                    page_size = Integer.parseInt(t.data!!.pageSize)
                    val list = t.data!!.data!!.toMutableList()
                    // Page 1 replaces the list, which is also how a reload after posting a comment
                    // clears old rows; later pages append.
                    if (page == 1) {
                        adapter.setNewData(list)
                    } else {
                        adapter.addData(list)
                    }
                    // The count posted is the number of comments loaded so far, not a server
                    // total.
                    RxBus.getDefault().post(EventComment(id, adapter.data.size, 2))
                } else {
                    // The increment is rolled back so the next footer tap retries the same page.
                    page--
                    val toast = Toast.makeText(this@WonderDetailActivity, t.msg, Toast.LENGTH_SHORT)
                    toast.show()
                }
            }

            override fun _onError(msg: String): Boolean {
                // The same rollback applies on network or parse errors; the base class still
                // decides the return value.
                page--
                return super._onError(msg)
            }


        })

        addSubscription(subscription)

    }

    private fun addComment() {
        if (TextUtils.isEmpty(id)) return
        val content = et_comment.text.toString()
        if (TextUtils.isEmpty(content)) {
            val toast = Toast.makeText(this@WonderDetailActivity, "请输入评论内容！", Toast.LENGTH_SHORT)
            toast.show()
            return
        }
        val subscription
        = ApiUtil.getApiService()?.wonder_life_comment_add(id, userDeta.token, userDeta.uid, content)
        ?.compose(RxHelper.handleResult())
        ?.subscribeWith(object :
            RxSubscriber<CommonResponse<Any>>(context) {
            override fun _onNext(t: CommonResponse<Any>) {
                val toast = Toast.makeText(this@WonderDetailActivity, t.msg, Toast.LENGTH_SHORT)
                toast.show()
                if (t.code == 0) {
                    // Resetting to 0 makes the following loadComments fetch page 1 and replace the
                    // list.
                    page = 0
                    et_comment.text.clear()
                    loadComments()

                }
            }

        })

        addSubscription(subscription)

    }

    // Rotation stays disabled until onPrepared enables it; the thumbnail ImageView created here is
    // filled by updateVideo once the detail arrives.
    private fun prepare() {

        orientationUtils = OrientationUtils(this, detailPlayer)
        orientationUtils!!.isEnable = false
        var imageView = ImageView(context)
        detailPlayer.setThumbImageView(imageView)

        detailPlayer.setIsTouchWiget(true)
        detailPlayer.setRotateViewAuto(false)
        detailPlayer.setLockLand(false)
        detailPlayer.setAutoFullWithSize(true)
        detailPlayer.setShowFullAnimation(true)
        detailPlayer.setNeedLockFull(true)
        detailPlayer.setVideoAllCallBack(object : GSYSampleCallBack() {
            override fun onPrepared(url: String?, vararg objects: Any) {
                super.onPrepared(url, *objects)
                //开始播放了才能旋转和全屏
                orientationUtils!!.isEnable = true
                isPlay = true
                // Counts a play only until one count has succeeded.
                if (!cout_play) count_play()
            }


            override fun onQuitFullscreen(url: String?, vararg objects: Any) {
                super.onQuitFullscreen(url, *objects)
                if (orientationUtils != null) {
                    // Leaving fullscreen restores portrait orientation.
                    orientationUtils!!.backToProtVideo()
                }
            }
        })
        // Locking the player screen turns orientation handling off, and unlocking turns it back
        // on.
        detailPlayer.setLockClickListener(LockClickListener { view, lock ->
            if (orientationUtils != null) {
                //配合下方的onConfigurationChanged
                orientationUtils!!.isEnable = !lock
            }
        })
        detailPlayer.fullscreenButton.setOnClickListener { //直接横屏
            // Rotates to landscape first, then opens the player in window fullscreen.
            orientationUtils!!.resolveByClick()

            //第一个true是否需要隐藏actionbar，第二个true是否需要隐藏statusbar
            detailPlayer!!.startWindowFullscreen(this, true, true)
        }

        this.detailPlayer.backButton.visibility = View.GONE
        detailPlayer.setHideKey(false)
    }

    override fun onBackPressed() {
        //先返回正常状态
        if (orientationUtils != null) {
            // Orientation is restored first; if the player was in window fullscreen,
            // backFromWindowFull returns true and the back press only leaves fullscreen.
            orientationUtils!!.backToProtVideo()
        }
        if (GSYVideoManager.backFromWindowFull(this)) {
            return
        }
        super.onBackPressed()
    }


    override fun onPause() {
        // Goes through getCurrentPlayer so the fullscreen player instance is paused when it is the
        // active one.
        detailPlayer.getCurrentPlayer().onVideoPause()
        super.onPause()
        isPause = true
    }

    override fun onResume() {
        detailPlayer.getCurrentPlayer().onVideoResume(false)
        super.onResume()
        isPause = false
    }

    override fun onDestroy() {
        super.onDestroy()
        // The player is released only when playback was ever prepared.
        if (isPlay) {
            this.detailPlayer.getCurrentPlayer().release()
        }
        if (orientationUtils != null) orientationUtils!!.releaseListener()

        // Dismisses the menu dialog so it does not outlive the activity's window.
        if (dialog != null) dialog!!.dismiss()
    }


    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        //如果旋转了就全屏
        if (isPlay && !isPause) {
            // Rotation switches the player to or from fullscreen only while a video is playing and
            // not paused.
            detailPlayer.onConfigurationChanged(this, newConfig, orientationUtils, true, true)
        }
    }

    private fun showMenuDialog(show_report:Boolean= true ) {
        // Any earlier dialog is dismissed before a new one is built, so at most one is open.
        if (dialog != null && dialog!=null) dialog?.dismiss()
        dialog = ColorfulMenuDialog(context,true,object : ColorfulMenuDialog.Callback(){
            override fun onShareWxFriend() {
                share(SHARE_MEDIA.WEIXIN)
            }

            override fun onShareWxCircle() {
                share(SHARE_MEDIA.WEIXIN_CIRCLE)
            }

            override fun onReport() {
                // Reporting requires login; checkLogin decides.
                if (checkLogin()){
                    ColorfulReportActivity.INSTANCE(this@WonderDetailActivity,id,ColorfulReportActivity.TYPE_WONDER)
                }
            }
        })
        dialog!!.show()

    }

    private fun share(platform: SHARE_MEDIA) {
        if (bean==null)return
        var thumb = bean!!.cover
        // A null or empty cover is passed as an empty string.
        thumb = if (TextUtils.isEmpty(thumb)) "" else thumb
        // The share link is the fixed page template with this post id filled in.
        val target_url= String.format("http://share.example/w1.html?id=%s",id)
        ShareUtils.share(this,platform,target_url,bean!!.title!!,thumb,"")

    }
    companion object{
        /**
         * Starts this screen for a post id, stored under the "data" key that initData reads.
         */
        fun INSTANCE(activity: Activity, id: String){
            val intent = Intent(activity, WonderDetailActivity::class.java)
            intent.putExtra("data", id)
            activity.startActivity(intent)
        }
    }


}
