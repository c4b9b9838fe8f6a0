/*
 * Shows an order's pictures as rounded thumbnails, followed by one trailing "add" tile.
 * getItemCount and onBindItemHolder agree that the position equal to dataList.size is that tile.
 * Taps on a thumbnail, its delete icon or the add tile go to the onCheckListener given through
 * setOnCheckListener, which must be set before the first tap.
 */
package com.torvero.jialebang.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.torvero.jialebang.GlideApp
import com.torvero.jialebang.R
import com.torvero.jialebang.bean.WashCarOrderPictureBean
import jp.wasabeef.glide.transformations.RoundedCornersTransformation

//保养照片
class MaintainPictureAdapter(mContext: Context) : ListBaseAdapter<WashCarOrderPictureBean>(mContext) {

    override fun getItemCount(): Int {
        //one extra slot for the "add" button
        return dataList.size + 1
    }

    override fun getLayoutId(): Int {
        return R.layout.item_maintain_picture
    }

    override fun onBindItemHolder(holder: SuperViewHolder, position: Int) {
        val ivPicture: ImageView = holder.getView(R.id.ivPicture)
        val ivDelete: ImageView = holder.getView(R.id.ivDelete)

        // With 3 pictures, positions 0 to 2 show images and position 3 shows the add icon with no
        // delete button.
        if (position == dataList.size) {
            ivDelete.visibility = View.GONE
            ivPicture.setImageResource(R.mipmap.icon_add)
            // The !! throws if no listener was set before the tap.
            ivPicture.setOnClickListener { mOnCheckListener!!.onAdd() }
        } else {
            ivDelete.visibility = View.VISIBLE
            // The image is center-cropped first and then given corners of radius 5 with a margin
            // of 0.
            GlideApp.with(ivPicture.context)
                    .load(dataList[position].url)
                    .placeholder(R.mipmap.e8_image1)
                    .dontAnimate()
                    .transform(CenterCrop(), RoundedCornersTransformation(5, 0))
                    .into(ivPicture)
            // The position is captured when the row is bound, so it matches dataList only until
            // the list changes and rows are bound again.
            ivDelete.setOnClickListener { mOnCheckListener!!.onDel(position) }
            ivPicture.setOnClickListener { mOnCheckListener!!.onChck(position) }

            // A picture flagged is_close hides its delete button, overriding the VISIBLE set
            // above.
            if (dataList[position].is_close) {
                ivDelete.visibility = View.GONE
            } else {
                ivDelete.visibility = View.VISIBLE
            }
        }
    }

    private var mOnCheckListener: onCheckListener? = null

    fun setOnCheckListener(mOnListener: onCheckListener) {
        mOnCheckListener = mOnListener
    }

    interface onCheckListener {

        fun onDel(pos: Int)
        fun onChck(pos: Int)
        /**
         * onAdd has an empty default body, so implementers need only supply onDel and onChck.
         */
        fun onAdd() {

        }
    }
}
