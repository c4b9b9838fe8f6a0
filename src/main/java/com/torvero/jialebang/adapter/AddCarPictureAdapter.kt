/*
 * Shows a single picture slot for a car. When the list holds an entry, the slot shows that picture
 * with rounded corners and a delete button. When the list is empty, it shows an add icon. Taps go
 * to the listener passed to setOnCheckListener. That listener must be set before any tap, because
 * every click handler dereferences it with !!.
 */
package com.torvero.jialebang.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.torvero.jialebang.R
import com.torvero.jialebang.bean.MineCarBean
import com.torvero.jialebang.data.image.ImageEngine

class AddCarPictureAdapter(context: Context) :
    ListBaseAdapter<MineCarBean>(context) {
    override fun getLayoutId(): Int {
        return R.layout.item_maintain_picture
    }

    /**
     * There is always exactly one row, even when the list is empty, so with several entries only
     * the first one is ever bound.
     */
    override fun getItemCount(): Int {
        return 1
    }

    override fun onBindItemHolder(holder: SuperViewHolder, position: Int) {
        val iv = holder.getView(R.id.ivPicture) as ImageView
        val iv_delete = holder.getView(R.id.ivDelete) as ImageView

        if (dataList.size > 0) {
            iv_delete.visibility = View.VISIBLE
            // Position is always 0 here, so this renders the first entry's url with a 5-unit
            // corner radius.
            ImageEngine.renderRound(
                iv.context,
                iv,
                dataList[position].url,
                R.mipmap.e8_image1,
                5
            )
            iv_delete.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    mOnCheckListener!!.onDel(position)
                }
            })
            iv.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    mOnCheckListener!!.onChck(position)
                }
            })
        } else {
            iv_delete.visibility = View.GONE
            iv.setImageResource(R.mipmap.icon_add)
            iv.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    mOnCheckListener!!.onAdd()
                }
            })
        }

    }


    interface onCheckListener {
        fun onChck(pos: Int)
        fun onDel(pos: Int)
        /**
         * onAdd has an empty default body, so implementers may override only onChck and onDel.
         */
        fun onAdd() {}
    }

    private var mOnCheckListener: onCheckListener? =
        null


    fun setOnCheckListener(mOnListener: onCheckListener) {
        mOnCheckListener = mOnListener
    }
}
