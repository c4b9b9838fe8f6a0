/*
 * Lists the user's approved payment accounts and lets each one be opened, unbound or deleted. The
 * listener set in initView handles two gestures. onItem hands the row's bean to
 * OnLineAvaiableActivity. onDel branches on the row's status: it confirms through a dialog before
 * unwrap_approve for "2" and calls del_approve directly for "-1". loadApproveList replaces the
 * adapter contents from approve_list. The header button opens AddAvaiableAccountActivity_1 with
 * request 10002, and the list reloads when that screen returns RESULT_OK with is_loadApproveList
 * "true". Each request is registered under a tag that onDestroy cancels.
 */
package com.torvero.jialebang.ui.property;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.torvero.jialebang.R;
import com.torvero.jialebang.adapter.AvaiableAccountAdapter;
import com.torvero.jialebang.bean.ApproveListBean;
import com.torvero.jialebang.bean.AvaiableAccountBean;
import com.torvero.jialebang.common.BaseActivity;
import com.torvero.jialebang.data.retrofit.ApiUtil;
import com.torvero.jialebang.data.retrofit.RxApiManager;
import com.torvero.jialebang.data.rx.RxHelper;
import com.torvero.jialebang.data.rx.RxSubscriber;
import com.torvero.jialebang.ui.dialog.AvaiableAccountDialog;
import com.torvero.jialebang.ui.dialog.CertificationDialog;
import com.torvero.jialebang.utils.AppUtil;
import com.torvero.jialebang.utils.baseutils.MyLog;
import com.torvero.jialebang.utils.baseutils.MyToast;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

import org.json.JSONObject;

public class AvaiableAccountAcitivity extends BaseActivity {

    /**
     * Extra key under which the tapped row's AvaiableAccountBean is handed to
     * OnLineAvaiableActivity.
     */
    public static final String AVAIABLEACCOUNTACTIVITY_TYPE =  "AVAIABLEACCOUNTACTIVITY_TYPE";

    private   LRecyclerView               recyclerView;
    private   LRecyclerViewAdapter        recyclerViewAdapter = null;
    private   AvaiableAccountAdapter      avaiableAccountAdapter ;
    /**
     * Backing copy of the last approve_list result; loadApproveList clears and refills it before
     * copying it into the adapter.
     */
    private   ArrayList<AvaiableAccountBean> list;
    /**
     * Holds the latest unbind-success dialog so that onDestroy can dismiss it.
     */
    private   CertificationDialog         successDialog;
    boolean flag = false;

    @Override
    public int initLayoutId() {
        return R.layout.act_avaiableaccount;
    }

    @Override
    public void initView() {
        setTitle("缴费账户");
        setHeaderLeft(R.mipmap.login_back);
        setHeaderRightTxt(R.string.avaiable_right);
        TextView headerRight = (TextView) getHeaderRight();
        // getDimension already returns pixels, so COMPLEX_UNIT_PX keeps the sp_15 size from being
        // scaled a second time.
        headerRight.setTextSize(TypedValue.COMPLEX_UNIT_PX , getResources().getDimension(R.dimen.sp_15));
        // Right-aligns the header text in the toolbar with a dp_7 right margin.
        Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT , ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0,0,getResources().getDimensionPixelSize(R.dimen.dp_7),0);
        layoutParams.gravity = Gravity.RIGHT;
        headerRight.setLayoutParams(layoutParams);
        // Registers this activity in the app's activity list; onDestroy removes it through
        // removeThisAct.
        getApp().getAct().add(this);
        recyclerView = (LRecyclerView) getView(R.id.l_recycler_view);
        avaiableAccountAdapter = new AvaiableAccountAdapter(context);
        avaiableAccountAdapter.setOnDelListener(new AvaiableAccountAdapter.onSwipeListener() {
            @Override
            public void onDel(int pos) {
                AvaiableAccountBean avaiableAccountBean = avaiableAccountAdapter.getDataList().get(pos);
                // Status "2" needs confirmation before unbinding and "-1" is deleted at once. Any
                // other status ignores the delete gesture.
                if ( avaiableAccountBean.getStatus().equals("2") ){
                    AvaiableAccountDialog avaiableAccountDialog = new AvaiableAccountDialog(context);
                    avaiableAccountDialog.setListener(dialog -> {
                        loadRemoveApprove(pos);//解绑小区
                    });
                    avaiableAccountDialog.show();
                }else if ( avaiableAccountBean.getStatus().equals("-1") ){
                    loadDeleteApprove(pos);  //删除小区记录
                }
            }

            @Override
            public void onItem(int pos) {
                Bundle bundle = new Bundle();
                bundle.putSerializable(AVAIABLEACCOUNTACTIVITY_TYPE , avaiableAccountAdapter.getDataList().get(pos));
                startAct(OnLineAvaiableActivity.class , bundle);
            }
        });
        // LRecyclerViewAdapter wraps the real adapter. Pull refresh and load more are turned off,
        // so rows change only through the load and remove methods here.
        recyclerViewAdapter = new LRecyclerViewAdapter(avaiableAccountAdapter);
        recyclerView.setAdapter(recyclerViewAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadMoreEnabled(false);



    }

    @Override
    public void initData() {
        list = new ArrayList<>();
        // Starts the adapter with an empty list, so it shows nothing until approve_list replies.
        avaiableAccountAdapter.addAll(list);
        loadApproveList();
    }

    @Override
    public void onViewClick(View view) {
        view.getId();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onRightClick(View view) {
        // Request code 10002 is matched in onActivityResult to decide whether to reload.
        startActivityForResult(new Intent(context , AddAvaiableAccountActivity_1.class) , 10002);
    }

    /**
     * 已绑定的小区
     */
    private void loadApproveList(){
        Disposable disposable = ApiUtil.INSTANCE.getApiService_GetString(context)
                .approve_list(userDeta.getToken(), userDeta.getUid())
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<String>(context) {
                    @Override
                    protected void _onNext(String s) {
                        MyLog.d(s);
                        JSONObject json = AppUtil.getJson(s);
                        if (json.optInt("code" , 1) == 0 ){
                            ApproveListBean bean = new Gson().fromJson(s, ApproveListBean.class);
                            // Replaces rather than appends, so reloading after adding an account
                            // does not duplicate rows.
                            list.clear();
                            list.addAll(bean.getData());
                            avaiableAccountAdapter.clear();
                            avaiableAccountAdapter.addAll(list);
                        }else {
                            // On an error code the adapter is emptied, but list keeps its old
                            // contents.
                            avaiableAccountAdapter.clear();
                            MyToast.show(AvaiableAccountAcitivity.this.context , json.optString("msg"));
                        }
                    }
                });
        RxApiManager.get().add("loadApproveList" , disposable);
    }



    private void loadRemoveApprove(int pos){
        Disposable disposable = ApiUtil.INSTANCE.getApiService_GetString(context)
                .unwrap_approve(avaiableAccountAdapter.getDataList().get(pos).getId())
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<String>(context) {
                    @Override
                    protected void _onNext(String s) {
                        MyLog.d(s);
                        JSONObject json = AppUtil.getJson(s);
                        if (json.optInt("code" , 1) == 0 ){
                            avaiableAccountAdapter.getDataList().remove(pos);
                            avaiableAccountAdapter.notifyItemRemoved(pos);
                            // Only the rows after the removed one shift, so only they are rebound.
                            // With 5 rows and pos 1, four rows remain and 3 rows starting at 1 are
                            // refreshed. Removing the last row needs no range update.
                            if ( pos != avaiableAccountAdapter.getDataList().size() )
                                avaiableAccountAdapter.notifyItemRangeChanged(pos, avaiableAccountAdapter.getDataList().size() - pos);
                            CertificationDialog certificationDialog = new CertificationDialog(AvaiableAccountAcitivity.this.context, "解绑成功");
                            successDialog = certificationDialog;
                            certificationDialog.show();
                            // A new Handler closes the success dialog after 3000 ms; successDialog
                            // still lets onDestroy close it first.
                            new Handler().postDelayed(() -> runOnUiThread(certificationDialog::dismiss) , 3000);
                        }else {
                            MyToast.show(AvaiableAccountAcitivity.this.context , json.optString("msg"));
                        }
                    }
                });
        RxApiManager.get().add("loadRemoveApprove" , disposable);
    }


    private void loadDeleteApprove(int pos){
        // The bean is captured so that the reply handler can find its current index with indexOf
        // instead of relying on pos.
        AvaiableAccountBean bean = avaiableAccountAdapter.getDataList().get(pos);
        Disposable disposable = ApiUtil.INSTANCE.getApiService_GetString(context)
                .del_approve(bean.getId())
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<String>(context) {
                    @Override
                    protected void _onNext(String s) {
                        MyLog.d(s);
                        JSONObject json = AppUtil.getJson(s);
                        // The server message is shown for every reply, success or failure.
                        MyToast.show(AvaiableAccountAcitivity.this.context , json.optString("msg"));
                        int index = avaiableAccountAdapter.getDataList().indexOf(bean);
                        // Removal needs both code 0 (a missing code counts as 1) and the bean
                        // still being in the list.
                        if (json.optInt("code" , 1) == 0 && index >= 0 ){
                            avaiableAccountAdapter.getDataList().remove(index);
                            avaiableAccountAdapter.notifyItemRemoved(index);
                            if ( index != avaiableAccountAdapter.getDataList().size() )
                                avaiableAccountAdapter.notifyItemRangeChanged(index ,avaiableAccountAdapter.getDataList().size() - index);
                        }
                    }
                });
        RxApiManager.get().add("loadDeleteApprove" , disposable);
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyLog.e("------>， AvaiableAccountAcitivity。onDestroy()");
        RxApiManager.get().cancel("loadApproveList");
        RxApiManager.get().cancel("loadCityId");
        RxApiManager.get().cancel("loadRemoveApprove");
        RxApiManager.get().cancel("loadDeleteApprove");
        if ( successDialog != null )
            successDialog.dismiss();
        cancelProgressDialog();
        getApp().removeThisAct(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK (-1) is handled, and request 10002 reloads only when the returned flag
        // equals "true".
        if ( resultCode == -1 ){
            Bundle extras = data.getExtras();
            switch (requestCode){
                case 10002:
                    String is_loadApproveList = extras.getString("is_loadApproveList", "");
                    if ( is_loadApproveList.equals("true") )
                        loadApproveList();
                    break;
            }
        }
    }
}
