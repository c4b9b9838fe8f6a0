/*
 * Binds the selectable extra services on the wash-car order screen; each row shows the original
 * price struck through, the new price and a checkbox. Ticking or unticking a box flips the item's
 * check flag. It also adds or subtracts the item's new price from the total text field of the host
 * WashCarOrderActivity, so that field is the running sum shared by all rows. A tap on the info
 * view is passed by position to the listener set with setOnItemListener.
 */
package com.torvero.jialebang.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.torvero.jialebang.R;
import com.torvero.jialebang.bean.WashCarOrderBean;
import com.torvero.jialebang.ui.order.WashCarOrderActivity;
import com.torvero.jialebang.utils.AppUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class WashCarOrderOtherAdapter extends ListBaseAdapter<WashCarOrderBean.DataBean.MeirongBean> {

    private onSwipeListener mOnSwipeListener;
    float multiple;
    WashCarOrderActivity act;

    public WashCarOrderOtherAdapter(Context context) {
        super(context);
        // The context must be a WashCarOrderActivity, because any other context fails this cast.
        act = (WashCarOrderActivity) context;
    }

    public void setMultiple(float multiple) {
        this.multiple = multiple;
    }

    @Override
    public int getLayoutId() {
        return R.layout.adapter_washcarorderother;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        WashCarOrderBean.DataBean.MeirongBean dataBean = mDataList.get(position);
        TextView price_1 = holder.getView(R.id.txt_price_1);
        price_1.setText("¥" + dataBean.getBusines_price());
        price_1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);  //设置中间横线
        price_1.getPaint().setAntiAlias(true); //抗锯齿

        TextView price_2 = holder.getView(R.id.txt_price_2);
        price_2.setText("¥" + dataBean.getBusines_new_price());

        TextView other_title = holder.getView(R.id.other_title);
        other_title.setText(dataBean.getBusines_name());
        CheckBox checkBox = holder.getView(R.id.ck_other);
        // The checkbox mirrors the item's check flag on every bind, so recycled rows show the
        // right state.
        checkBox.setChecked(mDataList.get(position).check);

        // Replaces the text set above with the original price in two-decimal form, so 12.5 becomes
        // ¥12.50. A value that is not a number throws here.
        double other_price = Double.parseDouble(dataBean.getBusines_price());
        DecimalFormat df = new DecimalFormat("#0.00");
        String other_price_str = df.format(other_price);
        price_1.setText("¥" + other_price_str);

        checkBox.setVisibility(View.VISIBLE);   //多选按钮显示出来
        checkBox.setOnClickListener(v -> {
            // The total is read back from its own text and then updated. With 50.00 shown, ticking
            // an item priced 12.5 gives 62.50, and unticking it returns 50.00. US symbols keep a
            // dot as the decimal separator so that the next Float.valueOf can parse the total.
            float t_p = Float.valueOf(act.total_price.getText().toString());
            if (checkBox.isChecked()) {
                mDataList.get(position).check = true;
                t_p += Float.valueOf(dataBean.getBusines_new_price());
            } else {
                mDataList.get(position).check = false;
                t_p -= Float.valueOf(dataBean.getBusines_new_price());
            }

            DecimalFormat df1 = new DecimalFormat("#0.00", DecimalFormatSymbols.getInstance(Locale.US));
            String t_p_result = df1.format(t_p);
            act.total_price.setText(t_p_result);
        });
        // INVISIBLE rather than GONE keeps the row layout the same when the item has no content.
        if (AppUtil.isEmpty(dataBean.getContent())) {
            holder.getView(R.id.txt_info).setVisibility(View.INVISIBLE);
        } else {
            holder.getView(R.id.txt_info).setVisibility(View.VISIBLE);
        }

        holder.getView(R.id.txt_info).setOnClickListener(v -> {
            if (mOnSwipeListener != null) {
                mOnSwipeListener.onItem(position);
            }
        });
        View v_line = holder.getView(R.id.v_line);
        // The last row hides its divider line.
        if(position == getDataList().size()-1){
            v_line.setVisibility(View.GONE);
        } else {
            v_line.setVisibility(View.VISIBLE);
        }

    }


    public interface onSwipeListener {
        void onItem(int position);
    }

    public void setOnItemListener(onSwipeListener onSwipeListener) {
        mOnSwipeListener = onSwipeListener;
    }
}
