/*
 * Shares a web link through the Umeng ShareAction API to one chosen platform as a UMWeb card built
 * from the URL, title, optional thumbnail and optional description. share first checks for the
 * "com.tencent.mm" package through PackageUtils.hasApplication, and if it is missing it shows a
 * toast and returns before anything is built.
 */
package com.torvero.jialebang.utils

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import com.welnevan.hg.util.ToastUtils
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.torvero.jialebang.R

/**
 * 友盟 工具类封装
 */
object ShareUtils {

    /**
     *  分享 网页链接 到指定平台（需已安装微信）
     */
    fun  share(
        context: Activity,
        share_media: SHARE_MEDIA,
        url: String,
        title: String,
        thumb: String? = "",
        desc: String = "",
        umShareListener: UMShareListener? =object : UMShareListener{
            // When the caller passes no listener, this default one shows a toast on result, cancel
            // and error, and does nothing on start.
            override fun onResult(p0: SHARE_MEDIA?) {
                ToastUtils.toast("分享成功了！")
            }

            override fun onCancel(p0: SHARE_MEDIA?) {
                ToastUtils.toast("分享取消了！")
            }

            override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {
                ToastUtils.toast("分享失败了！")
            }

            override fun onStart(p0: SHARE_MEDIA?) {
            }
        }
    ){
        if (!PackageUtils.hasApplication(context, "com.tencent.mm")) {
            ToastUtils.toast("设备未安装微信客户端！")
            return
        }
        val web =  UMWeb(url)
        web.title = title
        // TextUtils.isEmpty treats null as empty, so a null or empty thumb falls back to
        // R.mipmap.ic_logo and the card always has a thumbnail.
        if(!TextUtils.isEmpty(thumb)){
            web.thumb = UMImage(context,thumb)
        }
        else   web.thumb = UMImage(context,R.mipmap.ic_logo)
        if(!TextUtils.isEmpty(desc)){
            web.description = desc
        }
        // The title is sent twice, as the share text and as the web card title.
        ShareAction(context).withText(title)
            .withMedia(web)
            .setPlatform(share_media)//传入平台
            .setCallback(umShareListener)//设置回调监听
            .share()
    }


}
