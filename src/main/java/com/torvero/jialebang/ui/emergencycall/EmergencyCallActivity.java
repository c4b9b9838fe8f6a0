/*
 * Lists the user's emergency numbers and lets them add, edit, delete, set or clear a default, and
 * dial one. The list comes from all_urgent_tel in loadDataCalls, which onResume calls every time
 * the screen shows, so changes made in AddNumberActivity appear on return. The edit, delete and
 * default actions open LoginActivity when no "USERDATA" is saved. Otherwise they send a request
 * whose success clears the rows and reloads the list. Dialing goes through a confirmation dialog
 * and a CALL_PHONE permission check, with the number kept in phoneStr so the permission callback
 * can still place the call; each request is held in RxApiManager under a tag cancelled in
 * onDestroy.
 */
package com.torvero.jialebang.ui.emergencycall;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.torvero.jialebang.R;
import com.torvero.jialebang.adapter.EmergencyCallAdapter;
import com.torvero.jialebang.bean.EmergencyCallBean;
import com.torvero.jialebang.bean.RegisterBean;
import com.torvero.jialebang.common.BaseActivity;
import com.torvero.jialebang.data.retrofit.ApiUtil;
import com.torvero.jialebang.data.retrofit.RxApiManager;
import com.torvero.jialebang.data.rx.RxHelper;
import com.torvero.jialebang.data.rx.RxSubscriber;
import com.torvero.jialebang.ui.dialog.SettingDialog;
import com.torvero.jialebang.ui.login.LoginActivity;
import com.torvero.jialebang.utils.AppUtil;
import com.torvero.jialebang.utils.baseutils.ComUtil;
import com.torvero.jialebang.utils.baseutils.MyLog;
import com.torvero.jialebang.utils.baseutils.MyToast;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

public class EmergencyCallActivity extends BaseActivity {

    private LRecyclerView recyclerView;
    private EmergencyCallAdapter emergencyCallAdapter;
    private LRecyclerViewAdapter recyclerViewAdapter = null;
    /**
     * Backing copy of the rows. It is kept in step with the adapter by clearing both together
     * before each reload.
     */
    private ArrayList<EmergencyCallBean.DataBean> list;
    /**
     * Number of the last row whose call action was tapped. onRequestPermissionsResult reads it
     * again after the permission prompt.
     */
    private String phoneStr;


    @Override
    public int initLayoutId() {
        return R.layout.act_emergencycall;
    }

    @Override
    public void initView() {
        setTitle("紧急呼叫");
        setHeaderLeft(R.mipmap.login_back);
        setHeaderRightTxt(R.string.emergency_call_right);
        TextView header_right = (TextView) getHeaderRight();
        header_right.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sp_15));
        Toolbar.LayoutParams params = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.WRAP_CONTENT);
        int margin = getResources().getDimensionPixelSize(R.dimen.dp_7);
        params.setMargins(0, 0, margin, 0);
        params.gravity = Gravity.RIGHT;
        header_right.setLayoutParams(params);
        recyclerView = getView(R.id.l_recycler_view);
        emergencyCallAdapter = new EmergencyCallAdapter(context);
        // The LRecyclerView is given the wrapping LRecyclerViewAdapter, not the row adapter
        // itself.
        recyclerViewAdapter = new LRecyclerViewAdapter(emergencyCallAdapter);
        recyclerView.setAdapter(recyclerViewAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // 设置是否开启下拉刷新功能
        recyclerView.setPullRefreshEnabled(false);
        // 设置是否开启上拉加载功能
        recyclerView.setLoadMoreEnabled(false);
        // Row callbacks. Delete, edit and default changes need a saved "USERDATA" entry and send
        // the user to LoginActivity otherwise; calling has no such check.
        emergencyCallAdapter.setOnDelListener(new EmergencyCallAdapter.onSwipeListener() {
            @Override
            public void onDel(EmergencyCallBean.DataBean mition) {
                if (AppUtil.isEmpty(myShare.getString("USERDATA"))) {
                    startAct(LoginActivity.class);
                    return;
                }
                // editCalls sends the delete request for this entry's id.
                editCalls(mition.getIdX());
            }

            @Override
            public void onEdit(EmergencyCallBean.DataBean mition) {
                if (AppUtil.isEmpty(myShare.getString("USERDATA"))) {
                    startAct(LoginActivity.class);
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(EmergencyCallActivity.this, AddNumberActivity.class);
                // Type "2" puts AddNumberActivity in edit mode. id, name and phone must all be
                // supplied, because that screen reads the lengths of name and phone directly.
                intent.putExtra("type", "2");
                intent.putExtra("id", mition.getIdX());
                intent.putExtra("name", mition.getName());
                intent.putExtra("phone", mition.getTel());
                startActivity(intent);
            }

            @Override
            public void onSet(EmergencyCallBean.DataBean mition) {
                if (AppUtil.isEmpty(myShare.getString("USERDATA"))) {
                    startAct(LoginActivity.class);
                    return;
                }
                // A default entry is switched off by id. A non-default one is made default by id
                // when tel_type is 1, and otherwise by sending its name and number; e.g. a row
                // with tel_type 2 goes to setDefCalls.
                if (mition.isDefaultX()) {
                    cancelDefCall(mition.getIdX());
                } else {
                    if (mition.getTel_type() == 1) {
                        setDefCall(mition.getIdX());
                    } else {
                        setDefCalls(mition.getName(), mition.getTel());
                    }
                }
            }

            @Override
            public void onCall(EmergencyCallBean.DataBean mition) {
                // Stored in a field rather than a local so the permission callback can dial the
                // same number.
                phoneStr = mition.getTel();
                SettingDialog settingDialog = new SettingDialog(context, phoneStr);
                settingDialog.setListener(dialog -> {
                    // Dials straight away when the permission check returns true. Otherwise a
                    // later onRequestPermissionsResult with code 2004 dials phoneStr once the
                    // permission is held.
                    if (ComUtil.requesCallPhonePermission(EmergencyCallActivity.this)) {
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneStr));
                        startActivity(intent);
                    }
                });
                settingDialog.show();
            }
        });
    }

    @Override
    public void initData() {
        // Starts empty. onResume relies on list existing, because it clears it before every load.
        list = new ArrayList<>();
        emergencyCallAdapter.addAll(list);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Old rows are dropped before the request so stale entries are not shown while the reply
        // is pending.
        emergencyCallAdapter.clear();
        list.clear();
        // Without a saved login the list is still requested, with an empty token and uid. The
        // keyword is always empty here.
        if (AppUtil.isEmpty(myShare.getString("USERDATA"))) {
            loadDataCalls("", "", "");
        } else {
            loadDataCalls(userDeta.getToken(), userDeta.getUid(), "");
        }
    }

    @Override
    public void onViewClick(View v) {

    }

    @Override
    public void onRightClick(View view) {
        // Adding needs a login. Type "1" opens AddNumberActivity in add mode with no other extras.
        if (AppUtil.isEmpty(myShare.getString("USERDATA"))) {
            startAct(LoginActivity.class);
            return;
        }
        Intent intent = new Intent();
        intent.setClass(this, AddNumberActivity.class);
        intent.putExtra("type", "1");
        startActivity(intent);
    }

    private void loadDataCalls(String token, String uid, String keyword) {
        Disposable disposable = ApiUtil.INSTANCE.getApiService(context).all_urgent_tel(token, uid, keyword).compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<EmergencyCallBean>(context) {
                    @Override
                    public boolean _onError(String error) {
                        // Ends the view's loading state with zero rows before the base class
                        // handles the error.
                        recyclerView.refreshComplete(0);
                        return super._onError(error);
                    }

                    @Override
                    protected void _onNext(EmergencyCallBean emergencyCallBean) {
                        MyLog.e(new Gson().toJson(emergencyCallBean));
                        if (emergencyCallBean.getCode() == 0) {
                            // The reply replaces every row: list and adapter are cleared, each
                            // returned item is copied into list, and the full list goes to the
                            // adapter.
                            emergencyCallAdapter.clear();
                            list.clear();
                            for (int i = 0; i < emergencyCallBean.getData().size(); i++) {
                                list.add(emergencyCallBean.getData().get(i));
                            }
                            //添加数据
                            emergencyCallAdapter.addAll(list);
                            // Reports the row count back to the view, e.g. 3 entries returned
                            // gives refreshComplete(3).
                            recyclerView.refreshComplete(list.size());
                        } else {
                            MyToast.show(EmergencyCallActivity.this.context, emergencyCallBean.getMsg());
                            // A non-zero code whose message starts with "加载完成！" marks the list as
                            // having no more data. Any other message just ends loading with zero
                            // rows, and the message is shown as a toast in both cases.
                            if (emergencyCallBean.getMsg().startsWith("加载完成！")) {
                                recyclerView.setNoMore(true);
                            } else {
                                recyclerView.refreshComplete(0);
                            }
                        }
                    }
                });
        RxApiManager.get().add("get_call", disposable);
    }

    /**
     * Makes an existing entry the default by its id. On code 0 the rows are cleared and reloaded
     * from the server.
     */
    private void setDefCall(String id) {
        Disposable disposable = ApiUtil.INSTANCE.getApiService(context).set_user_urgent_call_def(userDeta.getToken(), userDeta.getUid(), id)
                .compose(RxHelper.INSTANCE.handleResult()).subscribeWith(new RxSubscriber<RegisterBean>(context) {
                    @Override
                    protected void _onNext(RegisterBean registerBean) {
                        MyLog.d(new Gson().toJson(registerBean));
                        MyToast.show(EmergencyCallActivity.this.context, registerBean.getMsg());
                        if (registerBean.getCode() == 0) {
                            emergencyCallAdapter.clear();
                            list.clear();
                            loadDataCalls(userDeta.getToken(), userDeta.getUid(), "");
                        }
                    }
                });
        // Shares the "set_def" tag with setDefCalls, so one cancel call in onDestroy covers both.
        RxApiManager.get().add("set_def", disposable);
    }

    /**
     * Default-setting path for rows whose tel_type is not 1. It sends the name and number instead
     * of an id and reloads on code 0 like the others.
     */
    private void setDefCalls(String name, String phone) {
        Disposable disposable = ApiUtil.INSTANCE.getApiService(context).set_urgent_tel(userDeta.getToken(), userDeta.getUid(), name, phone)
                .compose(RxHelper.INSTANCE.handleResult()).subscribeWith(new RxSubscriber<RegisterBean>(context) {
                    @Override
                    protected void _onNext(RegisterBean registerBean) {
                        MyLog.d(new Gson().toJson(registerBean));
                        MyToast.show(EmergencyCallActivity.this.context, registerBean.getMsg());
                        if (registerBean.getCode() == 0) {
                            emergencyCallAdapter.clear();
                            list.clear();
                            loadDataCalls(userDeta.getToken(), userDeta.getUid(), "");
                        }
                    }
                });
        RxApiManager.get().add("set_def", disposable);
    }

    /**
     * Clears the default flag from the entry with this id, then reloads on success.
     */
    private void cancelDefCall(String id) {
        Disposable disposable = ApiUtil.INSTANCE.getApiService(context).cancel_urgent_tel(userDeta.getToken(), userDeta.getUid(), id)
                .compose(RxHelper.INSTANCE.handleResult()).subscribeWith(new RxSubscriber<RegisterBean>(context) {
                    @Override
                    protected void _onNext(RegisterBean registerBean) {
                        MyLog.d(new Gson().toJson(registerBean));
                        MyToast.show(EmergencyCallActivity.this.context, registerBean.getMsg());
                        if (registerBean.getCode() == 0) {
                            emergencyCallAdapter.clear();
                            list.clear();
                            loadDataCalls(userDeta.getToken(), userDeta.getUid(), "");
                        }
                    }
                });
        RxApiManager.get().add("cancel_def", disposable);
    }


    /**
     * Sends del_user_urgent_call for this id, deleting the entry. It is called from the row's
     * onDel callback and reloads the list on code 0.
     */
    private void editCalls(String id) {
        Disposable disposable = ApiUtil.INSTANCE.getApiService(context).del_user_urgent_call(userDeta.getToken(), userDeta.getUid(), id)
                .compose(RxHelper.INSTANCE.handleResult()).subscribeWith(new RxSubscriber<RegisterBean>(context) {
                    @Override
                    protected void _onNext(RegisterBean registerBean) {
                        MyLog.d(new Gson().toJson(registerBean));
                        MyToast.show(EmergencyCallActivity.this.context, registerBean.getMsg());
                        if (registerBean.getCode() == 0) {
                            emergencyCallAdapter.clear();
                            list.clear();
                            loadDataCalls(userDeta.getToken(), userDeta.getUid(), "");
                        }
                    }
                });
        RxApiManager.get().add("del_call", disposable);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Every tag this screen's requests use is cancelled here, so pending replies are disposed
        // instead of updating a destroyed screen.
        RxApiManager.get().cancel("get_call");
        RxApiManager.get().cancel("set_def");
        RxApiManager.get().cancel("del_call");
        RxApiManager.get().cancel("cancel_def");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only code 2004 is handled. The permission is checked again rather than read from
        // grantResults, and when it is held the stored phoneStr is dialed.
        if (requestCode == 2004) {
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                MyLog.d("获取电话权限成功");
                startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneStr)));
            } else {
                MyToast.show(context, "您没有拨打电话权限，请去权限管理中心开启");
            }
        }
    }
}
