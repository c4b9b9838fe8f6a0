/*
 * Lets the user pick one of up to three price options and confirm it. The constructor's list fills
 * the labels in initData, each shown as the value followed by 元, with unused labels hidden.
 * Tapping a label highlights it, greys the others and records its index in flag. The confirm
 * button turns that index back into the list entry, stores it as the dialog's tag and notifies the
 * listener before dismissing.
 */
package com.torvero.jialebang.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.torvero.jialebang.R;
import com.torvero.jialebang.common.BaseDialog;
import com.torvero.jialebang.utils.AppUtil;
import com.torvero.jialebang.utils.baseutils.MyToast;

import java.util.List;

public class EmailDialog extends BaseDialog {
    /**
     * Index of the chosen price label: -1 until a label is tapped, then 0, 1 or 2, matching the
     * position in price.
     */
    int flag = -1;
    private TextView txt_price, txt_price1, txt_price2;

    /**
     * Only sizes 1 to 3 change the labels in initData; with any other size they keep the layout's
     * defaults.
     */
    private List<String> price;

    public EmailDialog(Context context, List<String> price) {
        super(context);
        this.price = price;
    }

    @Override
    protected void initWindow() {
        windowDeploy(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.y += AppUtil.dip2px(getContext(), 45);
        getWindow().setAttributes(params);
        setCancelable(true);
        setCanceledOnTouchOutside(true);

    }

    @Override
    protected void initView() {
        txt_price = getView(R.id.txt_price);
        txt_price.setOnClickListener(this);
        txt_price1 = getView(R.id.txt_price1);
        txt_price1.setOnClickListener(this);
        txt_price2 = getView(R.id.txt_price2);
        txt_price2.setOnClickListener(this);
        getViewAndClick(R.id.dlg_email_button);
    }

    @Override
    protected void initData() {
        // Example: price ["50", "100"] shows "50元" and "100元" and hides the third label.
        if (price.size() == 1) {
            txt_price.setText(price.get(0) + "元");
            txt_price.setVisibility(View.VISIBLE);
            txt_price1.setVisibility(View.GONE);
            txt_price2.setVisibility(View.GONE);
        } else if (price.size() == 2) {
            txt_price.setText(price.get(0) + "元");
            txt_price.setVisibility(View.VISIBLE);
            txt_price1.setText(price.get(1) + "元");
            txt_price1.setVisibility(View.VISIBLE);
            txt_price2.setVisibility(View.GONE);
        } else if (price.size() == 3) {
            txt_price.setText(price.get(0) + "元");
            txt_price.setVisibility(View.VISIBLE);
            txt_price1.setText(price.get(1) + "元");
            txt_price1.setVisibility(View.VISIBLE);
            txt_price2.setText(price.get(2) + "元");
            txt_price2.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.txt_price:
                // The selected label gets the checked drawable and light text, and the other two
                // are reset, so only one looks chosen.
                txt_price.setBackgroundResource(R.drawable.circle_sharp_check);
                txt_price1.setBackgroundResource(R.drawable.circle_sharp);
                txt_price2.setBackgroundResource(R.drawable.circle_sharp);
                txt_price.setTextColor(Color.parseColor("#fcfcfc"));
                txt_price1.setTextColor(Color.parseColor("#999999"));
                txt_price2.setTextColor(Color.parseColor("#999999"));
                flag=0;
                break;
            case R.id.txt_price1:
                txt_price1.setBackgroundResource(R.drawable.circle_sharp_check);
                txt_price.setBackgroundResource(R.drawable.circle_sharp);
                txt_price2.setBackgroundResource(R.drawable.circle_sharp);
                txt_price1.setTextColor(Color.parseColor("#fcfcfc"));
                txt_price.setTextColor(Color.parseColor("#999999"));
                txt_price2.setTextColor(Color.parseColor("#999999"));
                flag=1;
                break;
            case R.id.txt_price2:
                txt_price2.setBackgroundResource(R.drawable.circle_sharp_check);
                txt_price1.setBackgroundResource(R.drawable.circle_sharp);
                txt_price.setBackgroundResource(R.drawable.circle_sharp);
                txt_price2.setTextColor(Color.parseColor("#fcfcfc"));
                txt_price.setTextColor(Color.parseColor("#999999"));
                txt_price1.setTextColor(Color.parseColor("#999999"));
                flag=2;
                break;
            // Example: price ["50", "100"], second label tapped, flag 1, so the tag becomes "100"
            // without the 元 suffix.
            case R.id.dlg_email_button:
                if(getListener()!=null && flag==0){
                    setTag(price.get(0));
                    getListener().onDlgConfirm(this);
                }else if (getListener()!=null && flag==1){
                    setTag(price.get(1));
                    getListener().onDlgConfirm(this);
                }else if (getListener()!=null && flag==2){
                    setTag(price.get(2));
                    getListener().onDlgConfirm(this);
                }else{
                    MyToast.show(getContext(),"请选择金额！");
                    return;
                }
                // Dismissal happens only after a listener was called with a chosen price.
                dismiss();
                break;

        }
    }

    @Override
    protected int initLayoutId() {
        return R.layout.dlg_email;
    }
}
