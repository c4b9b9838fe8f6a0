/*
 * Shows one community post, chosen by the id passed in the launch intent. The post's author, text,
 * pictures and like state sit in a list header, and its comments are paged below. initView builds
 * the comment list first, because the header and footer it inflates are needed by the listener and
 * picture setup that follow. initData then loads the post and the first comment page. The detail
 * is kept in bean, which updateHeader redraws from and which the like toggle and sharing read.
 * page and page_size are shared by loadComments and addComment to track which comment page comes
 * next.
 */
package com.torvero.jialebang.ui.colorful

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import com.torvero.jialebang.R
import com.torvero.jialebang.adapter.ColorfulCommentsAdapter
import com.torvero.jialebang.adapter.ListBaseAdapter
import com.torvero.jialebang.bean.ColorfulBean
import com.torvero.jialebang.bean.ColorfulCommentBean
import com.torvero.jialebang.bean.CommonResponse
import com.torvero.jialebang.bean.LikedBean
import com.torvero.jialebang.bean.PageBean
import com.torvero.jialebang.common.BaseActivity
import com.torvero.jialebang.data.event.EventComment
import com.torvero.jialebang.data.image.ImageEngine
import com.torvero.jialebang.data.retrofit.ApiUtil
import com.torvero.jialebang.data.retrofit.RxBus
import com.torvero.jialebang.data.rx.RxHelper
import com.torvero.jialebang.data.rx.RxSubscriber
import com.torvero.jialebang.lib.bluetooth.util.DateUtils
import com.torvero.jialebang.ui.login.LoginActivity
import com.torvero.jialebang.utils.KeyBoardUtils
import com.torvero.jialebang.utils.ShareUtils
import com.torvero.jialebang.view.ColorfulMenuDialog

class ColorfulDetailActivity : BaseActivity() {
    /**
     * Post id read from the "data" extra in initData; every load, comment and like request returns
     * early while it is empty.
     */
    private var id = ""
    /**
     * Both are overwritten from each successful comment response. page is the last page loaded and
     * is 0 before any load; page_size stays 0 until the first response, which disables the
     * end-of-list check in loadComments.
     */
    private var page_size: Int = 0
    private var page: Int = 0

    /**
     * Latest post detail from the server, null until loadDetail succeeds; zan() edits its count
     * and liked flag in place.
     */
    private var bean: ColorfulBean? = null

    private lateinit var header_view: View
    private lateinit var footer: View
    private lateinit var adapter: ColorfulCommentsAdapter
    private lateinit var adapter_pics: ListBaseAdapter<String>

    /**
     * Created on the first menu tap and reused afterwards.
     */
    private var dialog: ColorfulMenuDialog? = null

    override fun ownTitleBar(): Boolean = true

    override fun initLayoutId(): Int = R.layout.activity_colorful_detail

    override fun initView() {
        // initRecycler must run first: it assigns the lateinit header_view and footer that
        // initListeners and initPicsRecycler read, which would otherwise throw.
        initRecycler()
        initListeners()
        initPicsRecycler()
        initComment()
    }

    private fun initComment() {
        val view: ImageView = findViewById(R.id.iv_comment_avatar)

        val et: EditText = findViewById(R.id.et_comment)
        et.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                addComment()
            }
            // Returning false leaves the action unconsumed, so the editor's default handling still
            // runs after the send.
            false
        }
    }

    private fun initListeners() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { onLeftClick() }
        findViewById<ImageView>(R.id.iv_menu).setOnClickListener { showMenuDialog() }
        header_view.findViewById<LinearLayout>(R.id.ll_zan).setOnClickListener { zan() }
        header_view.findViewById<LinearLayout>(R.id.ll_comment).setOnClickListener {
            findViewById<EditText>(R.id.et_comment).requestFocus()
            // The comment box lives in the activity layout, so it is looked up there.
            KeyBoardUtils.openKeybord(findViewById<EditText>(R.id.et_comment), context)
        }
        // The footer acts as a manual load-more button, since the adapter's own load-more is
        // turned off in initRecycler.
        footer.setOnClickListener { loadComments() }
    }

    private fun showMenuDialog() {
        if (dialog == null) {
            dialog = ColorfulMenuDialog(context, true, object : ColorfulMenuDialog.Callback() {
                override fun onShareWxFriend() {
                    share(SHARE_MEDIA.WEIXIN)
                }

                override fun onShareWxCircle() {
                    share(SHARE_MEDIA.WEIXIN_CIRCLE)
                }

                override fun onReport() {
                    if (!checkLogin()) return
                    ColorfulReportActivity.INSTANCE(this@ColorfulDetailActivity, id)
                }
            })
        }
        dialog?.show()
    }

    private fun share(shareType: SHARE_MEDIA) {
        // Sharing does nothing until the detail has loaded; the first picture, if any, becomes the
        // share icon, otherwise an empty icon URL is passed.
        val bean = this.bean ?: return
        val iconUrl = if (bean.pics.isNullOrEmpty()) "" else bean.pics!!.toMutableList()[0]
        ShareUtils.share(
            this,
            shareType,
            String.format("http://wx.homehelp.example/c1.html?id=%s", id),
            bean.title!!,
            iconUrl,
            bean.content!!
        )
    }

    private fun initRecycler() {
        val rv: RecyclerView = findViewById<RecyclerView>(R.id.rv_comments)
        rv.layoutManager = LinearLayoutManager(context)
        adapter = ColorfulCommentsAdapter(ArrayList())
        header_view = View.inflate(context, R.layout.header_colorful_detail, null)
        footer = View.inflate(context, R.layout.footer_load_more, null)
        adapter.addHeaderView(header_view)
        adapter.addFooterView(footer)
        adapter.setEnableLoadMore(false)
        rv.adapter = adapter
    }

    private fun initPicsRecycler() {
        adapter_pics = PicsAdapter(this, context)
        val rv: RecyclerView = header_view.findViewById(R.id.rv_pics)
        rv.layoutManager = LinearLayoutManager(context)
        rv.adapter = adapter_pics
    }

    override fun initData() {
        // Reads the post id set by INSTANCE before the two independent requests start.
        id = intent.getStringExtra("data")!!
        loadDetail()
        loadComments()
    }

    private fun loadDetail() {
        if (TextUtils.isEmpty(id)) return
        addSubscription(
            ApiUtil.apiService?.community_detail(id)
                ?.compose(RxHelper.handleResult())
                ?.subscribeWith(object : RxSubscriber<CommonResponse<ColorfulBean>>(context) {
                    override fun _onNext(data: CommonResponse<ColorfulBean>) {
                        if (data.code == 0) {
                            bean = data.data
                            updateHeader()
                        }
                    }
                }))
    }

    private fun updateHeader() {
        val bean: ColorfulBean = this.bean ?: return
        ImageEngine.renderAvatar(context, bean.user_avatar, findViewById(R.id.iv_avatar))
        ImageEngine.renderAvatar(context, bean.user_avatar, findViewById(R.id.iv_comment_avatar))
        findViewById<TextView>(R.id.tv_name).text = bean.user_name
        findViewById<TextView>(R.id.tv_address).text = bean.village_name
        header_view.findViewById<TextView>(R.id.tv_title).text = bean.title
        header_view.findViewById<TextView>(R.id.tv_type).text = "来自于 ${bean.type}"
        header_view.findViewById<TextView>(R.id.tv_content).text = bean.content
        // A null picture list keeps whatever pictures are already shown, while a non-null one
        // replaces them.
        if (bean.pics != null) {
            adapter_pics.clear()
            adapter_pics.addAll(bean.pics!!.toList())
        }
        // created_at is a numeric string handed to DateUtils as a long timestamp.
        header_view.findViewById<TextView>(R.id.tv_time).text =
                DateUtils.format(bean.created_at!!.toLong(), "yyyy年MM月dd日 HH:mm")
        header_view.findViewById<TextView>(R.id.tv_zan).text = bean.like_count
        header_view.findViewById<ImageView>(R.id.iv_zan).isSelected = bean.is_liked!!
    }

    private fun loadComments() {
        if (TextUtils.isEmpty(id)) return
        // Once a response has set page_size, asking beyond it shows a toast instead of sending a
        // request; for example page 4 with page_size 3 stops here.
        if (page_size != 0 && page > page_size) {
            Toast.makeText(this, "没有更多了！", Toast.LENGTH_SHORT).show()
            return
        }
        // page is clamped to zero and advanced before the request, so with page 2 the request asks
        // for page 3. The failure paths below step it back to 2, so a later footer tap retries the
        // same page.
        page = if (page < 0) 0 else page
        page += 1
        addSubscription(
            ApiUtil.apiService?.community_comments(id, page.toString())
                ?.compose(RxHelper.handleResult())
                ?.subscribeWith(object :
                    RxSubscriber<CommonResponse<PageBean<ColorfulCommentBean>>>(context) {
                    override fun _onNext(data: CommonResponse<PageBean<ColorfulCommentBean>>) {
                        if (data.code == 0) {
                            val pageBean: PageBean<ColorfulCommentBean> = data.data!!
                            page = pageBean.page.toInt()
                            page_size = pageBean.pageSize.toInt()
                            if (pageBean.data != null) {
                                // Page 1 replaces the list, so a reload after posting a comment
                                // does not duplicate rows; later pages append.
                                if (page == 1) adapter.setNewData(pageBean.data!!.toMutableList()) else adapter.addData(
                                    pageBean.data!!.toMutableList()
                                )
                                // After every page with a non-null data list, posts the post id
                                // and the current number of loaded comments on the app bus.
                                RxBus.getDefault()
                                    .post(EventComment(id, adapter.data.size, 1))
                            }
                        } else {
                            page--
                            Toast.makeText(this@ColorfulDetailActivity, data.msg, Toast.LENGTH_SHORT)
                                .show()
                        }
                    }

                    override fun _onError(msg: String): Boolean {
                        page--
                        return super._onError(msg)
                    }
                }))
    }

    private fun addComment() {
        val login = userDeta ?: run {
            startAct(LoginActivity::class.java)
            return
        }
        if (TextUtils.isEmpty(id)) return
        val et: EditText = findViewById(R.id.et_comment)
        val content = et.text.toString()
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(this, "请输入评论内容！", Toast.LENGTH_SHORT).show()
            return
        }
        addSubscription(
            ApiUtil.apiService?.community_add_comment(id, login.token, login.uid, content)
                ?.compose(RxHelper.handleResult())
                ?.subscribeWith(object : RxSubscriber<CommonResponse<Any>>(context) {
                    override fun _onNext(data: CommonResponse<Any>) {
                        Toast.makeText(this@ColorfulDetailActivity, data.msg, Toast.LENGTH_SHORT)
                            .show()
                        if (data.code == 0) {
                            // Resetting page to 0 makes loadComments request page 1 and replace
                            // the list, so the new comment shows up.
                            page = 0
                            val et: EditText = findViewById(R.id.et_comment)
                            et.text.clear()
                            loadComments()
                        }
                    }
                }))
    }

    private fun zan() {
        val login = userDeta ?: run {
            startAct(LoginActivity::class.java)
            return
        }
        if (TextUtils.isEmpty(id)) return
        addSubscription(
            ApiUtil.apiService?.colorful_zan(login.uid, login.token, id)
                ?.compose(RxHelper.handleResult())
                ?.subscribeWith(object : RxSubscriber<CommonResponse<LikedBean>>(context) {
                    override fun _onNext(data: CommonResponse<LikedBean>) {
                        Toast.makeText(this@ColorfulDetailActivity, data.msg, Toast.LENGTH_SHORT)
                            .show()
                        if (data.code == 0) {
                            val bean = this@ColorfulDetailActivity.bean!!
                            // The server's is_like decides the direction: a count of "7" becomes
                            // "8" when it is true and "6" when false, and updateHeader then
                            // redraws the count and icon.
                            var like_count = bean.like_count!!.toInt()
                            val is_like = data.data!!.is_like
                            if (is_like) like_count += 1 else like_count -= 1
                            bean.like_count = like_count.toString()
                            bean.is_liked = is_like
                            updateHeader()
                        }
                    }
                }))
    }

    override fun onViewClick(v: View) {

    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismissing here stops a still-showing dialog from outliving its activity window.
        dialog?.dismiss()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards activity results to the Umeng share SDK so that callbacks for shares started
        // from share() are delivered.
        UMShareAPI.get(context).onActivityResult(requestCode, resultCode, data)
    }
    companion object {
        /**
         * Starts the screen for the given post id; initData requires this extra to be present.
         */
        fun INSTANCE(activity: Activity, id: String) {
            val intent = Intent(activity, ColorfulDetailActivity::class.java)
            intent.putExtra("data", id)
            activity.startActivity(intent)
        }
    }

}
