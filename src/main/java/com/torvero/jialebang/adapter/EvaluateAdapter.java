/*
 * Shows each review with a circle-cropped avatar, name, date, content and a rating drawn as up to
 * five star views. All stars are made visible first, and then the appraise string hides the stars
 * above its value.
 */
package com.torvero.jialebang.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.torvero.jialebang.R;
import com.torvero.jialebang.bean.EvaluateGoodsBean;

/**
 * 评价适配器
 */

public class EvaluateAdapter extends ListBaseAdapter<EvaluateGoodsBean> {
    public EvaluateAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.adapter_evaluate;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        ImageView head=holder.getView(R.id.comment_head);
        // The avatar value is passed to Glide as it is, with no base address added.
        Glide.with(head.getContext())
                .load(getDataList().get(position).getU_avatar())
                .transform(new CircleCrop())
                .into(head);


        ImageView star1=holder.getView(R.id.star_1);
        ImageView star2=holder.getView(R.id.star_2);
        ImageView star3=holder.getView(R.id.star_3);
        ImageView star4=holder.getView(R.id.star_4);
        ImageView star5=holder.getView(R.id.star_5);
        ImageView[] startList = new ImageView[]{star1, star2, star3, star4, star5};

        // Resetting every star to visible is needed because a reused row may still have stars
        // hidden by an earlier review.
        for (int i = 0; i < 5; i++) {
            startList[i].setVisibility(View.VISIBLE);
        }

        // For example, "3" keeps stars 0 to 2 and hides 3 and 4, and "0" hides all five; any
        // string other than "0" to "4", such as "5", matches no case and leaves all five visible.
        switch (getDataList().get(position).getAppraise()) {
            case "1":
                for (int i = 1; i < 5; i++) {
                    startList[i].setVisibility(View.GONE);
                }
                break;
            case "2":
                for (int i = 2; i < 5; i++) {
                    startList[i].setVisibility(View.GONE);
                }
                break;
            case "3":
                for (int i = 3; i < 5; i++) {
                    startList[i].setVisibility(View.GONE);
                }
                break;
            case "4":
                for (int i = 4; i < 5; i++) {
                    startList[i].setVisibility(View.GONE);
                }
                break;
            case "0":
                for (int i = 0; i < 5; i++) {
                    startList[i].setVisibility(View.GONE);
                }
                break;


        }

        TextView name=holder.getView(R.id.comment_name);
        TextView data=holder.getView(R.id.comment_data);
        TextView content=holder.getView(R.id.comment_content);
        name.setText(getDataList().get(position).getU_name());
        data.setText(getDataList().get(position).getDate());
        content.setText(getDataList().get(position).getContent());
    }
}
