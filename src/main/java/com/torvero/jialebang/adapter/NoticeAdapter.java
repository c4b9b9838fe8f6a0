/*
 * Binds notice entries into rows that each hold two alternative layouts, one shown and one hidden,
 * so that every sixth row takes a different look. Both branches call setData, which fills the
 * visible layout's image and three text fields from the same bean. The two calls differ only in
 * the target views and the placeholder image.
 */
package com.torvero.jialebang.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.torvero.jialebang.R;
import com.torvero.jialebang.bean.NoticeBean;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class NoticeAdapter extends ListBaseAdapter<NoticeBean> {
    public NoticeAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.adapter_notice_;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        NoticeBean bean = getDataList().get(position);
        LinearLayout ll_1 = holder.getView(R.id.ll_1);
        LinearLayout ll_2=holder.getView(R.id.ll_2);
        ImageView iv_icon1 = holder.getView(R.id.iv_icon1);
        ImageView iv_icon2 = holder.getView(R.id.iv_icon2);
        TextView tv_title1 = holder.getView(R.id.tv_title1);
        TextView tv_title2 = holder.getView(R.id.tv_title2);
        TextView tv_location1 = holder.getView(R.id.tv_location1);
        TextView tv_location2 = holder.getView(R.id.tv_location2);
        TextView tv_num1 = holder.getView(R.id.tv_num1);
        TextView tv_num2 = holder.getView(R.id.tv_num2);
        // every sixth item uses the alternate layout
        boolean b = (position+1) % 6 == 0;
        // Zero-based positions 5, 11, 17 and so on are the sixth rows. Both visibilities are set
        // on each bind because a recycled holder keeps whichever layout its previous row showed.
        if (b){
            ll_1.setVisibility(View.GONE);
            ll_2.setVisibility(View.VISIBLE);
            setData(iv_icon2,R.mipmap.c1_image11,tv_title2,tv_location2,tv_num2,bean);
        }else {
            ll_1.setVisibility(View.VISIBLE);
            ll_2.setVisibility(View.GONE);
            setData(iv_icon1,R.mipmap.b2_image1,tv_title1,tv_location1,tv_num1,bean);
        }

    }

    /**
     * Loads the thumbnail relative to the server base address, with the given placeholder and
     * 5-pixel rounded corners. It then writes the title, village name and read count into the
     * three text views in that order.
     */
    private void setData(ImageView imageView,int imageId,TextView textView1,TextView textView2,TextView textView3,NoticeBean bean) {
        Glide.with(imageView.getContext())
                .load("http://api.example/" +bean.getThumb())
                .placeholder(imageId)
                .dontAnimate()
                .transform(new CenterCrop(),new RoundedCornersTransformation(5, 0))
                .into(imageView);
        textView1.setText(bean.getTitle());
        textView2.setText(bean.getVillage_name());
        textView3.setText(bean.getRead_count());
    }
}
