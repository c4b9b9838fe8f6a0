/*
 * Lists the selectable wash items of an order and keeps a running total in the hosting activity's
 * total_price text view. The constructor casts its context to WashCarOrderActivity, so the adapter
 * works only inside that activity. Each checkbox tap reads the total from that text, adds or
 * subtracts the item's new price and writes the result back, so the text must always hold a plain
 * number.
 */
package com.torvero.jialebang.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.Locale;

import com.torvero.jialebang.R;
import com.torvero.jialebang.bean.WashCarOrderBean;
import com.torvero.jialebang.ui.order.WashCarOrderActivity;
import com.torvero.jialebang.utils.AppUtil;

public class WashCarOrderTypeAdapter extends ListBaseAdapter<WashCarOrderBean.DataBean.XicheBean> {
    float multiple;
    private onSwipeListener mOnSwipeListener;
    WashCarOrderActivity act;

    public WashCarOrderTypeAdapter(Context context) {
        super(context);
        act = (WashCarOrderActivity) context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.adapter_washcarordertype;
    }

    public void setMultiple(float multiple){
        this.multiple=multiple;
    }
    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        WashCarOrderBean.DataBean.XicheBean bean = getDataList().get(position);
        TextView txt_price_1 = holder.getView(R.id.txt_price_1);
        txt_price_1.setText("¥"+bean.getBusines_price());
        txt_price_1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        txt_price_1.getPaint().setAntiAlias(true);//抗锯齿
        TextView txt_price_2 = holder.getView(R.id.txt_price_2);
        txt_price_2.setText("¥"+bean.getBusines_new_price());
        TextView txt_content = holder.getView(R.id.txt_content);
        txt_content.setText(bean.getBusines_name());
        CheckBox checkbox = holder.getView(R.id.checkbox);
        // Restores the row's check state from the bean on every bind, so a rebound view shows this
        // item's state and not an earlier one's.
        checkbox.setChecked(getDataList().get(position).check);

        checkbox.setOnClickListener(v -> {

            // Example: a total of 30.00 and a new price of 15 give 45.00 when checking, and 30.00
            // again when unchecking.
            float price = Float.valueOf(act.total_price.getText().toString());
            if (checkbox.isChecked()) {
                bean.check=true;
                price = price + Float.valueOf(bean.getBusines_new_price());
            } else {
                bean.check=false;
                price = price - Float.valueOf(bean.getBusines_new_price());
            }
            // Locale.US keeps a dot as the decimal separator, so Float.valueOf can read the text
            // again on the next tap.
            act.total_price.setText(String.format(Locale.US, "%.2f", price));
        });

        TextView txt_detail_news = holder.getView(R.id.txt_detail_news);
        // A default item is forced checked and made unclickable, overriding the state restored
        // above, and its bean is marked checked.
        if (bean.getBusines_def().equals("1")){//默认勾选
            checkbox.setChecked(true);
            checkbox.setFocusable(false);
            checkbox.setClickable(false);
            bean.check=true;
        }

        if(AppUtil.isEmpty(bean.getContent())){
            // INVISIBLE rather than GONE keeps the link's space in the layout.
            txt_detail_news.setVisibility(View.INVISIBLE);
        }else {
            txt_detail_news.setVisibility(View.VISIBLE);
        }

        txt_detail_news.setOnClickListener(v -> {
            if (mOnSwipeListener != null) {
                mOnSwipeListener.onItem(position);
            }
        });
        View v_line = holder.getView(R.id.v_line);
        // Only the last row hides its divider.
        if (position == getDataList().size() - 1){
            v_line.setVisibility(View.GONE);
        } else {
            v_line.setVisibility(View.VISIBLE);
        }
    }


    public void setOnItemListener(onSwipeListener listener) {
        mOnSwipeListener = listener;
    }

    public interface onSwipeListener {
        void onItem(int pos);
    }
}
