/*
 * A centered dialog for picking one repair type from a list shown in an LRecyclerView, with
 * refresh and load-more turned off. initData fills the adapter and restores the last confirmed
 * choice from the static checkId. Confirm copies the first checked item's id into checkId and
 * closes the dialog, and cancel just closes it. The choice is stored only in that field. No
 * listener is called.
 */
package com.torvero.jialebang.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.torvero.jialebang.R;
import com.torvero.jialebang.adapter.MainTainDialogAdapter;
import com.torvero.jialebang.bean.MaintainTypeBean;
import com.torvero.jialebang.common.BaseDialog;
import com.torvero.jialebang.ui.area.MaintainActivity;
import com.torvero.jialebang.utils.AppUtil;
import com.torvero.jialebang.utils.baseutils.MyToast;

import java.util.List;

public class MainTainDialog extends BaseDialog {

    private List<MaintainTypeBean.DataBean> list;
    public MainTainDialog(Context context, List<MaintainTypeBean.DataBean> list){
        super( context );
        this.list = list;
        // The context must be a MaintainActivity, or this cast throws ClassCastException. The
        // adapter is built with that activity.
        activity = (MaintainActivity) context;
    }
    private MaintainActivity activity;

    @Override
    protected int initLayoutId() {
        return R.layout.dlg_maintain;
    }

    @Override
    protected void initWindow() {
        windowDeploy( -2, -2, Gravity.CENTER );

        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.y += AppUtil.dip2px( getContext(), 45 );
        getWindow().setAttributes( attributes );

        setCancelable( true );
        setCanceledOnTouchOutside( true );
    }

    @Override
    protected void initView() {
        getViewAndClick( R.id.dlg_main );
        getViewAndClick( R.id.dlg_cancel );
        getViewAndClick( R.id.dlg_confirm );

        recyclerView_type =(LRecyclerView) getView(R.id.l_recycler_view);
        typeAdapter = new MainTainDialogAdapter(activity,null);
        recyclerViewAdapter_type = new LRecyclerViewAdapter(typeAdapter);
        recyclerView_type.setAdapter( recyclerViewAdapter_type );
        recyclerView_type.setLayoutManager( new LinearLayoutManager(getContext()) );
        recyclerView_type.setPullRefreshEnabled(false);
        recyclerView_type.setLoadMoreEnabled(false);
    }

    /**
     * Because this field is static, the confirmed id outlives each dialog and is shared by every
     * instance in the process.
     */
    private static String checkId = "";
    private LRecyclerViewAdapter recyclerViewAdapter_type;
    private LRecyclerView recyclerView_type;
    private MainTainDialogAdapter typeAdapter;

    @Override
    protected void initData() {
        if (list != null) {
            typeAdapter.addAll(list);
            // Check flags are rewritten only when an id was confirmed before. In that case, the
            // item whose id equals checkId is checked and all others are unchecked.
            if (AppUtil.isNoEmpty(checkId)) {
                for (MaintainTypeBean.DataBean dataBean : typeAdapter.getDataList()) {
                    if (dataBean.getId().equals(checkId)) {
                        dataBean.check = true;
                    }else {
                        dataBean.check = false;
                    }
                }
            }
        }
    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.dlg_cancel:
                dismiss();
                break;
            case R.id.dlg_confirm:
                // The first checked item in list order wins. If nothing is checked, checkId keeps
                // whatever it held before.
                for (MaintainTypeBean.DataBean dataBean : typeAdapter.getDataList()) {
                    if (dataBean.check) {
                        checkId = dataBean.getId();
                        break;
                    }
                }
                // Because checkId is not cleared when nothing is checked, this toast appears only
                // while no id has been confirmed in the process.
                if (AppUtil.isEmpty(checkId)) {
                    MyToast.show( getContext(), "请选择报修类型！" );
                    break;
                }
                dismiss();
                break;
        }
    }
}
