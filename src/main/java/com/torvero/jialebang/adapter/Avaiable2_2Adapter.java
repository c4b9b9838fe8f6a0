/*
 * Binds tiles that show a logo and a title. Each tile's height is computed from the screen width
 * at bind time rather than taken from the layout file. The logo field is a relative path appended
 * to a fixed server base address and loaded through Glide, centre-cropped, with a placeholder.
 */
package com.torvero.jialebang.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torvero.jialebang.R;
import com.torvero.jialebang.bean.AvaiableNew2Bean;

public class Avaiable2_2Adapter extends ListBaseAdapter<AvaiableNew2Bean> {

    public Avaiable2_2Adapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.adapter_avaiable2_2;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        //获取屏幕宽高
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        int height = dm.heightPixels;

        //item 高度设为屏幕宽度的四分之一
        LinearLayout itemline = (LinearLayout) holder.getView(R.id.itemline);
        // As a worked case, a 1080-pixel-wide screen gives 1080 / 4 = 270 pixels. Integer division
        // drops any remainder. The width matches the parent, and new params replace the old ones
        // on every bind.
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, width / 4);
        linearParams.gravity = Gravity.CENTER;
        itemline.setLayoutParams(linearParams);


        AvaiableNew2Bean data = getDataList().get(position);

        ImageView ivIcon = (ImageView) holder.getView(R.id.iv_icon);
        TextView tvTotal = (TextView) holder.getView(R.id.tv_total);

        Glide.with(ivIcon.getContext())
                .load("http://api.app-server.example/" + data.getLog())
                .placeholder(R.mipmap.b40_image)
                .centerCrop()
                .into(ivIcon);

        tvTotal.setText(data.getTitle());
    }


}
