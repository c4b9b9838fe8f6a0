/*
 * Shows one neighborhood article, chosen by the id in the "data" extra, as a header with its
 * details and HTML body above a paged comment list. It also lets a signed-in user comment, toggle
 * the like state and share. initView wires the views, and initData reads the id and starts the
 * detail and first-page comment requests. The detail response is kept in bean and redrawn by
 * updateHeader, which zan also calls after it changes the like fields. page and page_size hold the
 * paging state that loadComments advances and that addComment resets.
 */
package com.torvero.jialebang.ui.neighbor

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.EditorInfo
import android.webkit.WebView
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import com.torvero.jialebang.R
import com.torvero.jialebang.adapter.ColorfulCommentsAdapter
import com.torvero.jialebang.bean.ColorfulCommentBean
import com.torvero.jialebang.bean.CommonResponse
import com.torvero.jialebang.bean.LikedBean
import com.torvero.jialebang.bean.NeighborhoodBean
import com.torvero.jialebang.bean.PageBean
import com.torvero.jialebang.common.BaseActivity
import com.torvero.jialebang.data.event.EventComment
import com.torvero.jialebang.data.image.ImageEngine
import com.torvero.jialebang.data.retrofit.ApiUtil
import com.torvero.jialebang.data.retrofit.RxBus
import com.torvero.jialebang.data.rx.RxHelper
import com.torvero.jialebang.data.rx.RxSubscriber
import com.torvero.jialebang.lib.bluetooth.util.DateUtils
import com.torvero.jialebang.ui.image.ImageActivity
import com.torvero.jialebang.ui.image.ImageInfo
import com.torvero.jialebang.ui.login.LoginActivity
import com.torvero.jialebang.utils.KeyBoardUtils
import com.torvero.jialebang.utils.ShareUtils
import com.torvero.jialebang.view.ColorfulMenuDialog

class NeighborDetailActivity : BaseActivity() {
    /**
     * Stays 0 until a comment response arrives, which turns off the end-of-list check in
     * loadComments; after that it holds the server's pageSize.
     */
    private var page_size = 0
    /**
     * The last page number requested or confirmed; loadComments raises it before a request and
     * lowers it again on failure.
     */
    private var page = 0
    /**
     * Empty until initData fills it; each request method returns early while it is empty.
     */
    private var id: String = ""

    companion object {
        /**
         * Puts the article id in the "data" extra, which initData reads back.
         */
        fun INSTANCE(activity: Activity, id: String) {
            val intent = Intent(activity, NeighborDetailActivity::class.java)
            intent.putExtra("data", id)
            activity.startActivity(intent)
        }
    }

    override fun initLayoutId(): Int {
        return R.layout.activity_neighbor_detail
    }

    override fun onViewClick(v: View?) {
    }

    override fun ownTitleBar(): Boolean {
        return true
    }

    override fun initView() {
        val v_divider: View = findViewById(R.id.v_divider)
        v_divider.visibility = View.INVISIBLE

        // The avatar beside the comment box is drawn only when userDeta is present.
        if (userDeta != null) ImageEngine.renderAvatar(context, userDeta!!.getAvatar(), findViewById(R.id.iv_comment_avatar))
//        设置返回按钮
        val iv_back: ImageView = findViewById(R.id.iv_back)
        iv_back.visibility = View.VISIBLE

        val iv_menu: ImageView = findViewById(R.id.iv_menu)
        iv_menu.visibility = View.VISIBLE

        val title_bar: RelativeLayout = findViewById(R.id.title_bar)
        val tv_title = title_bar.findViewById<TextView>(R.id.tv_title)
        tv_title.text = "文章详情"
        // initRecycler must run before initListeners, because the listeners attach to header_view
        // and footer, which are lateinit and inflated there.
        initRecycler()
        initListeners()
        initComment()
    }

    private fun initComment() {
        val et_comment: EditText = findViewById(R.id.et_comment)
        // Sending from the keyboard posts the comment, and returning false leaves the IME action
        // to its default handling.
        et_comment.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                addComment()
            }
            false
        }
    }

    private fun initListeners() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { onLeftClick() }
        findViewById<ImageView>(R.id.iv_menu).setOnClickListener { showMenuDialog() }
        header_view.findViewById<LinearLayout>(R.id.ll_zan).setOnClickListener {
            // 点赞
            zan()
        }
        header_view.findViewById<LinearLayout>(R.id.ll_comment).setOnClickListener {
//            点评
            findViewById<EditText>(R.id.et_comment).requestFocus()
            KeyBoardUtils.openKeybord(findViewById<EditText>(R.id.et_comment), context)
        }
        // The footer is the only way to load further pages, since the adapter's load-more is
        // turned off in initRecycler.
        footer.setOnClickListener { loadComments() }
        header_view.findViewById<ImageView>(R.id.iv_cover).setOnClickListener {
            // A tap on the cover does nothing until the detail has loaded.
            if (bean == null) return@setOnClickListener
            val data = ArrayList<ImageInfo>()
            val info = ImageInfo()
            info.path = bean!!.cover
            data.add(info)
            val bundle = Bundle()
            bundle.putParcelableArrayList("TAG_DATA", data)
            bundle.putInt("TAG_INDEX", 0)
            // With the one image added, this yields the title "1/1".
            bundle.putString("TAG_TITLE", "${1}/${data.size}")
            startAct(ImageActivity::class.java, bundle)
        }
    }

    private var bean: NeighborhoodBean? = null
    /**
     * Redraws every header view and the WebView from bean alone, so it works both after the detail
     * load and after zan changes the like fields.
     */
    private fun updateHeader() {
        if (bean == null) return
        //设置头部数据
        ImageEngine.render(header_view.findViewById(R.id.iv_cover), bean!!.cover)
        header_view.findViewById<TextView>(R.id.tv_title).text = bean!!.title
        header_view.findViewById<TextView>(R.id.tv_content).text = bean!!.content
        header_view.findViewById<TextView>(R.id.tv_sub_title).text = bean!!.sub_title
        // Needs created_at to be a numeric string and is_liked to be non-null.
        header_view.findViewById<TextView>(R.id.tv_time).text = DateUtils.format(bean!!.created_at!!.toLong(), "yyyy年MM月dd日")
        header_view.findViewById<TextView>(R.id.tv_zan).text = bean!!.like_count
        header_view.findViewById<ImageView>(R.id.iv_zan).isSelected = bean!!.is_liked!!
        //设置webview
        var result: String = bean!!.content!!.replace("<img", "<img style=\"max-width:100%;height:auto\"");
        findViewById<WebView>(R.id.webView).loadDataWithBaseURL(null, result, "text/html", "utf-8", null)
    }

    private lateinit var header_view: View
    private lateinit var footer: View
    private fun initRecycler() {
        findViewById<RecyclerView>(R.id.rv_comments).layoutManager = LinearLayoutManager(context)
        adapter = ColorfulCommentsAdapter(ArrayList<ColorfulCommentBean>())
        // The header and footer are inflated without a parent and handed to the adapter, so they
        // scroll with the comments.
        header_view = View.inflate(context, R.layout.header_neighbor_detail, null)!!
        footer = View.inflate(context, R.layout.footer_load_more, null)!!
        adapter.addHeaderView(header_view)
        adapter.addFooterView(footer)
        adapter.setEnableLoadMore(false)
        findViewById<RecyclerView>(R.id.rv_comments).adapter = adapter
    }

    private lateinit var adapter: ColorfulCommentsAdapter

    override fun initData() {
        // Throws if the activity was started without the extra; INSTANCE always puts it.
        id = intent.getStringExtra("data")!!
        loadDetail()
        loadComments()
    }

    private fun loadDetail() {
        if (TextUtils.isEmpty(id)) return

        // If getApiService() returns null, the safe-call chain yields null and no request is sent.
        addSubscription(ApiUtil.getApiService()?.neighbor_detail(id)
                ?.compose(RxHelper.handleResult())
                ?.subscribeWith(object : RxSubscriber<CommonResponse<NeighborhoodBean>>(context) {
                    override fun _onNext(t: CommonResponse<NeighborhoodBean>) {
                        // A non-zero code leaves bean and the header unchanged.
                        if (t.code == 0) {
                            bean = t.data
                            updateHeader()
                        }
                    }
                }))
    }

    private var dialog: ColorfulMenuDialog? = null
    private fun showMenuDialog() {
        // The dialog is built on the first menu tap and reused after that; onDestroy dismisses it.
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
        dialog?.show()
    }

    private fun share(platform: SHARE_MEDIA) {
        if (bean == null) return
        // A missing cover becomes an empty string, while title and content must be non-null.
        val cover = bean!!.cover ?: ""
        ShareUtils.share(
                this,
                platform,
                String.format("http://wx.neighbor-share.example/c3.html?id=%s", id),
                bean!!.title!!,
                cover,
                bean!!.content!!)
    }

    private fun loadComments() {
        if (TextUtils.isEmpty(id)) return
        // Refuses to request once page has passed page_size after a load, e.g. page 3 with
        // page_size 2 shows the toast; while page_size is 0 the check is skipped.
        if (page_size != 0 && page > page_size) {
            Toast.makeText(this, "没有更多了！", Toast.LENGTH_SHORT).show()
            return
        }

        // Keeps the next request at page 1 or above even if rollbacks pushed page below zero.
        if (page < 0) {
            page = 0
        }
        // For example, page 0 becomes 1, and "1" is sent.
        page += 1
        addSubscription(ApiUtil.getApiService()?.neighbor_comments(id, page.toString())
                ?.compose(RxHelper.handleResult())
                ?.subscribeWith(object : RxSubscriber<CommonResponse<PageBean<ColorfulCommentBean>>>(context) {
                    override fun _onNext(t: CommonResponse<PageBean<ColorfulCommentBean>>) {
                        if (t.code == 0) {
                            // The server's numbers replace the local counters, so page matches
                            // what was actually returned.
                            page = t.data!!.page.toInt()
                            page_size = t.data!!.pageSize.toInt()
                            if (t.data!!.data != null) {
                                // Page 1 replaces the list, which also happens after addComment
                                // resets page; later pages append.
                                if (page == 1) {
                                    adapter.setNewData(t.data!!.data!!.toMutableList())
                                } else {
                                    adapter.addData(t.data!!.data!!.toMutableList())
                                }
                                //更新数据
                                RxBus.getDefault().post(EventComment(id, adapter.data.size, 3))
                            }
                        } else {
                            // Undoes the increment so that the next call asks for the same page
                            // again.
                            page -= 1
                            Toast.makeText(this@NeighborDetailActivity, t.msg, Toast.LENGTH_SHORT).show()
                        }
                    }

                    override fun _onError(msg: String): Boolean {
                        // Does the same rollback on errors before the default error handling runs.
                        page -= 1
                        return super._onError(msg)
                    }
                }))
    }

    private fun addComment() {
        // Without a logged-in user, the login screen opens and the typed text stays in the box.
        if (userDeta == null) {
            startAct(LoginActivity::class.java)
            return
        }
        if (TextUtils.isEmpty(id)) return
        val et_comment: EditText = findViewById(R.id.et_comment)
        val text = et_comment.text.toString()
        // TextUtils.isEmpty checks only the length, so whitespace-only text is still sent.
        if (TextUtils.isEmpty(text)) {
            Toast.makeText(this, "请输入评论内容！", Toast.LENGTH_SHORT).show()
            return
        }
        addSubscription(ApiUtil.getApiService()?.neighbor_comment_add(id, userDeta!!.getToken(), userDeta!!.getUid(), text)
                ?.compose(RxHelper.handleResult())
                ?.subscribeWith(object : RxSubscriber<CommonResponse<Any>>(context) {
                    override fun _onNext(t: CommonResponse<Any>) {
                        // The server message is shown whatever the result code.
                        Toast.makeText(this@NeighborDetailActivity, t.msg, Toast.LENGTH_SHORT).show()
                        if (t.code == 0) {
                            // Resetting to 0 makes loadComments fetch page 1 and replace the whole
                            // list, so the new comment is reloaded together with the rest.
                            page = 0
                            findViewById<EditText>(R.id.et_comment).text.clear()
                            loadComments()
                        }
                    }
                }))
    }

    private fun zan() {
        if (userDeta == null) {
            startAct(LoginActivity::class.java)
            return
        }
        if (TextUtils.isEmpty(id)) return
        // The uid and token arguments are in the opposite order from neighbor_comment_add,
        // matching this call's own signature.
        addSubscription(ApiUtil.getApiService()?.neighbor_zan(id, userDeta!!.getUid(), userDeta!!.getToken())
                ?.compose(RxHelper.handleResult())
                ?.subscribeWith(object : RxSubscriber<CommonResponse<LikedBean>>(context) {
                    override fun _onNext(t: CommonResponse<LikedBean>) {
                        Toast.makeText(this@NeighborDetailActivity, t.msg, Toast.LENGTH_SHORT).show()
                        if (t.code == 0 && bean != null) {
                            // Adjusts the count locally instead of fetching it again, e.g.
                            // like_count "5" becomes "6" when is_like is true and "4" when it is
                            // false.
                            var count = bean!!.like_count!!.toInt()
                            count = if (t.data!!.is_like) ++count else --count
                            bean!!.like_count = count.toString()
                            bean!!.is_liked = t.data!!.is_like
                            updateHeader()
                        }
                    }
                }))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismisses the share dialog, if one was created, so it does not outlive the activity.
        if (dialog != null) dialog!!.dismiss()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards results to UMShareAPI so the Umeng SDK can handle what the share target
        // returns.
        UMShareAPI.get(context).onActivityResult(requestCode, resultCode, data)
    }
}
