/*
 * Shows the pictures attached to an after-sales record for viewing only. Each bean's url is
 * treated as a relative path, appended to a fixed server base address, and loaded by Glide.
 */
package com.torvero.jialebang.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.torvero.jialebang.R;
import com.torvero.jialebang.bean.WashCarOrderPictureBean;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class AppForAfterSalesStateAdapter extends ListBaseAdapter<WashCarOrderPictureBean> {

    public AppForAfterSalesStateAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.adapter_appforafter_picture_state;
    }

    public interface onCheckListener {
        void onDel(int pos);
        void onChck(int pos);
    }

    private onCheckListener mOnCheckListener;

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        ImageView ivPicture = (ImageView) holder.getView(R.id.ivPicture);

        // CenterCrop runs before RoundedCornersTransformation, so the 15-pixel radius with margin
        // 0 rounds the corners of the cropped image that fills the view, not those of the source
        // image. The placeholder shows until the load completes.
        Glide.with(ivPicture.getContext())
                .load("http://api.app-server.example/" + getDataList().get(position).url)
                .placeholder(R.mipmap.b40_image)
                .transform(new CenterCrop(), new RoundedCornersTransformation(15, 0))
                .into(ivPicture);

        ivPicture.setOnClickListener(v -> {
        });
    }


    public void setOnCheckListener(onCheckListener listener) {
        mOnCheckListener = listener;
    }

}
