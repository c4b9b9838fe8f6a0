/*
 * Lists the user's cars for the room held in app-level state and reloads that list on every
 * resume. Swipe and tap callbacks from MineCarAdapter confirm and delete a car, open it for
 * editing, make it the default, or pick it. The type string from the launch bundle sets the mode:
 * in one mode a picked car is returned through setResult, and in pay-bill mode it is posted on
 * RxBus, the add button is hidden and the last car cannot be deleted. Each request is stored in
 * RxApiManager under a tag that onDestroy cancels.
 */
package com.torvero.jialebang.ui.mine.car;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.torvero.jialebang.R;
import com.torvero.jialebang.adapter.MineCarAdapter;
import com.torvero.jialebang.bean.AddressManageBean;
import com.torvero.jialebang.bean.MineCarBean;
import com.torvero.jialebang.bean.MineCarCodeBean;
import com.torvero.jialebang.common.BaseActivity;
import com.torvero.jialebang.data.event.EventCar;
import com.torvero.jialebang.data.retrofit.ApiUtil;
import com.torvero.jialebang.data.retrofit.RxApiManager;
import com.torvero.jialebang.data.retrofit.RxBus;
import com.torvero.jialebang.data.rx.RxHelper;
import com.torvero.jialebang.data.rx.RxSubscriber;
import com.torvero.jialebang.ui.dialog.OrderConfirmDialog;
import com.torvero.jialebang.ui.order.WashCarOrderActivity;
import com.torvero.jialebang.utils.AppUtil;
import com.torvero.jialebang.utils.baseutils.MyLog;
import com.torvero.jialebang.utils.baseutils.MyToast;

import io.reactivex.disposables.Disposable;

import java.io.Serializable;
import java.util.ArrayList;

public class MineCarActivity extends BaseActivity {

    /**
     * Mode string read from the bundle under the WASHCARORDERTYPE key. It stays null when there is
     * no bundle, and in that case onItem does nothing.
     */
    private String type;
    private LRecyclerView recyclerView;
    private LRecyclerViewAdapter recyclerViewAdapter = null;
    private MineCarAdapter mineCarAdapter;
    //数据集合
    private ArrayList<MineCarBean> list;
    /**
     * Kept as a field so that loadDelete's response can dismiss the same dialog that started the
     * delete. Each delete tap replaces it.
     */
    private OrderConfirmDialog dialog;
    /**
     * Empty-state layout. It is shown when there is no room info, when the list comes back empty,
     * or when the last car is deleted.
     */
    private RelativeLayout layout_car;
    @Override
    public void initView() {
        if (getBundle()!= null){
            type = getBundle().getString(WashCarOrderActivity.WASHCARORDERTYPE);
        }
        // In pay-bill mode the user can only pick an existing car, so the add entry is hidden.
        if (TextUtils.equals("PAYBILLSDETAILTYPE", type)) {
            getView(R.id.add_car).setVisibility(View.GONE);
        }
        setTitle("我的爱车");
        setHeaderLeft(R.mipmap.login_back);
        layout_car = (RelativeLayout) getView(R.id.layout_car);
        // getViewAndClick registers the view so that its taps reach onViewClick.
        getViewAndClick(R.id.add_car);

        recyclerView = (LRecyclerView) getView(R.id.l_recycler_view);
        mineCarAdapter = new MineCarAdapter(context);
        mineCarAdapter.setOnDelListener(new MineCarAdapter.onSwipeListener() {
            @Override
            public void onDel(int pos) {
                // The last-car guard applies only in pay-bill mode. In any other mode the only
                // remaining car can still be deleted.
                if (mineCarAdapter.getDataList().size() == 1){
                    if (TextUtils.equals("PAYBILLSDETAILTYPE", type)) {
                        MyToast.show(context,"爱车不能为空！");
                        return;
                    }
                }
                dialog = new OrderConfirmDialog(context, "是否删除该车辆", "是", "否");
                // The delete request is sent only after the user confirms. The dialog stays open
                // until loadDelete's response dismisses it.
                dialog.setListener(dialog1 -> loadDelete(pos));
                dialog.show();
            }

            @Override
            public void onEdit(int pos) {
                Bundle bundle = new Bundle();
                // Hands the bean to EditCarActivity under "TAG_BUNDLE". Any change shows up here
                // through the reload in onResume.
                bundle.putSerializable("TAG_BUNDLE",mineCarAdapter.getDataList().get(pos));
                startAct(EditCarActivity.class,bundle);
            }

            @Override
            public void onItem(int pos) {
                // This matches only when the caller stored the constant's own value under that
                // same key.
                if (TextUtils.equals(WashCarOrderActivity.WASHCARORDERTYPE,type)){
                    Intent intent = new Intent();
                    // The cast relies on MineCarBean being Serializable. Otherwise it throws
                    // ClassCastException at runtime.
                    intent.putExtra(WashCarOrderActivity.WASHCARORDERTYPE, (Serializable) mineCarAdapter.getDataList().get(pos));
                    MineCarActivity.this.setResult(RESULT_OK, intent);
                    finish();
                }
                // This is a separate check, not an else. In modes matching neither string, a tap
                // on an item does nothing.
                if (TextUtils.equals("PAYBILLSDETAILTYPE", type)) {
                        RxBus.getDefault().post(mineCarAdapter.getDataList().get(pos));
                        finish();
                }
            }

            @Override
            public void onDefault(int pos) {
                loadSetDefaultCar(pos);
            }
        });
        // The whole list arrives in one request, so pull-to-refresh and load-more are turned off
        // below.
        recyclerViewAdapter = new LRecyclerViewAdapter(mineCarAdapter);
        recyclerView.setAdapter(recyclerViewAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadMoreEnabled(false);



    }

    @Override
    public int initLayoutId() {
        return R.layout.act_minecar;
    }

    @Override
    public void initData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume brings in cars added or edited in EditCarActivity when the user
        // returns.
        loadData();
    }
    /**
     * 获取爱车列表
     */
    private void loadData() {
        // The room comes from an app-level value. Without it no request is sent and only the empty
        // state is shown.
        Object obj = getApp().getValue("HOMEFRAGMENT_VILLAGEINFO");
        AddressManageBean info = null;
        if (obj != null){
            info = (AddressManageBean) obj;
        }
        if (info == null){
            layout_car.setVisibility(View.VISIBLE);
            return;
        }
        // The raw-string API variant is used, so the response is parsed by hand below, first for
        // its code and then as MineCarCodeBean.
        Disposable subscribe = ApiUtil.INSTANCE.getApiService_GetString(context)
                .users_car(userDeta.getToken(),userDeta.getUid(),info.getRoom_id())
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<String>(context) {
                    @Override
                    protected void _onNext(String s) {
                        MyLog.d(s);
                        JSONObject jsonObject = JSON.parseObject(s);
                        int code = jsonObject.getIntValue("code");
                        if (code == 0){
                            MineCarCodeBean mineCarCodeBean = JSON.parseObject(s, MineCarCodeBean.class);
                            list = new ArrayList<>();

                            // The adapter is cleared before addAll, so repeated resumes replace
                            // the rows instead of appending duplicates.
                            mineCarAdapter.clear();
                            list.addAll(mineCarCodeBean.getData());
                            mineCarAdapter.addAll(list);
                            if(mineCarAdapter.getDataList().size() != 0){
                                layout_car.setVisibility(View.GONE);
                            }else{
                                layout_car.setVisibility(View.VISIBLE);
                            }
                        }else {
                            // A non-zero code whose msg starts with the "没有数据" prefix counts as an
                            // empty list: the rows are cleared and the empty state is shown with
                            // no toast. Any other message is shown as a toast and the current rows
                            // are left as they are.
                            if (!jsonObject.getString("msg").startsWith("没有数据")){
                                MyToast.show(context,jsonObject.getString("msg"));
                            }else {
                                mineCarAdapter.clear();
                                layout_car.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
        // Registered under this tag so that onDestroy can cancel it.
        RxApiManager.get().add("MineCarActivity_libiao", subscribe);
    }

    @Override
    public void onViewClick(View view) {
        switch (view.getId()){
            case R.id.add_car:
                startAct(EditCarActivity.class);
                break;
        }
    }
    /**
     * 删除爱车
     */
    private void loadDelete(int pos) {
        // The bean is captured before removal so that the success event can still carry it.
        MineCarBean mineCarBean =  mineCarAdapter.getDataList().get(pos);
        Disposable subscribe = ApiUtil.INSTANCE.getApiService_GetString(context)
                .user_del(userDeta.getToken(),userDeta.getUid(),mineCarBean.getId().toString())
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<String>() {
                    @Override
                    protected void _onNext(String s) {
                        dialog.dismiss();
                        MyLog.d(s);
                        org.json.JSONObject jsonObject = AppUtil.getJson(s);
                        MyToast.show(context,jsonObject.optString("msg"));
                        // Only on code 0 is the row removed locally. There is no reload from the
                        // server.
                        if (jsonObject.optInt("code") == 0){
                            mineCarAdapter.getDataList().remove(pos);
                            mineCarAdapter.notifyItemRemoved(pos);
                            // Example: with 3 rows, removing pos 1 leaves 2, and pos != 2, so rows
                            // from 1 onward (1 row) are rebound with their new positions. Removing
                            // pos 2 leaves 2, which equals pos, so nothing follows and the step is
                            // skipped.
                            if(pos != mineCarAdapter.getDataList().size()){ // 如果移除的是最后一个，忽略
                                mineCarAdapter.notifyItemRangeChanged(pos, mineCarAdapter.getDataList().size() - pos);
                            }
                            if (mineCarAdapter.getDataList().size() == 0){
                                layout_car.setVisibility(View.VISIBLE);
                            }
                            // Posts EventCar(2, null) when no car is left. Otherwise it posts
                            // EventCar(0, …) with the deleted car.
                            if (mineCarAdapter.getDataList().isEmpty()){
                                RxBus.getDefault().post(new EventCar(2,null));
                            }else {
                                RxBus.getDefault().post(new EventCar(0,mineCarBean));
                            }
                        }
                    }
                });
        RxApiManager.get().add("MineCarActivity_delete", subscribe);
    }
    /**
     * 设置默认车
     */
    private void loadSetDefaultCar(int pos) {
        Disposable subscribe = ApiUtil.INSTANCE.getApiService_GetString(context)
                .car_is_default(userDeta.getToken(),userDeta.getUid(),mineCarAdapter.getDataList().get(pos).getId())
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<String>() {
                    @Override
                    protected void _onNext(String  s) {
                        MyLog.d(s);
                        org.json.JSONObject jsonObject = AppUtil.getJson(s);
                        MyToast.show(context,jsonObject.optString("msg"));
                        // The default of 1 means a response with no code is treated as a failure.
                        if (jsonObject.optInt("code",1) == 0){
                            // Every flag is cleared first and then only the chosen car is set to
                            // "1", so exactly one row shows as default. notifyDataSetChanged then
                            // redraws all rows.
                            for (MineCarBean mineCarBean : mineCarAdapter.getDataList()) {
                                mineCarBean.setIs_default("0");
                            }
                            mineCarAdapter.getDataList().get(pos).setIs_default("1");
                            mineCarAdapter.notifyDataSetChanged();
                        }
                    }
                });
        RxApiManager.get().add("set_default_car", subscribe);
    }
    @Override
    protected void onDestroy() {
        // Cancels the requests registered under these tags when the screen is destroyed.
        super.onDestroy();
        RxApiManager.get().cancel("fuwu");
        RxApiManager.get().cancel("MineCarActivity_libiao");
        RxApiManager.get().cancel("MineCarActivity_delete");
        RxApiManager.get().cancel("set_default_car");
    }
}
