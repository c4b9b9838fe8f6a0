/*
 * Binds payment-history rows to a four-column row layout. Position 0 is drawn as a header with
 * fixed column titles on a grey background, and its top view is shown. Every other position reads
 * one HistoryPayBean: timestamps are formatted as yyyy-MM-dd, the price gets two decimals, and the
 * text is styled small and grey. The layout relies on the fragment putting an empty bean first.
 */
package com.torvero.jialebang.ui.address.history;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvero.jialebang.R;
import com.torvero.jialebang.adapter.ListBaseAdapter;
import com.torvero.jialebang.adapter.SuperViewHolder;
import com.torvero.jialebang.utils.AppUtil;

public class HistoryPayAdapter  extends ListBaseAdapter<HistoryPayBean> {



    public HistoryPayAdapter(Context context) {
        super(context);
    }


    @Override
    public int getLayoutId() {
        return R.layout.adapter_historypay;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {

        // At position 0 the bean is fetched but none of its fields are read, so the empty
        // placeholder is enough for the header.
        HistoryPayBean orderBean = getDataList().get(position);

        LinearLayout linearLayout = holder.getView(R.id.ll_alldata);
        TextView tv1 = holder.getView(R.id.tv_1);
        TextView tv2 = holder.getView(R.id.tv_2);
        TextView tv3 = holder.getView(R.id.tv_3);
        TextView tv4 = holder.getView(R.id.tv_4);


        holder.getView(R.id.v_bottom);
        View vTop = holder.getView(R.id.v_top);
        if (position == 0) {
            tv1.setText("缴费日期");
            tv2.setText("缴费期限");
            tv3.setText("费用");
            tv4.setText("缴费人");
            linearLayout.setBackgroundColor(Color.parseColor("#f4f4f4"));
        } else {
            // A missing pay time leaves the first cell empty instead of failing.
            if (!TextUtils.isEmpty(orderBean.getO_pay_time())) {
                // The pay time is a numeric string; AppUtil.getDateTime turns the parsed long into
                // a date in the given pattern.
                tv1.setText(AppUtil.getDateTime(Long.parseLong(orderBean.getO_pay_time()), "yyyy-MM-dd"));
            } else {
                tv1.setText("");
            }
            // The term is shown as "start~end", with both ends formatted through the same date
            // pattern.
            tv2.setText(AppUtil.getDateTime(Long.parseLong(orderBean.getStart_time()), "yyyy-MM-dd")+"~"+AppUtil.getDateTime(Long.parseLong(orderBean.getEnd_time()), "yyyy-MM-dd"));
            // The price string is parsed as a float and shown with two decimals; for example
            // "12.5" becomes "12.50", using the default locale's decimal sign.
            tv3.setText(String.format("%.2f", Float.parseFloat(orderBean.getO_final_price())));
            tv4.setText(orderBean.getTrue_name());
            linearLayout.setBackgroundColor(Color.parseColor("#ffffff"));
            // Data rows get 10sp grey text, while the header branch leaves the layout's own text
            // size and colour.
            tv1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            tv2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            tv3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            tv4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            tv1.setTextColor(Color.parseColor("#999999"));
            tv2.setTextColor(Color.parseColor("#999999"));
            tv3.setTextColor(Color.parseColor("#999999"));
            tv4.setTextColor(Color.parseColor("#999999"));
        }
        // The top view is visible only on the header row and hidden on every record row.
        if (position > 0) {
            vTop.setVisibility(View.GONE);
        } else {
            vTop.setVisibility(View.VISIBLE);
        }
    }


}
