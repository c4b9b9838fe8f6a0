/*
 * Shows a single picture cell that offers an add button when there is no picture, or otherwise
 * displays the first picture with a delete control; every tap goes to an onCheckListener.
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

class PayPropertyPictureAdapter(context: Context) : ListBaseAdapter<WashCarOrderPictureBean>(context) {


    private var mOnCheckListener: onCheckListener? = null

    override fun onBindItemHolder(holder: SuperViewHolder, position: Int) {
        val ivPicture = holder.getView<ImageView>(R.id.ivPicture)

        val ivDelete = holder.getView<ImageView>(R.id.ivDelete)

        // getItemCount is fixed at 1, so only position 0 is bound and this branch always shows
        // dataList[0].
        if (dataList.size > 0) {

            ivDelete.visibility = View.VISIBLE

            // CenterCrop runs before RoundedCornersTransformation with radius 5 and margin 0, so
            // the corners are rounded on the cropped image; dontAnimate skips the fade from the
            // placeholder.
            GlideApp.with(ivPicture.context).load(dataList[position].url).placeholder(R.mipmap.e8_image1)
                    .dontAnimate().transform(CenterCrop(), RoundedCornersTransformation(5, 0)).into(ivPicture)

            ivDelete.setOnClickListener {
                // setOnCheckListener must be called before any tap, because each handler
                // dereferences the listener with !!.
                mOnCheckListener!!.onDel(position)
            }
            ivPicture.setOnClickListener {
                mOnCheckListener!!.onChck(position)
            }
        } else {

            ivDelete.visibility = View.GONE

            ivPicture.setImageResource(R.mipmap.icon_add)
            ivPicture.setOnClickListener {
                mOnCheckListener!!.onAdd()
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.item_pay_property_picture
    }

    override fun getItemCount(): Int {
        return 1
    }

    fun setOnCheckListener(mOnListener: onCheckListener) {
        this.mOnCheckListener = mOnListener
    }

    interface onCheckListener {
        /**
         * Has an empty default body, so implementers need only supply onDel and onChck.
         */
        fun onAdd() {

        }

        fun onDel(pos: Int)

        fun onChck(pos: Int)
    }
}
