/*
 * Shows the user's saved addresses as a list, with per-row delete, edit, set-default, pick and
 * payment-history actions. loadData refetches the whole list on every onResume and replaces the
 * adapter rows. loadDelete and loadSetDefaultAddress patch the adapter's own data list in place
 * once the server replies with code 0. The string stored under ADDRESSMANAGEACTIVITY_TYPE in the
 * launch bundle sets the pick mode: in a pick mode, tapping a row or making it default can hand
 * that row back to the caller through setResult and finish. Each request's Disposable is
 * registered with RxApiManager under a tag, so onDestroy can cancel it by that tag.
 */
package com.torvero.jialebang.ui.address;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.torvero.jialebang.R;
import com.torvero.jialebang.adapter.AddressManageAdaptre;
import com.torvero.jialebang.bean.AddressManageBean;
import com.torvero.jialebang.bean.AddressManageCodeBean;
import com.torvero.jialebang.common.BaseActivity;
import com.torvero.jialebang.common.BaseDialog;
import com.torvero.jialebang.data.retrofit.ApiUtil;
import com.torvero.jialebang.data.retrofit.RxApiManager;
import com.torvero.jialebang.data.rx.RxHelper;
import com.torvero.jialebang.data.rx.RxSubscriber;
import com.torvero.jialebang.ui.dialog.OrderConfirmDialog;
import com.torvero.jialebang.utils.AppUtil;
import com.torvero.jialebang.utils.baseutils.MyLog;
import com.torvero.jialebang.utils.baseutils.MyToast;

import io.reactivex.disposables.Disposable;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Description:地址管理
 */
public class AddressManageActivity extends BaseActivity {
    private LRecyclerView recyclerView;
    /**
     * Holds the rows from the last successful fetch; loadData clears and refills it before copying
     * it into the adapter, while delete and set-default work on the adapter's data list instead.
     */
    private ArrayList<AddressManageBean> list;
    /**
     * Wraps addressManageAdaptre for the LRecyclerView; the notify calls in this class go to the
     * inner adapter.
     */
    private LRecyclerViewAdapter recyclerViewAdapter = null;
    private AddressManageAdaptre addressManageAdaptre;
    /**
     * Bundle key whose value picks the mode checked in onItem and after set-default; the same mode
     * string is reused as the extra key of the result Intent.
     */
    public static final String ADDRESSMANAGEACTIVITY_TYPE = "ADDRESSMANAGEACTIVITY_TYPE";
    @Override
    public void initView() {
        setHeaderLeft(R.mipmap.login_back);
        setTitle(R.string.address_manager_title);
        getViewAndClick(R.id.add_address);
        recyclerView = (LRecyclerView) getView(R.id.l_recycler_view);
        addressManageAdaptre = new AddressManageAdaptre(context);
        // Every callback receives pos, the row's index in the adapter's data list at the moment of
        // the tap.
        addressManageAdaptre.setOnDelListener(new AddressManageAdaptre.onSwipeListener() {
            @Override
            public void onDel(int pos) {
                //删除
                OrderConfirmDialog dialog = new OrderConfirmDialog(context, "是否删除该地址", "是", "否");
                // The delete request is only sent from the confirm callback; nothing in this
                // listener handles the other button.
                dialog.setListener(new BaseDialog.IConfirmListener() {
                    @Override
                    public void onDlgConfirm(BaseDialog confirmDialog) {
                        loadDelete(pos);
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }

            @Override
            public void onEdit(int pos) {
                //编辑
                Bundle bundle = new Bundle();
                // Passes the tapped row to the edit screen; changes made there show up through the
                // reload in onResume.
                bundle.putSerializable("TAG_BUNDLE",addressManageAdaptre.getDataList().get(pos));
                startAct(AddressEditActivity.class,bundle);
            }

            @Override
            public void onCheck(int pos) {
                //设置默认地址
                loadSetDefaultAddress(pos);
            }

            @Override
            public void onItem(int pos) {
                // With no launch bundle, no branch matches and a tap does nothing. In this mode a
                // row whose auth is "0" gets the under-review toast, and any other value is
                // returned to the caller.
                if (getBundle()!=null&&getBundle().getString(ADDRESSMANAGEACTIVITY_TYPE).equals("MAINTAINACTIVITY_TYPE")) {
                    if (addressManageAdaptre.getDataList().get(pos).getAuth().equals("0")){
                        MyToast.show(context, "您的房屋正在审核中，请耐心等候。");
                    }else {
                        Intent intent = new Intent();
                        // The extra is stored under the mode's own name, so the caller reads it
                        // back with the same string it passed in.
                        intent.putExtra("MAINTAINACTIVITY_TYPE", (Serializable) addressManageAdaptre.getDataList().get(pos));
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }else  if(getBundle()!=null&&getBundle().getString(ADDRESSMANAGEACTIVITY_TYPE).equals("ORDERCONFIRMACTIVITY_TYPE")){
                    // This mode is stricter than the others: only auth exactly "1" is returned,
                    // and any other value, not just "0", shows the toast.
                    if (addressManageAdaptre.getDataList().get(pos).getAuth().equals("1")) {
                        Intent intent = new Intent();
                        intent.putExtra("ORDERCONFIRMACTIVITY_TYPE", (Serializable) addressManageAdaptre.getDataList().get(pos));
                        setResult(RESULT_OK, intent);
                        finish();
                    }else {
                        MyToast.show(context, "您的房屋正在审核中，请耐心等候。");
                    }

                }else  if (getBundle()!=null&&getBundle().getString(ADDRESSMANAGEACTIVITY_TYPE).equals("ADDAVAIABLEACCOUNTACTIVITY_TYPE")) {
                    Intent intent = new Intent();
                    intent.putExtra("ADDAVAIABLEACCOUNTACTIVITY_TYPE", (Serializable) addressManageAdaptre.getDataList().get(pos));
                    setResult(RESULT_OK, intent);
                    finish();

                }  else if (getBundle()!=null&&getBundle().getString(ADDRESSMANAGEACTIVITY_TYPE).equals("HOMEFRAGMENT_TYPE")) {
                    Intent intent = new Intent();
                    intent.putExtra("HOMEFRAGMENT_TYPE", (Serializable) addressManageAdaptre.getDataList().get(pos));
                    setResult(RESULT_OK, intent);
                    finish();
                }else  if (getBundle()!=null&&getBundle().getString(ADDRESSMANAGEACTIVITY_TYPE).equals("PAYBILLS_TYPE")) {
                    // Same auth rule as the MAINTAINACTIVITY_TYPE mode: only auth "0" is refused.
                    AddressManageBean manageBean = addressManageAdaptre.getDataList().get(pos);
                    if (manageBean.getAuth().equals("0")){
                        MyToast.show(context, "您的房屋正在审核中，请耐心等候。");
                    }else {
                        Intent intent = new Intent();
                        intent.putExtra("PAYBILLS_TYPE", manageBean);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            }

            @Override
            public void history(int pos) {
                Bundle bundle = new Bundle();
                // HistoryPayActivity reads the row under "data". It also reads "page", which is
                // not set here, so Bundle.getInt yields 0 and the first tab is chosen.
                bundle.putSerializable("data", addressManageAdaptre.getDataList().get(pos));
                startAct(HistoryPayActivity.class , bundle);

            }
        });
        recyclerViewAdapter = new LRecyclerViewAdapter(addressManageAdaptre);
        recyclerView.setAdapter(recyclerViewAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Pull-to-refresh and load-more are off; the list is only refreshed by the fetch in
        // onResume.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadMoreEnabled(false);
    }

    @Override
    public void initData() {
        list = new ArrayList();
        // Starts the adapter with zero rows; real rows arrive when loadData's reply is handled.
        addressManageAdaptre.addAll(list);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetching on each resume picks up addresses added or edited in AddressEditActivity once
        // the user comes back.
        loadData();
    }

    //获取地址列表
    private void loadData() {
        // The service returns the raw response body as a String. It is parsed here twice: once as
        // a JSONObject to read code and msg, and once with Gson for the rows.
        Disposable disposable = ApiUtil.INSTANCE.getApiService_GetString(context).user_address(userDeta.getToken(), userDeta.getUid())
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<String>() {
                    @Override
                    protected void _onNext(String response) {
                        MyLog.d(response);
                        JSONObject json = AppUtil.getJson(response);
                        // optInt("code") yields 0 when the key is missing or not a number, so such
                        // a reply is treated as success here. The delete and default handlers pass
                        // 1 as the fallback and treat it as failure.
                        if (json.optInt("code") == 0) {
                            AddressManageCodeBean addressManageBean = new Gson().fromJson(response,AddressManageCodeBean.class);
                            // Both the field list and the adapter are cleared before adding, so
                            // repeated resumes replace the rows rather than appending duplicates.
                            list.clear();
                            list.addAll(addressManageBean.getData());
                            addressManageAdaptre.clear();
                            addressManageAdaptre.addAll(list);
                        } else {
                            MyToast.show(context, json.optString("msg"));
                        }

                    }
                });
        // The tag lets onDestroy cancel this request.
        RxApiManager.get().add("user_address", disposable);
    }

    //删除
    private void loadDelete(final int pos) {
        // pos is the row index at tap time. The row is taken here and looked up again by its id
        // when the reply arrives, since the list may have changed in between.
        final AddressManageBean deleteBean = addressManageAdaptre.getDataList().get(pos);
        Disposable disposable = ApiUtil.INSTANCE.getApiService_GetString(context).del_address(userDeta.getToken(), userDeta.getUid(), deleteBean.getId())
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<String>(context) {
                    @Override
                    protected void _onNext(String response) {
                        MyLog.d(response);
                        JSONObject json = AppUtil.getJson(response);
                        // The server's msg is shown whether the delete succeeded or not.
                        MyToast.show(context, json.optString("msg"));
                        if (json.optInt("code", 1) == 0) {
                            // If the deleted address is the one stored app-wide under
                            // HOMEFRAGMENT_VILLAGEINFO, that entry is removed so the store no
                            // longer holds a deleted address.
                            AddressManageBean villageInfo = (AddressManageBean) getApp().getValue("HOMEFRAGMENT_VILLAGEINFO");
                            if(villageInfo!=null && deleteBean.getId().equals(villageInfo.getId())){
                                getApp().removeValue("HOMEFRAGMENT_VILLAGEINFO");
                            }
                            int index = -1;
                            for (int i = 0; i < addressManageAdaptre.getDataList().size(); i++) {
                                if (deleteBean.getId().equals(addressManageAdaptre.getDataList().get(i).getId())) {
                                    index = i;
                                    break;
                                }
                            }
                            // An index of -1 means no row with that id is in the list any more,
                            // for example after a reload, so the view is left as it is.
                            if (index >= 0) {
                                addressManageAdaptre.getDataList().remove(index);
                                // Rows after the removed index shift up by one, so they are rebound
                                // with their new indexes. Example: deleting index 1 of 5 leaves 4
                                // rows and rebinds rows 1 to 3 (count 4 - 1 = 3). Deleting the last
                                // row (index 4) leaves size 4, equal to index, so nothing is rebound.
                                addressManageAdaptre.notifyItemRemoved(index);
                                if (index != addressManageAdaptre.getDataList().size()) {
                                    addressManageAdaptre.notifyItemRangeChanged(index, addressManageAdaptre.getDataList().size() - index);
                                }
                            }
                        }

                    }
                });
        RxApiManager.get().add("user_address_delete", disposable);

    }

    //设置默认地址
    private void loadSetDefaultAddress(final int pos) {
        // The id sent is that of the row at pos at tap time, and the reply handler below indexes
        // the list with the same pos.
        Disposable disposable = ApiUtil.INSTANCE.getApiService_GetString(context).set_default_address(userDeta.getToken(), userDeta.getUid(), addressManageAdaptre.getDataList().get(pos).getId())
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<String>(context) {
                    @Override
                    protected void _onNext(String response) {
                        MyLog.d(response);
                        JSONObject json = AppUtil.getJson(response);
                        MyToast.show(context, json.optString("msg"));
                        // Every row is reset to "0" and then the tapped row is set to "1", so
                        // exactly one row is marked default locally.
                        if (json.optInt("code", 1) == 0) {
                            for (AddressManageBean addressManageBean : addressManageAdaptre.getDataList()) {
                                addressManageBean.setIs_default("0");
                            }
                            addressManageAdaptre.getDataList().get(pos).setIs_default("1");
                            addressManageAdaptre.notifyDataSetChanged();
                            // After a successful default change, the same mode branches and auth
                            // rules as onItem apply, so in a pick mode the new default may also be
                            // returned to the caller.
                            if (getBundle()!=null&&getBundle().getString(ADDRESSMANAGEACTIVITY_TYPE).equals("MAINTAINACTIVITY_TYPE")) {
                                if (addressManageAdaptre.getDataList().get(pos).getAuth().equals("0")){
                                    MyToast.show(context, "您的房屋正在审核中，请耐心等候。");
                                }else {
                                    Intent intent = new Intent();
                                    intent.putExtra("MAINTAINACTIVITY_TYPE", (Serializable) addressManageAdaptre.getDataList().get(pos));
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }
                            }else  if(getBundle()!=null&&getBundle().getString(ADDRESSMANAGEACTIVITY_TYPE).equals("ORDERCONFIRMACTIVITY_TYPE")){
                                if (addressManageAdaptre.getDataList().get(pos).getAuth().equals("1")){
                                    Intent intent = new Intent();
                                    intent.putExtra("ORDERCONFIRMACTIVITY_TYPE", (Serializable) addressManageAdaptre.getDataList().get(pos));
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }else {
                                    MyToast.show(context, "您的房屋正在审核中，请耐心等候。");
                                }
                            }else  if (getBundle()!=null&&getBundle().getString(ADDRESSMANAGEACTIVITY_TYPE).equals("ADDAVAIABLEACCOUNTACTIVITY_TYPE")) {

                                Intent intent = new Intent();
                                intent.putExtra("ADDAVAIABLEACCOUNTACTIVITY_TYPE", (Serializable) addressManageAdaptre.getDataList().get(pos));
                                setResult(RESULT_OK, intent);
                                finish();

                            } else if (getBundle()!=null&&getBundle().getString(ADDRESSMANAGEACTIVITY_TYPE).equals("HOMEFRAGMENT_TYPE")) {
                                Intent intent = new Intent();
                                intent.putExtra("HOMEFRAGMENT_TYPE", (Serializable) addressManageAdaptre.getDataList().get(pos));
                                setResult(RESULT_OK, intent);
                                finish();
                            }else  if (getBundle()!=null&&getBundle().getString(ADDRESSMANAGEACTIVITY_TYPE).equals("PAYBILLS_TYPE")) {
                                AddressManageBean manageBean = addressManageAdaptre.getDataList().get(pos);
                                if (manageBean.getAuth().equals("0")){
                                    MyToast.show(context, "您的房屋正在审核中，请耐心等候。");
                                }else {
                                    Intent intent = new Intent();
                                    intent.putExtra("PAYBILLS_TYPE", manageBean);
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }
                            }else {
                                // Outside the listed modes the activity stays open, showing the
                                // new default.
                                for (AddressManageBean addressManageBean : addressManageAdaptre.getDataList()) {
                                    addressManageBean.setIs_default("0");
                                }
                                addressManageAdaptre.getDataList().get(pos).setIs_default("1");
                                addressManageAdaptre.notifyDataSetChanged();
                            }
                        }

                    }
                });
        RxApiManager.get().add("set_default_address", disposable);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // All three request tags are cancelled, so replies that touch the adapter or call finish
        // are dropped for a destroyed screen.
        RxApiManager.get().cancel("user_address");
        RxApiManager.get().cancel("set_default_address");
        RxApiManager.get().cancel("user_address_delete");
    }

    @Override
    public void onViewClick(View view) {
        switch (view.getId()){
            case R.id.add_address:
                // Opens the edit screen with no bundle to add a new address; the new row appears
                // through the reload in onResume.
                startAct(AddressEditActivity.class);
                break;
        }
    }

    @Override
    public int initLayoutId() {
        return R.layout.act_addressmanage;
    }



}
