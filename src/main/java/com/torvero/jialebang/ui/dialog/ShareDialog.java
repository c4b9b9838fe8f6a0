/*
 * Shares a goods item to a social platform through the Umeng share SDK. Each platform button calls
 * shared with its SHARE_MEDIA value. shared builds a web link for the item from its url_type and
 * id, and adds its title, intro and a thumbnail from its top picture. It then starts the share
 * with the caller's UMShareListener, and the dialog closes.
 */
package com.torvero.jialebang.ui.dialog;

import android.content.Context;
import android.view.View;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.torvero.jialebang.R;
import com.torvero.jialebang.bean.GoodsDetailsCodeBean;
import com.torvero.jialebang.common.BaseActivity;
import com.torvero.jialebang.common.BaseDialog;
import com.torvero.jialebang.utils.AppUtil;
import com.torvero.jialebang.utils.baseutils.MyLog;

public class ShareDialog extends BaseDialog {

    private BaseActivity activity;
    private GoodsDetailsCodeBean.DataBean goodsBean;
    private UMShareListener umShareListener;

    public ShareDialog(Context context, GoodsDetailsCodeBean.DataBean goodsBean, UMShareListener umShareListener) {
        super(context);
        // The context must be a BaseActivity, or this cast throws ClassCastException; ShareAction
        // and UMImage are built on this activity.
        activity = (BaseActivity) context;
        this.goodsBean = goodsBean;
        this.umShareListener = umShareListener;
    }

    @Override
    protected void initWindow() {
        windowDeploy(-1.0F, -2.0F, 80);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void initView() {
        getViewAndClick(R.id.back);
        getViewAndClick(R.id.wx);
        getViewAndClick(R.id.friend);
        getViewAndClick(R.id.qq);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onViewClick(View v) {
        // The back button has no case, so it only reaches dismiss below.
        switch (v.getId()) {
            case R.id.wx:
                shared(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.friend:
                shared(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case R.id.qq:
                shared(SHARE_MEDIA.SINA);
                break;


        }
        // Closes for every registered button, after any share has been started.
        dismiss();
    }

    public void shared(SHARE_MEDIA share_media) {
        // No share starts when the item has no top picture, since that picture supplies the
        // thumbnail; the dialog still closes.
        if (AppUtil.isEmpty(goodsBean.getToppic())) {
            return;
        }
        String url = "";
        // An empty url_type picks the first page, and "1" and "2" use the same page with a
        // matching type parameter. "3" picks a third page, and any other value falls back to a
        // notice page. Each link carries the item id.
        if (AppUtil.isEmpty(goodsBean.getUrl_type())) {
            url = "http://wx.homeservice.example/h2.html?id=" + goodsBean.getId() + "&share=123&from";
        } else if (goodsBean.getUrl_type().equals("1")) {
            url = "http://wx.homeservice.example/d2.html?id=" + goodsBean.getId() + "&type=1&from";
        } else if (goodsBean.getUrl_type().equals("2")) {
            url = "http://wx.homeservice.example/d2.html?id=" + goodsBean.getId() + "&type=2&from";
        } else if (goodsBean.getUrl_type().equals("3")) {
            url = "http://wx.homeservice.example/swiperdetail.html?id=" + goodsBean.getId() + "&share=123&from";
        } else {
            url = "http://wx.homeservice.example/Notice_C2.html?id=" + goodsBean.getId() + "&from";
        }
        MyLog.d(url);
        UMWeb web = new UMWeb(url);
        web.setTitle(goodsBean.getTitle());
        // toppic is a path appended to the API host to form the thumbnail address.
        web.setThumb(new UMImage(activity, "http://api.homeservice.example/" + goodsBean.getToppic()));  //缩略图
        web.setDescription(goodsBean.getIntro());
        // The title serves both as the share text and as the web card title; results go to the
        // caller's listener.
        new ShareAction(activity)
                .withText(goodsBean.getTitle())
                .withMedia(web)
                .setPlatform(share_media)
                .setCallback(umShareListener).share();
    }

    @Override
    protected int initLayoutId() {
        return R.layout.dlg_share;
    }
}
