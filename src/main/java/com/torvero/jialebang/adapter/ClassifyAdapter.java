/*
 * Binds ClassifyBean products into BaseQuickAdapter cards showing an image, title, intro,
 * struck-through old price, current price and a badge chosen from the bean's flags. Card margins
 * and the badge offset alternate with the holder's layout position, so even and odd positions
 * mirror each other. Taps on the card and on its add-to-cart button go to the optional
 * OnItemClickListener as onItem and onShopping. Each reports the layout position read at tap time.
 */
package com.torvero.jialebang.adapter;

import android.graphics.Paint;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torvero.jialebang.R;
import com.torvero.jialebang.bean.ClassifyBean;
import com.torvero.jialebang.utils.AppUtil;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class ClassifyAdapter extends BaseQuickAdapter<ClassifyBean, BaseViewHolder> {

    /**
     * Optional; both kinds of tap are dropped while it is null.
     */
    private ClassifyAdapter.OnItemClickListener onItemClickListener;

    public ClassifyAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, ClassifyBean item) {
        ImageView imageView2 = helper.getView(R.id.imageView2);
        ImageView ifNew = helper.getView(R.id.isNew);

        // The badge is made visible first and hidden only in the final case, so a recycled holder
        // whose badge was hidden gets it back. Flags are checked in the order new, special,
        // selling; for example, a bean with both special and selling set to 1 shows only the
        // special icon.
        ifNew.setVisibility(View.VISIBLE);
        if (item.getNewX() == 1) {
            ifNew.setImageResource(R.mipmap.b36_icon2);
        } else if (item.getG_special() == 1) {
            ifNew.setImageResource(R.mipmap.b36_icon1);
        } else if (item.getG_selling() == 1) {
            ifNew.setImageResource(R.mipmap.b36_icon3);
        } else {
            ifNew.setVisibility(View.GONE);
        }


        TextView txtOldPrice = helper.getView(R.id.txt_old_price);
        TextView title = helper.getView(R.id.txt_title);
        TextView content = helper.getView(R.id.txt_content);
        TextView newPrice = helper.getView(R.id.txt_tuangou_price);

        // setFlags replaces every paint flag, so anti-aliasing has to be switched back on in the
        // next line.
        txtOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
        txtOldPrice.getPaint().setAntiAlias(true);//抗锯齿
        // Only the top corners are rounded, with radius 10, after centre cropping.
        Glide.with(imageView2.getContext())
                .load("http://api.homeservice.example/" + item.getToppic())
                .placeholder(R.mipmap.b40_image)
                .transform(new CenterCrop(), new RoundedCornersTransformation(10, 0,RoundedCornersTransformation.CornerType.TOP))
                .dontAnimate()
                .into(imageView2);

        txtOldPrice.setText("¥" + item.getPrice());
        title.setText(item.getTitle());
        content.setText(item.getIntro());
        // With a price type text, the label is that text, a colon and the price: "Group" and 99
        // give "Group:¥99". Otherwise the label is just "¥99".
        if (AppUtil.isNoEmpty(item.getPrice_type_text())) {
            newPrice.setText(item.getPrice_type_text() + ":¥" + item.getNew_price());
        } else {
            newPrice.setText("¥" + item.getNew_price());
        }
        helper.getView(R.id.add_shopping).setOnClickListener(v -> {
            if (onItemClickListener != null) {
                // The position is read when the button is tapped, not captured at bind time.
                onItemClickListener.onShopping(helper.getLayoutPosition());
            }
        });


        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) ifNew.getLayoutParams();
        LinearLayout linearLayout = helper.getView(R.id.llParentMyWallet);
        FrameLayout.LayoutParams layout = (FrameLayout.LayoutParams) linearLayout.getLayoutParams();
        // Even layout positions get card margins of left dp_10 and right dp_4, and a badge left
        // margin of dp_18. Odd positions get dp_4 and dp_10, with a badge margin of dp_12. The
        // edited params are written back a few lines below.
        if (helper.getLayoutPosition() % 2 == 0) {
            layout.setMargins(mContext.getResources().getDimensionPixelSize(R.dimen.dp_10),
                    0,
                    mContext.getResources().getDimensionPixelSize(R.dimen.dp_4),
                    0);
            layoutParams.setMargins(mContext.getResources().getDimensionPixelSize(R.dimen.dp_18),
                    0, 0, 0);
        } else {
            layout.setMargins(mContext.getResources().getDimensionPixelSize(R.dimen.dp_4),
                    0,
                    mContext.getResources().getDimensionPixelSize(R.dimen.dp_10),
                    0);
            layoutParams.setMargins(mContext.getResources().getDimensionPixelSize(R.dimen.dp_12),
                    0, 0, 0);
        }
        ifNew.setLayoutParams(layoutParams);
        linearLayout.setLayoutParams(layout);

        linearLayout.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItem(helper.getLayoutPosition());
            }
        });


    }


    public void setOnItemClickListener(ClassifyAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItem(int layoutPosition);

        void onShopping(int layoutPosition);
    }
}
