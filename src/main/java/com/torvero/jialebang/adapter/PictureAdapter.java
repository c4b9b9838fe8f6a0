/*
 * Shows a list of image paths, each loaded from the server base address, centre-cropped and given
 * rounded corners.
 */
package com.torvero.jialebang.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.torvero.jialebang.R;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class PictureAdapter extends ListBaseAdapter<String> {
    public PictureAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.adapter_picture;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        ImageView imageView = holder.getView(R.id.ivPicture);
        // Each list element is a path relative to the server base address, not a full address.
        // Cropping first keeps the 15-pixel corners visible inside the image view.
        Glide.with(imageView.getContext())
                .load("http://api.example/" + getDataList().get(position))
                .placeholder(R.mipmap.e8_image1)
                .dontAnimate()
                .transform(new CenterCrop(),new RoundedCornersTransformation(15, 0))
                .into(imageView);
    }
}
