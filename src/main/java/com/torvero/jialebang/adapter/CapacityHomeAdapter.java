/*
 * Fills a grid of service cards from CapacityHomeBean items, where positions 0 and 1 are fixed
 * header tiles and every later position is a card built from its bean. onBindItemHolder picks a
 * branch by position and shows only one of two frames: the header frame (fl_1) or the content
 * frame (fl_2). It then sets the card's outer margins from the position's parity. Header tiles use
 * local images and fixed captions and never read the bean at their position. Content cards load
 * the bean's image from the remote host and show its title, intro and a play icon.
 */
package com.torvero.jialebang.adapter;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.torvero.jialebang.R;
import com.torvero.jialebang.bean.CapacityHomeBean;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class CapacityHomeAdapter extends ListBaseAdapter<CapacityHomeBean> {

    public CapacityHomeAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.adapter_capacityhome;
    }


    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        ImageView img;
        TextView txtTitle;
        TextView txtContent;
        txtTitle = holder.getView(R.id.capacityhome_title);
        txtContent = holder.getView(R.id.capacityhome_content);

        FrameLayout fl1 = holder.getView(R.id.fl_1);
        FrameLayout fl2 = holder.getView(R.id.fl_2);
        // Both branches set the visibility of every shared view explicitly. A recycled holder may
        // last have been bound in the other branch and would otherwise keep its old header or
        // content state.
        if (position == 0 || position == 1) {
            TextView textView = holder.getView(R.id.tv_head_title);
            ImageView imageView = holder.getView(R.id.iv_head_capacityhome);
            fl1.setVisibility(View.VISIBLE);
            fl2.setVisibility(View.GONE);
            txtContent.setVisibility(View.GONE);
            txtTitle.setVisibility(View.GONE);
            if (position == 0){
                textView.setText("家装服务");
                // The local drawable is both the source and the placeholder. It is centre-cropped
                // and then given corners of radius 10 with no margin, the same treatment as the
                // content images below.
                Glide.with(imageView.getContext())
                        .load(R.mipmap.b28_bg1)
                        .placeholder(R.mipmap.b28_bg1)
                        .dontAnimate()
                        .transform(new CenterCrop(),new RoundedCornersTransformation(10,0))
                        .into(imageView);
            }else {
                textView.setText("智能家居服务");
                Glide.with(imageView.getContext())
                        .load(R.mipmap.b28_bg2)
                        .placeholder(R.mipmap.b28_bg2)
                        .dontAnimate()
                        .transform(new CenterCrop(),new RoundedCornersTransformation(10,0))
                        .into(imageView);
            }
        } else {
            fl1.setVisibility(View.GONE);
            fl2.setVisibility(View.VISIBLE);
            txtContent.setVisibility(View.VISIBLE);
            txtTitle.setVisibility(View.VISIBLE);
            img = holder.getView(R.id.capacityhome_head);
            // The URL is the fixed host joined with the bean's relative image path, and e8_image1
            // shows while it loads.
            Glide.with(img.getContext())
                    .load("http://api.homeservice.example/" + mDataList.get(position).getImg_path())
                    .placeholder(R.mipmap.e8_image1)
                    .dontAnimate()
                    .transform(new CenterCrop(),new RoundedCornersTransformation(10,0))
                    .into(img);
            ImageView play = holder.getView(R.id.capacityhome_play);
            // Status 1 shows the play icon and any other value hides it; both cases are set so a
            // recycled holder does not keep a stale icon.
            if (getDataList().get(position).getStatus() == 1) {
                play.setVisibility(View.VISIBLE);
            } else {
                play.setVisibility(View.GONE);
            }
            txtTitle.setText(getDataList().get(position).getTitle());
            txtContent.setText(getDataList().get(position).getIntro());
        }


        LinearLayout llBgMain = holder.getView(R.id.llParentMyWallet);
        RecyclerView.LayoutParams llayoutParam = (RecyclerView.LayoutParams) llBgMain.getLayoutParams();
        // Even positions get a left margin of dp_12 and no right margin; odd positions get the
        // mirror. Positions 0 and 1 get a larger top (dp_15) and bottom (dp_17) margin, while the
        // rest get top dp_12 and no bottom margin. Example: position 3 is odd and not 1, so its
        // margins are left 0, top dp_12, right dp_12, bottom 0.
        if ((position % 2) == 0) {
            if (position == 0) {
                llayoutParam.setMargins(mContext.getResources().getDimensionPixelSize(R.dimen.dp_12),
                        mContext.getResources().getDimensionPixelSize(R.dimen.dp_15),
                        mContext.getResources().getDimensionPixelSize(R.dimen.dp_0),
                        mContext.getResources().getDimensionPixelSize(R.dimen.dp_17));
            } else {
                llayoutParam.setMargins(mContext.getResources().getDimensionPixelSize(R.dimen.dp_12),
                        mContext.getResources().getDimensionPixelSize(R.dimen.dp_12),
                        mContext.getResources().getDimensionPixelSize(R.dimen.dp_0),
                        0);
            }

        } else {
            if (position == 1) {
                llayoutParam.setMargins(mContext.getResources().getDimensionPixelSize(R.dimen.dp_0),
                        mContext.getResources().getDimensionPixelSize(R.dimen.dp_15),
                        mContext.getResources().getDimensionPixelSize(R.dimen.dp_12),
                        mContext.getResources().getDimensionPixelSize(R.dimen.dp_17));
            } else {
                llayoutParam.setMargins(mContext.getResources().getDimensionPixelSize(R.dimen.dp_0),
                        mContext.getResources().getDimensionPixelSize(R.dimen.dp_12),
                        mContext.getResources().getDimensionPixelSize(R.dimen.dp_12),
                        0);
            }
        }

    }
}
