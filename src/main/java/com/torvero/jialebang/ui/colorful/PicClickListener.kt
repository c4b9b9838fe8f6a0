/*
 * Opens the full-screen image viewer for a tapped picture, passing every path in the adapter's
 * list, the tapped position and a position/total title; for position 1 of 4 pictures the title is
 * "2/4".
 */
package com.torvero.jialebang.ui.colorful

import android.os.Bundle
import android.view.View
import com.torvero.jialebang.ui.image.ImageActivity
import com.torvero.jialebang.ui.image.ImageInfo

class PicClickListener(private val adapter: PicsAdapter, private val position: Int) :
    View.OnClickListener {

    override fun onClick(v: View?) {
        val images = ArrayList<ImageInfo>()
        for (path in adapter.dataList) {
            val info = ImageInfo()
            info.path = path
            images.add(info)
        }
        val index = position
        val data = Bundle()
        data.putParcelableArrayList("TAG_DATA", images)
        data.putInt("TAG_INDEX", index)
        data.putString("TAG_TITLE", "${index + 1}/${images.size}")
        adapter.activity.startAct(ImageActivity::class.java, data)
    }
}
