/*
 * Lists the other car-wash packages for an order screen and closes once one is checked. The
 * package list and the two price TextViews come from the caller and are handed to the adapter. The
 * adapter, not this dialog, handles the choice and the price views; this dialog only reacts to the
 * check event by dismissing.
 */
package com.torvero.jialebang.ui.dialog;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.torvero.jialebang.R;
import com.torvero.jialebang.adapter.WashCarOrderOtherDialogAdapter;
import com.torvero.jialebang.bean.WashCarOrderBean;
import com.torvero.jialebang.common.BaseDialog;
import com.torvero.jialebang.ui.order.WashCarOrderActivity;
import com.torvero.jialebang.utils.AppUtil;

import java.util.List;

public class WashCarOrderDialog extends BaseDialog {
    private List<WashCarOrderBean.DataBean.XicheBean> typeList;
    //洗车其他套餐
    private WashCarOrderOtherDialogAdapter typeAdapter;
    private LRecyclerView recyclerView_type;
    private LRecyclerViewAdapter recyclerViewAdapter_type;
    WashCarOrderActivity act;
    private TextView txt_price;
    private TextView txt_price_2;

    public WashCarOrderDialog(
            Context context,
            List<WashCarOrderBean.DataBean.XicheBean> typeList,
            TextView txt_price,
            TextView txt_price_2
    ) {
        super(context);
        this.typeList = typeList;
        // The context must be a WashCarOrderActivity, or this cast throws ClassCastException; it
        // is passed on to the adapter.
        act = (WashCarOrderActivity) context;
        // These views belong to the calling screen, not to this dialog's layout.
        this.txt_price = txt_price;
        this.txt_price_2 = txt_price_2;
    }

    @Override
    protected void initWindow() {
        windowDeploy(-2.0F, -2.0F, 17);
        WindowManager.LayoutParams window = getWindow().getAttributes();
        // Adds 45 dp, converted to pixels for the screen, to whatever y offset windowDeploy left.
        // The attributes must be written back with setAttributes to take effect.
        window.y = window.y + AppUtil.dip2px(getContext(), 45);
        getWindow().setAttributes(window);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void initView() {
        recyclerView_type = (LRecyclerView) getView(R.id.l_recycler_view);
        typeAdapter = new WashCarOrderOtherDialogAdapter(act, txt_price, txt_price_2);
        recyclerViewAdapter_type = new LRecyclerViewAdapter(typeAdapter);
        recyclerView_type.setAdapter(recyclerViewAdapter_type);
        typeAdapter.setOnCheckListener(new WashCarOrderOtherDialogAdapter.onCheckListener() {
            @Override
            public void onChck(int pos) {
                // A check event closes the dialog, while onNChck below leaves it open.
                dismiss();

            }

            @Override
            public void onNChck(int pos) {

            }
        });

        // The list is fixed, so refresh and load-more are turned off after the layout manager is
        // set.
        recyclerView_type.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView_type.setPullRefreshEnabled(false);
        recyclerView_type.setLoadMoreEnabled(false);
    }

    @Override
    protected void initData() {
        typeAdapter.setDataList(typeList);
    }

    /**
     * No view is registered for clicks in this dialog, so there is nothing to handle here.
     */
    @Override
    protected void onViewClick(View v) {

    }

    @Override
    protected int initLayoutId() {
        return R.layout.dlg_washcarorder;
    }

}
