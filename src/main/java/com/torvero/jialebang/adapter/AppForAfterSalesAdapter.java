/*
 * Shows a picture grid for an after-sales request. The last item acts as an "add" tile with no
 * delete icon when its url is empty. Other items load their url through Glide, centre-cropped with
 * rounded corners. Delete and picture taps go to a listener by position, except deleting a filled
 * last item, which the adapter handles itself by replacing it with a new empty tile.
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

public class AppForAfterSalesAdapter extends ListBaseAdapter<WashCarOrderPictureBean> {

    public AppForAfterSalesAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.adapter_appforafter_picture;
    }

    public interface onCheckListener {
        void onDel(int pos);
        void onChck(int pos);
    }

    private onCheckListener mOnCheckListener;

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        ImageView ivPicture = (ImageView) holder.getView(R.id.ivPicture);
        ImageView ivDelete = (ImageView) holder.getView(R.id.ivDelete);
        // An item counts as the add tile only at the last position with an empty url. An empty url
        // anywhere else still gets the delete icon and a Glide load.
        if (position == getDataList().size() - 1 && AppUtil.isEmpty(getDataList().get(position).url)) {
            ivDelete.setVisibility(View.GONE);
            ivPicture.setImageResource(R.mipmap.b5_tianjia_1);
        } else {
            ivDelete.setVisibility(View.VISIBLE);
            Glide.with(ivPicture.getContext())
                    .load(getDataList().get(position).url)
                    .placeholder(R.mipmap.b40_image)
                    .transform(new CenterCrop(), new RoundedCornersTransformation(15, 0))
                    .into(ivPicture);
        }

        ivDelete.setOnClickListener(view -> {
            // Removing a filled last item and appending an empty bean keeps the list size and its
            // trailing add slot. For example, with three items, position 2 turns into an empty add
            // tile. Every other position goes to onDel.
            if (getDataList().size() - 1 == position && AppUtil.isNoEmpty(getDataList().get(position).url)) {
                getDataList().remove(position);
                getDataList().add(new WashCarOrderPictureBean(""));
                notifyDataSetChanged();
            } else {
                mOnCheckListener.onDel(position);
            }
        });

        // Every picture tap, on the add tile or not, is reported through onChck with its position.
        ivPicture.setOnClickListener(v -> {
            mOnCheckListener.onChck(position);
        });
    }


    public void setOnCheckListener(onCheckListener listener) {
        mOnCheckListener = listener;
    }

}
