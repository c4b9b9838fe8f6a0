/*
 * Settings screen for the signed-in user. On open it shows the image cache size and the app
 * version, then fetches per-village settings that fill the push checkbox and the service phone
 * number. Each row click goes through onViewClick to a web page, a cache clear, an update check, a
 * push toggle, a phone call or logout. Network calls are Rx subscriptions registered with
 * RxApiManager under string keys, and onDestroy cancels those keys. Update prompts and phone calls
 * that wait on a runtime permission continue in onRequestPermissionsResult, which uses versionBean
 * and tel as the state carried across.
 */
package com.torvero.jialebang.ui.mine;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.umeng.socialize.UMShareAPI;
import com.torvero.jialebang.R;
import com.torvero.jialebang.bean.AddressManageBean;
import com.torvero.jialebang.bean.AppVersionBean;
import com.torvero.jialebang.bean.RegisterBean;
import com.torvero.jialebang.bean.SettingBean;
import com.torvero.jialebang.common.BaseActivity;
import com.torvero.jialebang.data.retrofit.ApiUtil;
import com.torvero.jialebang.data.retrofit.RxApiManager;
import com.torvero.jialebang.data.rx.RxHelper;
import com.torvero.jialebang.data.rx.RxSubscriber;
import com.torvero.jialebang.ui.dialog.SettingDialog;
import com.torvero.jialebang.ui.login.LoginActivity;
import com.torvero.jialebang.ui.web.ServiceAgreementWebActivity;
import com.torvero.jialebang.utils.AppUtil;
import com.torvero.jialebang.utils.GlideCacheUtil;
import com.torvero.jialebang.utils.baseutils.ComUtil;
import com.torvero.jialebang.utils.baseutils.MyLog;
import com.torvero.jialebang.utils.baseutils.MyToast;
import com.torvero.jialebang.utils.versionutils.UpdateService;

import io.reactivex.disposables.Disposable;

import java.util.HashSet;
import java.util.Set;

/**
 * 设置
 */

public class SettingActivity extends BaseActivity {
    /**
     * Result code that logout hands back to the activity that started this one, so that caller can
     * tell the user signed out.
     */
    public static final int LOGOUT = 1012;

    /**
     * 信息推送
     */
    public CheckBox push_check;

    /**
     * 版本
     */
    private TextView setting_version;


    /**
     * 缓存
     */
    private TextView setting_cache;

    /**
     * 联系客服
     */
    private TextView setting_tel;

    /**
     * Service phone number from the last successful loadData. It stays null until then, and both
     * the dial dialog and the call-permission callback read it.
     */
    String tel;

    /**
     * 等待存储权限授予后再提示更新的版本信息
     */
    private AppVersionBean versionBean;

    @Override
    public void initView() {
        setTitle("设置");
        setHeaderLeft(R.mipmap.login_back);
        getViewAndClick(R.id.kefu);
        getViewAndClick(R.id.sevice);
        getViewAndClick(R.id.about);
        getViewAndClick(R.id.help);
        getViewAndClick(R.id.btn_exit);
        getViewAndClick(R.id.clear_cache);
        getViewAndClick(R.id.setting_update);
        getViewAndClick(R.id.privacy);
        // Only the push checkbox is kept as a clickable view; the three text views are fetched
        // without click handling because they only display values.
        push_check = (CheckBox) getViewAndClick(R.id.push_check);
        setting_cache = (TextView) getView(R.id.setting_cache);
        setting_version = (TextView) getView(R.id.setting_version);
        setting_tel = (TextView) getView(R.id.setting_tel);
    }

    @Override
    public void initData() {
        setting_cache.setText(GlideCacheUtil.getInstance().getCacheSize(this));
        setting_version.setText("v" + AppUtil.getAppVersion(context).versionName);

        // loadData needs the village stored under HOMEFRAGMENT_VILLAGEINFO in the app's value
        // store, and it fills the checkbox and tel when the response arrives.
        loadData();
    }

    @Override
    public void onViewClick(View v) {
        // One bundle serves all the web-page cases, each putting its own SERVICE_AGREEMENT value
        // (7 agreement, 8 about, 9 help, 12 privacy) that is passed to
        // ServiceAgreementWebActivity.
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.kefu://联系客服

                // Until settings have loaded there is no number to show, so the click only retries
                // loadData and the user must tap again.
                if (tel == null) {
                    loadData();
                    break;
                }
                SettingDialog dialog = new SettingDialog(context,tel);

                dialog.setListener(dialog1 -> {
                    // When the call permission is already held, the dial starts at once; otherwise
                    // nothing happens here, and the call can only start from the call-permission
                    // branch of onRequestPermissionsResult.
                    if (ComUtil.requesCallPhonePermission(this)){
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));
                        startActivity(intent);
                    }
                });
                dialog.show();

                break;

            case R.id.sevice://服务协议
                bundle.putString("SERVICE_AGREEMENT", "7");
                startAct(ServiceAgreementWebActivity.class, bundle);
                break;
            case R.id.about://关于我们
                bundle.putString("SERVICE_AGREEMENT", "8");
                startAct(ServiceAgreementWebActivity.class, bundle);
                break;
            case R.id.help://帮助与反馈
                bundle.putString("SERVICE_AGREEMENT", "9");
                startAct(ServiceAgreementWebActivity.class, bundle);

                break;
            case R.id.clear_cache://清理缓存
                //清理照片缓存
                GlideCacheUtil.getInstance().clearImageAllCache(this);
                // Clearing is tried up to three times. After each of the first two clears the size
                // is read again, and the label and completion toast update only once it reports 0;
                // if the second re-read is still non-zero, a third clear runs with no re-check, so
                // neither the label nor the toast changes.
                if (0 == GlideCacheUtil.getInstance().getSizes(this)) {
                    setting_cache.setText(GlideCacheUtil.getInstance().getCacheSize(this));
                    MyToast.show(context, "清理完成");
                } else {
                    GlideCacheUtil.getInstance().clearImageAllCache(this);
                    if (0 == GlideCacheUtil.getInstance().getSizes(this)) {
                        setting_cache.setText(GlideCacheUtil.getInstance().getCacheSize(this));
                        MyToast.show(context, "清理完成");
                    } else {
                        GlideCacheUtil.getInstance().clearImageAllCache(this);
                    }
                }
                break;
            case R.id.setting_update://版本更新
                loadUpdate();
                break;
            case R.id.privacy://隐私协议
                bundle.putString("SERVICE_AGREEMENT", "12");
                startAct(ServiceAgreementWebActivity.class, bundle);
                break;
            case R.id.push_check:
                // The click has already toggled the checkbox, so its new state is sent as the
                // string true or false.
                if (push_check.isChecked()) {
                    loadPush("true");
                } else {
                    loadPush("false");
                }
                break;
            case R.id.btn_exit://退出登录
                logout();
                break;
        }
    }

    private void loadData() {

        AddressManageBean value = (AddressManageBean) getApp().getValue("HOMEFRAGMENT_VILLAGEINFO");

        // value is dereferenced here, so the home screen's stored village must exist. The token
        // and uid come from the logged-in user.
        Disposable disposable = ApiUtil.INSTANCE.getApiService(context).setting(userDeta.getToken(), userDeta.getUid(),value.getVillage_id())
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<SettingBean>(context) {

                    @Override
                    protected void _onNext(SettingBean bean) {
                        MyLog.d(new Gson().toJson(bean));
                        if (bean.getCode() == 0) {


                            // Boolean.valueOf ignores case, so "true" or "TRUE" checks the box,
                            // while any other string or null clears it. setChecked does not
                            // trigger a push update, because loadPush runs only from the click
                            // handler.
                            push_check.setChecked(Boolean.valueOf(bean.getData().getAndroid_push()));
                            tel = bean.getData().getService_tel();
                            setting_tel.setText(tel);
                        }
                    }
                });
        // The key must match the one cancelled in onDestroy.
        RxApiManager.get().add("loadData_setting", disposable);
    }

    private void loadUpdate() {

        Disposable disposable = ApiUtil.INSTANCE.getApiService(context).setting_update("2")
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<AppVersionBean>(context) {

                    @Override
                    protected void _onNext(AppVersionBean bean) {
                        MyLog.d(new Gson().toJson(bean));
                        if (bean.getCode() == 0) {
                            // The server's version_code string is compared with the trimmed text
                            // of the version label, not with a number, and any mismatch counts as
                            // an available update.
                            if (setting_version.getText().toString().trim().equals(bean.getData().getVersion_code())) {
                                MyToast.show(context, "已是最新版本！");
                            } else {
                                // With storage permission the prompt shows at once. Without it,
                                // the bean is held in versionBean so the storage branch of
                                // onRequestPermissionsResult can show it after a grant.
                                if (ComUtil.requesStoragetPermission(SettingActivity.this)){
                                    checkVersion(bean);
                                }else {
                                    versionBean = bean;
                                }
                            }
                        } else {
                            if (bean.getMsg().equals("ERROR")) {
                                MyToast.show(context, "");
                            }
                            MyToast.show(context, bean.getMsg());
                        }
                    }
                });
        RxApiManager.get().add("loadUpdate", disposable);
    }

    private void loadPush(String value) {

        // Sends the single key android_push with true or false. The server message is toasted
        // whatever the result code.
        Disposable disposable = ApiUtil.INSTANCE.getApiService(context).setting_edit(userDeta.getToken(), userDeta.getUid(), "android_push", value)
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<RegisterBean>(context) {

                    @Override
                    protected void _onNext(RegisterBean bean) {
                        MyLog.d(new Gson().toJson(bean));
                        MyToast.show(context, bean.getMsg());
                        if (bean.getCode() == 0) {

                        }
                    }
                });
        RxApiManager.get().add("loadPush", disposable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Each key matches one registered by loadPush, loadUpdate and loadData.
        RxApiManager.get().cancel("loadPush");
        RxApiManager.get().cancel("loadUpdate");
        RxApiManager.get().cancel("loadData_setting");
    }

    /**
     * 退出登录
     */
    private void logout() {
        //删除推送标签
        Set<String> tagSet = new HashSet<String>();
        // The tag set is built from the current token before any stored user data is emptied, so
        // the token is still available.
        tagSet.add("jlb");
        tagSet.add("jlb_" + userDeta.getToken());
        JPushInterface.deleteTags(context, 1, tagSet);

        // Stored session data in USERDATA is emptied and have_coupon reset to 0 before the login
        // screen opens.
        myShare.putString("USERDATA", "");
        myShare.putInt("have_coupon", 0);
        getApp().putValue("goToMainActivity", true);
        startAct(LoginActivity.class);
        // LOGOUT (1012) goes to whichever activity started this one for a result.
        setResult(LOGOUT);
        getApp().clear();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are forwarded to the Umeng share SDK so that its authorization callbacks are
        // delivered.
        super.onActivityResult(requestCode, resultCode, data);
        //授权回调
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public int initLayoutId() {
        return R.layout.act_setting;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The grant array is ignored. Each branch re-checks the permission itself, so the outcome
        // holds even if the array is empty.
        switch (requestCode) {
            case 2002://存储权限
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    //允许
                    MyLog.d("获取文件写权限成功");
                    // versionBean is set only when loadUpdate found a differing version while
                    // storage was not granted. If the grant arrives without one, no prompt
                    // appears.
                    if (versionBean != null){
                        checkVersion(versionBean);
                    }

                } else {
                    MyToast.show(context, "您没有文件存储权限，请去权限管理中心开启");
                }
                break;
            case 2004://拨打电话权限
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    //允许
                    MyLog.d("获取电话权限成功");
                    // Places the call that was waiting on the permission, using the number loaded
                    // by loadData.
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));
                    startActivity(intent);
                } else {
                    // 用户不允许，进行提示
                    MyToast.show(context, "您没有拨打电话权限，请去权限管理中心开启");
                }
                break;
        }
    }

    /**
     * A non-cancelable prompt, so the user must choose now or later. Now dismisses the dialog and
     * starts UpdateService with the download URL in the apkUrl extra; later only dismisses it.
     */
    private void checkVersion(AppVersionBean version) {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        builder1.setTitle("提示");
        builder1.setMessage(getString(R.string.update_version));
        builder1.setPositiveButton(getString(R.string.now_upgrade), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                Intent serviceIntent = new Intent(SettingActivity.this, UpdateService.class);
                serviceIntent.putExtra("apkUrl", version.getData().getDownload());
                startService(serviceIntent);
            }
        });
        builder1.setNegativeButton(getString(R.string.next_upgrade), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder1.setCancelable(false);
        AlertDialog alert11 = builder1.create();
        alert11.show();
    }
}
