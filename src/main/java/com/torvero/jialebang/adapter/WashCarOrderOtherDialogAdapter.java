/*
 * Binds the single-choice wash options in the order dialog; each row shows a struck-through
 * original price, the new price and a checkbox. A tap updates two price labels supplied by the
 * caller and adjusts the total text of the host WashCarOrderActivity. It then reports the position
 * to the check listener as a selection or a deselection.
 */
package com.torvero.jialebang.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.widget.CheckBox;
import android.widget.TextView;

import com.torvero.jialebang.R;
import com.torvero.jialebang.bean.WashCarOrderBean;
import com.torvero.jialebang.ui.order.WashCarOrderActivity;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class WashCarOrderOtherDialogAdapter extends ListBaseAdapter<WashCarOrderBean.DataBean.XicheBean> {

    private onCheckListener mOnCheckListener;
    WashCarOrderActivity act;
    private TextView price_2;
    private TextView price;

    public WashCarOrderOtherDialogAdapter(Context context, TextView price, TextView price_2) {
        super(context);
        // The context must be a WashCarOrderActivity, or this cast fails.
        act = (WashCarOrderActivity) context;
        this.price = price;
        this.price_2 = price_2;
    }

    @Override
    public int getLayoutId() {
        return R.layout.adapter_washcarorderdialog;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        WashCarOrderBean.DataBean.XicheBean dataBean = mDataList.get(position);
        TextView price_1 = holder.getView(R.id.txt_price_1);
        price_1.setText("¥" + dataBean.getBusines_price());
        price_1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);  //设置中间横线
        price_1.getPaint().setAntiAlias(true); //抗锯齿
        TextView new_price = holder.getView(R.id.txt_price_2);
        new_price.setText(dataBean.getBusines_new_price());

        TextView txt_wash_name = holder.getView(R.id.txt_wash_name);
        CheckBox checkBox = holder.getView(R.id.ck_other);
        // The box follows the item's check flag on each bind; this adapter only reads that flag
        // and never changes it.
        if(mDataList.get(position).check){
            checkBox.setChecked(true);
        }else{
            checkBox.setChecked(false);
        }


        checkBox.setOnClickListener(v -> {
            float t_p = Float.valueOf(act.total_price.getText().toString());

            if (checkBox.isChecked()) {
                price.setText(mDataList.get(position).getBusines_new_price());
                price_2.setText("¥"+mDataList.get(position).getBusines_price());

                checkBox.setChecked(true);

                // Swaps the old choice for the new one in the total by subtracting the first item
                // still flagged as checked and then adding the tapped item. With 50.00 shown, an
                // earlier choice at 20 and a new one at 30, the total becomes 60.00.
                for (int i = 0; i < mDataList.size(); i++) {
                    WashCarOrderBean.DataBean.XicheBean xicheBean = mDataList.get(i);
                    if(xicheBean.check){
                        t_p -= Float.valueOf(xicheBean.getBusines_new_price());
                        break;
                    }
                }
                t_p += Float.valueOf(dataBean.getBusines_new_price());

                mOnCheckListener.onChck(position);
            } else {

                // Unticking resets both labels to zero and subtracts the tapped price, so 60.00
                // minus 30 leaves 30.00.
                price.setText("0.00");
                price_2.setText("¥0.00");
                checkBox.setChecked(false);

                t_p -= Float.valueOf(dataBean.getBusines_new_price());

                mOnCheckListener.onNChck(position);
            }

            // US symbols keep a dot as the decimal separator so that the total can be parsed again
            // on the next tap.
            DecimalFormat df1 = new DecimalFormat("#0.00", DecimalFormatSymbols.getInstance(Locale.US));
            String t_p_result = df1.format(t_p);
            act.total_price.setText(t_p_result);
        });

    }

    public interface onCheckListener {
        void onChck(int position);

        void onNChck(int position);
    }

    public void setOnCheckListener(onCheckListener onCheckListener) {
        mOnCheckListener = onCheckListener;
    }
}
