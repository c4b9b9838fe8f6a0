/*
 * Wraps Glide loads into ImageView targets, with a fixed placeholder and crop choice for each use
 * case. Each method builds one request and starts it at once, and no state is kept between calls.
 */
package com.torvero.jialebang.data.image

import android.content.Context
import android.text.TextUtils
import android.widget.ImageView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.torvero.jialebang.GlideApp
import com.torvero.jialebang.R

/**
 * @describe:图片引擎，对Glide的封装
 *
 */
object ImageEngine {
    /**
     * Two-argument calls resolve to the overload below because it needs no defaults, so this
     * version runs only with an explicit placeholder.
     */
    fun render(view: ImageView, url: String?, placeHolder: Int = R.mipmap.c1_image1) {
        GlideApp.with(view.context).load(url).placeholder(placeHolder).dontAnimate().centerCrop().into(view)
    }

    fun render(view: ImageView, url: String?) {
        GlideApp.with(view.context).load(url).placeholder(R.mipmap.c1_image1).centerCrop().into(view)
    }

    /**
     * fitCenter scales the whole image to fit inside the view, without cropping.
     */
    fun renderInside(view: ImageView, url: String?) {
        GlideApp.with(view.context).load(url).placeholder(R.mipmap.c1_image1).fitCenter().into(view)
    }

    fun renderVideo(view: ImageView,url: String?){
        // RESOURCE disk caching keeps only the decoded, transformed result, not the source data.
        GlideApp.with(view.context).load(url)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .placeholder(R.mipmap.c1_image1)
                .dontAnimate()
                .centerCrop()
                .into(view)
    }

    //圆角
    fun renderRound(context: Context, view: ImageView, url: String?, placeHolder: Int, radius: Int) {
        // A null or empty url returns before any request, so the view keeps its previous content.
        if (TextUtils.isEmpty(url)) {
            return
        }
        GlideApp.with(context).load(url)
                .dontAnimate()
                .placeholder(placeHolder)
                .transform(CenterCrop(), GlideRoundTransform(context, radius))
                .into(view)
    }

    //用户头像
    fun renderAvatar(context: Context, url: String?, imageView: ImageView) {
        // The default avatar is both the placeholder and the error image.
        GlideApp.with(context).load(url)
                .transform(CircleCrop())
                .placeholder(R.mipmap.d_touxiang)
                .error(R.mipmap.d_touxiang)
                .dontAnimate()
                .into(imageView)
    }
}
