/*
 * Shows the signed-in user's profile and lets them edit it. loadData fetches the profile as raw
 * JSON on every onResume and fills the avatar, nickname, real name, sex, age bracket and masked
 * phone. Nickname, real name, password and phone edits open other activities, and the onResume
 * reload picks up their changes. Sex edits reload through the dialog listener. The age bracket
 * ("nian") and the avatar ("user_avatar", Base64 file content) go through updateData, which
 * reloads after a successful reply. The inherited camera field links the photo dialog, permission
 * results and activity results, and each request is registered under a key that onDestroy cancels.
 */
package com.torvero.jialebang.ui.mine;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.bigkoo.pickerview.TimePickerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.google.gson.Gson;
import com.torvero.jialebang.R;
import com.torvero.jialebang.bean.DetaBean;
import com.torvero.jialebang.bean.RegisterBean;
import com.torvero.jialebang.common.BaseActivity;
import com.torvero.jialebang.data.retrofit.ApiUtil;
import com.torvero.jialebang.data.retrofit.RxApiManager;
import com.torvero.jialebang.data.rx.RxHelper;
import com.torvero.jialebang.data.rx.RxSubscriber;
import com.torvero.jialebang.ui.dialog.PhotographDialog;
import com.torvero.jialebang.ui.dialog.SelectSexDialog;
import com.torvero.jialebang.ui.mine.information.BindPhoneNumberActivity;
import com.torvero.jialebang.ui.mine.information.EditPasswordActivity;
import com.torvero.jialebang.ui.mine.information.NicknameActivity;
import com.torvero.jialebang.ui.mine.information.RealityNameActivity;
import com.torvero.jialebang.utils.AppUtil;
import com.torvero.jialebang.utils.CameraUtil;
import com.torvero.jialebang.utils.baseutils.ComUtil;
import com.torvero.jialebang.utils.baseutils.MyLog;
import com.torvero.jialebang.utils.baseutils.MyToast;
import com.torvero.jialebang.utils.baseutils.PickerViewUtils;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MineInformationActivity extends BaseActivity {

    private ImageView avatar;
    private TextView txt_nickname, txt_phone, txt_reality, txt_sex, txt_birthday;
    private LinearLayout loading;
    /**
     * Last non-empty true_name from the server, passed on to RealityNameActivity; it stays null
     * until a load returns one.
     */
    private String real_name;
    private TimePickerView pvTime;
    /**
     * Options for the birthday picker; the chosen label is sent to the server verbatim as the
     * "nian" value, and the server's "nian" is shown as-is.
     */
    private ArrayList<DetaBean> yearList;

    @Override
    public int initLayoutId() {
        return R.layout.act_mineinformation;
    }

    @Override
    public void initView() {
        setTitle("编辑个人信息");
        setHeaderLeft(R.mipmap.login_back);
        getViewAndClick(R.id.ivPicture);
        getViewAndClick(R.id.info_sex);
        getViewAndClick(R.id.info_birthday);
        getViewAndClick(R.id.info_nickname);
        getViewAndClick(R.id.info_password);
        getViewAndClick(R.id.info_bindphonenumber);
        getViewAndClick(R.id.info_realityname);
        avatar = (ImageView) getView(R.id.avatar);
        txt_nickname = (TextView) getView(R.id.txt_nickname);
        txt_phone = (TextView) getView(R.id.txt_phone);
        txt_reality = (TextView) getView(R.id.txt_reality);
        txt_sex = (TextView) getView(R.id.txt_sex);
        txt_birthday = (TextView) getView(R.id.txt_birthday);
        loading = (LinearLayout) getViewAndClick(R.id.loading);
    }

    @Override
    public void initData() {
        // The picker shows the labels in the order they are added here, newest bracket first.
        yearList = new ArrayList();
        yearList.add(new DetaBean("90后"));
        yearList.add(new DetaBean("80后"));
        yearList.add(new DetaBean("70后"));
        yearList.add(new DetaBean("60后"));
        yearList.add(new DetaBean("50后"));
        yearList.add(new DetaBean("40后"));
        yearList.add(new DetaBean("30后"));
        yearList.add(new DetaBean("20后"));
        yearList.add(new DetaBean("10后"));
        yearList.add(new DetaBean("00后"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume handles the first display and also refreshes the screen after
        // the nickname, real-name, password and phone activities return, without any result
        // callbacks.
        loadData();
    }

    @Override
    public void onViewClick(View view) {
        // Only the nickname and real-name cases fill this intent; the other cases ignore it.
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.ivPicture: //点击头像
                // A new CameraUtil replaces the previous one on each tap, so later permission and
                // activity results are routed to the latest instance.
                camera = new CameraUtil(this, this);
                new PhotographDialog(context, camera).show();
                break;
            case R.id.info_sex:
                //修改性别
                SelectSexDialog sexDialog = new SelectSexDialog(context, userDeta.getUid(), userDeta.getToken());
                // The dialog receives uid and token; this screen only refreshes afterwards,
                // through the listener.
                sexDialog.setListener(v -> {
                    loadData();
                });
                sexDialog.show();
                break;
            case R.id.info_birthday:
                //修改生日
                PickerViewUtils pickerViewUtils = new PickerViewUtils();
                // The selected label is posted under key "nian"; updateData reloads the profile
                // when the reply code is 0.
                pickerViewUtils.initCustomOptionPicker(context, yearList, null, tx -> {
                    updateData("nian",tx);
                });
                break;
            case R.id.info_nickname:
                intent.setClass(this,NicknameActivity.class);
                // Passes whatever the nickname view currently shows, which is the layout's own
                // text if no nickname has been loaded yet.
                intent.putExtra("nick_name",txt_nickname.getText().toString().trim());
                startActivity(intent);
                break;
            case R.id.info_realityname:
                intent.setClass(this,RealityNameActivity.class);
                intent.putExtra("real_name",real_name);
                startActivity(intent);
                break;
            case R.id.info_password:
                startAct(EditPasswordActivity.class);
                break;
            case R.id.info_bindphonenumber:
                startAct(BindPhoneNumberActivity.class);
                break;
        }
    }

    /**
     * 获取用户信息
     */
    private void loadData() {
        // The string service hands back the raw body, so the JSON is parsed by hand below.
        Disposable disposable = ApiUtil.INSTANCE.getApiService_GetString(context)
                .user_info(userDeta.getToken(), userDeta.getUid())
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<String>(context) {
                    @Override
                    protected void _onNext(String t) {
                        MyLog.d(t);
                        try {
                            JSONObject object = new JSONObject(t);
                            // A missing "code" defaults to -1, so it is treated as a failure and
                            // the server's "msg" is toasted.
                            if (object.optInt("code", -1) == 0) {
                                JSONObject jsonObject = object.getJSONObject("data");
                                // user_avatar is appended to a fixed base URL; the same drawable
                                // serves as both placeholder and error image, cropped to a circle.
                                Glide.with(avatar.getContext()).load("http://api.example/"+jsonObject.optString("user_avatar"))
                                        .transform(new CircleCrop())
                                        .placeholder(R.mipmap.d_touxiang)
                                        .error(R.mipmap.d_touxiang).into(avatar);
                                // Each field is updated only when the server value is non-empty;
                                // otherwise the view keeps its earlier text and colour, and
                                // #333333 replaces that colour once real data is shown.
                                if(AppUtil.isNoEmpty(jsonObject.optString("user_nickname"))) {
                                    txt_nickname.setText(jsonObject.optString("user_nickname"));
                                    txt_nickname.setTextColor(Color.parseColor("#333333"));
                                }
                                if(AppUtil.isNoEmpty(jsonObject.optString("true_name",""))) {
                                    txt_reality.setText(jsonObject.optString("true_name",""));
                                    real_name = jsonObject.optString("true_name","");
                                    txt_reality.setTextColor(Color.parseColor("#333333"));
                                }
                                // Codes "0", "1" and "2" map to 保密, 男 and 女; any other value,
                                // including a missing one, leaves the sex view unchanged.
                                if(jsonObject.optString("user_sex").equals("0")) {
                                    txt_sex.setText("保密");
                                    txt_sex.setTextColor(Color.parseColor("#333333"));
                                } else if(jsonObject.optString("user_sex").equals("1")) {
                                    txt_sex.setText("男");
                                    txt_sex.setTextColor(Color.parseColor("#333333"));
                                } else if(jsonObject.optString("user_sex").equals("2")){
                                    txt_sex.setText("女");
                                    txt_sex.setTextColor(Color.parseColor("#333333"));
                                }
                                if(AppUtil.isNoEmpty(jsonObject.optString("nian"))) {
                                    txt_birthday.setText(jsonObject.optString("nian"));
                                    txt_birthday.setTextColor(Color.parseColor("#333333"));
                                }
                                // The length must exceed 6 before positions 3 and 6 are passed to
                                // phoneToStar, so a short number is never masked or shown; an
                                // 11-digit mobile passes the check.
                                if(AppUtil.isNoEmpty(jsonObject.optString("user_mobile")) && jsonObject.optString("user_mobile").length()>6){
                                    txt_phone.setText(AppUtil.phoneToStar(jsonObject.optString("user_mobile"),3,6));
                                    txt_phone.setTextColor(Color.parseColor("#333333"));
                                }
                            } else {
                                MyToast.show(MineInformationActivity.this.context, object.optString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
        // The fixed key "loadData_mineinfo" is the one onDestroy cancels.
        RxApiManager.get().add("loadData_mineinfo", disposable);
    }

    /**
     * 设置
     *
     * @param key
     */
    private void updateData(String key, String str) {
        // Unlike loadData, this uses the typed service, so the reply arrives already decoded as a
        // RegisterBean.
        Disposable disposable = ApiUtil.INSTANCE.getApiService(context)
                .setting_edit(userDeta.getToken(), userDeta.getUid(),key,str)
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<RegisterBean>() {
                    /**
                     * completed.
                     */
                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // The spinner is hidden on both completion and error, so the overlay shown
                        // by setPhoto is cleared whichever way the request ends.
                        loading.setVisibility(View.GONE);
                    }

                    @Override
                    public boolean _onError(String msg) {
                        loading.setVisibility(View.GONE);
                        return super._onError(msg);
                    }

                    @Override
                    protected void _onNext(RegisterBean t) {
                        // The reply message is toasted whatever the code; only code 0 triggers a
                        // reload.
                        MyLog.d(new Gson().toJson(t));
                        MyToast.show(MineInformationActivity.this.context, t.getMsg());
                        if (t.getCode() == 0) {
                            loadData();
                        }
                    }
                });
        // The setting key doubles as the disposable tag, which is why onDestroy cancels
        // "user_avatar" and "nian", the two keys this screen sends.
        RxApiManager.get().add(key, disposable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending avatar and age-bracket updates and the profile load are cancelled, so no
        // callback touches views after the activity is gone.
        RxApiManager.get().cancel("user_avatar");
        RxApiManager.get().cancel("nian");
        RxApiManager.get().cancel("loadData_mineinfo");
    }

    @Override
    public void onCameraTakeSuccess(String iconPath) {
        setPhoto(iconPath);
    }

    @Override
    public void onCameraPickSuccess(String iconPath) {
        setPhoto(iconPath);
    }

    public void setPhoto(String path) {
        // An empty path, or one containing "no jurisdiction", uploads nothing and leaves the
        // spinner hidden.
        if (AppUtil.isEmpty(path)) return;
        if (path.contains("no jurisdiction")) return;

        try {
            loading.setVisibility(View.VISIBLE);
            // The whole file is read and Base64-encoded on the calling thread before the request
            // starts; if encoding throws, the catch hides the spinner again and nothing is sent.
            updateData("user_avatar", ComUtil.encodeBase64File(new File(path)));
        } catch (Exception e) {
            e.printStackTrace();
            loading.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // 2001 follows the camera action and 2002 the gallery action; each re-runs its action only
        // when the needed permission is now held, otherwise it shows a toast.
        switch (requestCode) {
            case 2001:
                // The camera action needs only the camera permission (CameraUtil writes to the
                // cache folder). The current permission state is checked, not grantResults.
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    MyToast.show(context, "您没有摄像头或文件读写权限，请去权限管理中心开启");

                } else {// Permission Granted
                    MyLog.d("获取相机或文件读写权限成功");
                    if (camera != null) camera.onDlgCameraClick();
                }
                break;
            case 2002:
                // Picking from the gallery requires external-storage write permission; on success
                // the pick is retried through camera.onDlgPhotoClick.
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    // Permission Granted
                    MyLog.d("获取文件写权限成功");
                    if (camera != null) camera.onDlgPhotoClick();
                } else {
                    MyToast.show(context, "您没有文件存储权限，请去权限管理中心开启");
                }
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // camera stays null until the avatar row is first tapped, so results arriving before then
        // go only to the superclass.
        if (camera != null) camera.onActivityResult(requestCode, resultCode, data);
    }
}
