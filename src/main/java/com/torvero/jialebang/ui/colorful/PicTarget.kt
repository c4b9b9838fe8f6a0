/*
 * Glide target that sizes a picture row to the screen width minus 40dp while keeping the image's
 * aspect ratio, then shows the drawable. For example, on a 1080px-wide screen at density 3 the
 * width is 960px, so a 480x320 image gets a height of 960 / 480 * 320 = 640px.
 */
package com.torvero.jialebang.ui.colorful

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.scwang.smartrefresh.layout.util.DensityUtil
import com.torvero.jialebang.R

class PicTarget(private val adapter: PicsAdapter, private val itemView: View) :
    SimpleTarget<Drawable>() {
    override fun onResourceReady(
        resource: Drawable,
        transition: Transition<in Drawable>?
    ) {
        val width = resource.intrinsicWidth
        val height = resource.intrinsicHeight
        val targetHeight =
            ((adapter.activity.resources.displayMetrics.widthPixels - DensityUtil.dp2px(
                40f
            )).toFloat()
                    / width * height)
        val iv: ImageView = itemView.findViewById(R.id.iv)
        val lp = iv.layoutParams
        lp.height = targetHeight.toInt()
        iv.layoutParams = lp
        itemView.findViewById<ImageView>(R.id.iv).setImageDrawable(resource)
    }
}
