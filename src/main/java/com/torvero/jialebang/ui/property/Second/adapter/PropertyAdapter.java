/*
 * Binds HistoryPayBean records into four-column rows of adapter_historypay: pay date, service
 * period, price and name. A bean without a pay time yields a row of empty cells. Every row gets
 * the same small grey styling, and only the first row shows the v_top view.
 */
package com.torvero.jialebang.ui.property.Second.adapter;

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
import com.torvero.jialebang.ui.address.history.HistoryPayBean;
import com.torvero.jialebang.utils.AppUtil;

public class PropertyAdapter extends ListBaseAdapter<HistoryPayBean> {

    public PropertyAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.adapter_historypay;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        HistoryPayBean bean = getDataList().get(position);

        LinearLayout llRoot = (LinearLayout) holder.getView(R.id.ll_root);
        TextView tvPayTime = (TextView) holder.getView(R.id.tv_1);
        TextView tvPeriod = (TextView) holder.getView(R.id.tv_2);
        TextView tvPrice = (TextView) holder.getView(R.id.tv_3);
        TextView tvName = (TextView) holder.getView(R.id.tv_4);

        // A blank row (an empty HistoryPayBean, as GardenActivity and HeatingActivity add) keeps
        // its cells empty. Otherwise the time fields must be numeric strings and the price must
        // parse as a float.
        if (!TextUtils.isEmpty(bean.getO_pay_time())) {
            // The times reach AppUtil.getDateTime as longs, and the period joins the start and end
            // dates with "~". start_time and end_time get no empty check, so they must be numeric
            // whenever o_pay_time is set.
            tvPayTime.setText(AppUtil.getDateTime(Long.parseLong(bean.getO_pay_time()),"yyyy-MM-dd"));
            tvPeriod.setText(AppUtil.getDateTime(Long.parseLong(bean.getStart_time()),"yyyy-MM-dd")+"~"+AppUtil.getDateTime(Long.parseLong(bean.getEnd_time()),"yyyy-MM-dd"));
            // Rounds to two decimals, so "12.5" becomes "12.50"; String.format uses the default
            // locale, so the decimal mark may be a comma.
            tvPrice.setText(String.format("%.2f",Float.parseFloat(bean.getO_final_price())));
            tvName.setText(bean.getTrue_name());
        } else {
            tvPayTime.setText("");
            tvPeriod.setText("");
            tvPrice.setText("");
            tvName.setText("");
        }


        //style
        llRoot.setBackgroundColor(Color.parseColor("#ffffff"));
        tvPayTime.setTextSize(TypedValue.COMPLEX_UNIT_SP,10);
        tvPeriod.setTextSize(TypedValue.COMPLEX_UNIT_SP,10);
        tvPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP,10);
        tvName.setTextSize(TypedValue.COMPLEX_UNIT_SP,10);
        tvPayTime.setTextColor(Color.parseColor("#999999"));
        tvPeriod.setTextColor(Color.parseColor("#999999"));
        tvPrice.setTextColor(Color.parseColor("#999999"));
        tvName.setTextColor(Color.parseColor("#999999"));

        View vBottom = holder.getView(R.id.v_bottom);
        View vTop = holder.getView(R.id.v_top);
        // Only position 0 shows vTop, and every later row hides it.
        if (position>0){
            vTop.setVisibility(View.GONE);
        } else {
            vTop.setVisibility(View.VISIBLE);
        }

    }
}
