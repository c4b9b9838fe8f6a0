/*
 * Binds goods search results into cards that show a picture, a status badge, a struck-through old
 * price, a title with each match of the search keyword coloured, an intro and the current price.
 * The keyword is fixed at construction and applied on every bind through putstr. Taps on the card
 * and on its add_shopping button are passed, with the row position, to an optional
 * OnItemClickListener that stays null until setOnItemClickListener is called.
 */
package com.torvero.jialebang.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.torvero.jialebang.R;
import com.torvero.jialebang.bean.GoodsSearchResultBean;
import com.torvero.jialebang.utils.AppUtil;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class GoodsSearchResultAdapter extends ListBaseAdapter<GoodsSearchResultBean> {
    private OnItemClickListener onItemClickListener;
    String keyword;

    public GoodsSearchResultAdapter(Context context, String keyword) {
        super(context);
        this.keyword = keyword;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        GoodsSearchResultBean goodsSearchResultBean = getDataList().get(position);
        //图片
        ImageView ivImage = holder.getView(R.id.imageView2);
        ImageView ivState = holder.getView(R.id.isNew);

        // The badge is made visible first because a recycled row may still be hidden from an
        // earlier item. The checks below pick one badge, with g_new winning over g_special and
        // g_special winning over g_selling, and hide it only when none of them equals 1.
        ivState.setVisibility(View.VISIBLE);
        if (goodsSearchResultBean.getG_new() == 1) {
            ivState.setImageResource(R.mipmap.b36_icon2);
        } else {
            if (goodsSearchResultBean.getG_special() == 1) {
                ivState.setImageResource(R.mipmap.b36_icon1);
            } else {
                if (goodsSearchResultBean.getG_selling() == 1) {
                    ivState.setImageResource(R.mipmap.b36_icon3);
                } else {
                    ivState.setVisibility(View.GONE);
                }
            }
        }

        //价格
        TextView tv_price = holder.getView(R.id.priceOld);
        // setFlags replaces every paint flag with strike-through alone, which clears
        // anti-aliasing, so the next line turns it back on.
        tv_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //划线
        tv_price.getPaint().setAntiAlias(true);//抗锯齿

        //标题
        TextView tv_title = holder.getView(R.id.txt_title);

        //描述
        TextView tv_description = holder.getView(R.id.txt_content);

        //新价格
        TextView tv_price2 = holder.getView(R.id.txt_tuangou_price);

        // Builds the picture address by appending g_toppic to a fixed base and shows a placeholder
        // while loading. The image is centre-cropped and its corners are rounded with a 15-pixel
        // radius and no margin.
        Glide.with(ivImage.getContext())
                .load("http://api.shop.example/" + getDataList().get(position).getG_toppic())
                .placeholder(R.mipmap.b40_image).dontAnimate()
                .transform(new CenterCrop(), new RoundedCornersTransformation(15, 0))
                .into(ivImage);

        tv_price.setText("¥" + getDataList().get(position).getG_price());
        tv_title.setText(putstr(keyword, getDataList().get(position).getG_name(), mContext));
        tv_description.setText(getDataList().get(position).getG_intro());
        // When AppUtil.isEmpty reports the label empty, it is replaced by "" on the bean itself,
        // so the price text below starts with a blank prefix.
        if (AppUtil.isEmpty(goodsSearchResultBean.getPrice_type_text())) {
            goodsSearchResultBean.setPrice_type_text("");
        }
        tv_price2.setText(goodsSearchResultBean.getPrice_type_text() + "¥" + getDataList().get(position).getG_new_price());

        // Both handlers check for a listener, so binding works before setOnItemClickListener is
        // called; until then taps are ignored.
        holder.getView(R.id.add_shopping).setOnClickListener(v -> {
            if (onItemClickListener != null) onItemClickListener.onShopping(position);
        });

        holder.getView(R.id.item).setOnClickListener(v -> {
            if (onItemClickListener != null) onItemClickListener.onItem(position);
        });
    }


    /**
     * 将字符串中所有出现的关键字标记为主题色
     *
     * @param str     关键字
     * @param spe     要处理的字符串
     * @param context
     */
    public SpannableStringBuilder putstr(String str, String spe, Context context) {
        // Wraps the whole text in a span builder and colours each non-overlapping match with
        // colorPrimary. An empty keyword is skipped up front: indexOf("") returns 0 from every
        // start, so the loop would never end. Example: keyword "ab" in "xabyab" matches at 1; the
        // search then goes on in "yab" from 3, finds 1 and shifts it to 4, so the spans cover 1–3
        // and 4–6.
        int intIndex = str.isEmpty() ? -1 : spe.indexOf(str);
        SpannableStringBuilder builder = new SpannableStringBuilder(spe);
        while (intIndex != -1) {
            builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.colorPrimary)), intIndex, str.length() + intIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            int start = intIndex + str.length();
            // The index found in the substring is relative to start, which is why it is shifted by
            // start below.
            intIndex = spe.substring(start, spe.length()).indexOf(str); //从上一个关键字之后继续查找
            if (intIndex != -1) {
                intIndex += start;
            }
        }
        return builder;
    }


    /**
     * 事件回调
     *
     * @param onItemClickListener
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * 事件回调接口
     */

    public interface OnItemClickListener {
        void onItem(int position);

        void onShopping(int position);
    }

    @Override
    public int getLayoutId() {
        return R.layout.adapter_goodssearchresult;
    }
}
