/*
 * Binds each picture slot of an order: a bean with an empty url becomes an add-picture tile with
 * its delete icon hidden, while one with a url is loaded through Glide, center-cropped with
 * rounded corners and shown with its delete icon. Taps on the picture and on the delete icon are
 * both reported by position to the one listener set through setOnCheckListener, which has to be
 * set before any tap, since the click handlers call it directly.
 */
package com.torvero.jialebang.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.torvero.jialebang.R;
import com.torvero.jialebang.bean.WashCarOrderPictureBean;
import com.torvero.jialebang.utils.AppUtil;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class WashCarOrderPictureAdapter extends ListBaseAdapter<WashCarOrderPictureBean> {
    private onCheckListener mOnCheckListener;

    public WashCarOrderPictureAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.adapter_washcarorder_picture;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, final int position) {
        WashCarOrderPictureBean bean = getDataList().get(position);
        ImageView iv_photo = holder.getView(R.id.ivPicture);
        ImageView iv_del = holder.getView(R.id.ivDelete);
        // An empty url marks the slot used for adding a new picture, so there is nothing to delete
        // there.
        if (AppUtil.isEmpty(bean.url)){
            iv_del.setVisibility(View.GONE);
            Glide.with(iv_photo.getContext())
                    .load(R.mipmap.b5_tianjia_1)
                    .dontAnimate()
                    .centerCrop()
                    .into(iv_photo);
        }else {
            iv_del.setVisibility(View.VISIBLE);
            Glide.with(iv_photo.getContext())
                    .load(getDataList().get(position).url)
                    .placeholder(R.mipmap.b40_image)
                    .dontAnimate()
                    .transform(new CenterCrop(), new RoundedCornersTransformation(5,0))
                    .into(iv_photo);
        }

        // Both handlers capture the position from this bind and pass it on unchanged.
        iv_del.setOnClickListener(v -> {
            mOnCheckListener.onDel(position);
        });
        iv_photo.setOnClickListener(v -> {
            mOnCheckListener.onChck(position);
        });
    }

    public void setOnCheckListener(onCheckListener listener) {
        mOnCheckListener = listener;
    }

    public interface onCheckListener{

        void onChck(int pos);
        void onDel(int pos);
    }

}
