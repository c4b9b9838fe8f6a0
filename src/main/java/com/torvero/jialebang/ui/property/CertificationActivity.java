/*
 * Collects an owner-certification request for a city, village, building and room, then submits it.
 * initData takes city and village names and ids from the bundle and fetches the user's profile
 * into info; the building button opens CommunityActivity for a result that fills bean and the
 * floor label. uploading refuses to submit until bean, a room number and info are all present,
 * then posts add_approve and, on success, hands RESULT_OK back to the caller after a three-second
 * confirmation dialog.
 */
package com.torvero.jialebang.ui.property;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.torvero.jialebang.R;
import com.torvero.jialebang.bean.CityBean;
import com.torvero.jialebang.bean.CommunityBean;
import com.torvero.jialebang.bean.UserInfoBean;
import com.torvero.jialebang.common.BaseActivity;
import com.torvero.jialebang.data.retrofit.ApiUtil;
import com.torvero.jialebang.data.retrofit.RxApiManager;
import com.torvero.jialebang.data.rx.RxHelper;
import com.torvero.jialebang.data.rx.RxSubscriber;
import com.torvero.jialebang.ui.area.CommunityActivity;
import com.torvero.jialebang.ui.dialog.CertificationDialog;
import com.torvero.jialebang.utils.AppUtil;
import com.torvero.jialebang.utils.baseutils.MyLog;
import com.torvero.jialebang.utils.baseutils.MyToast;

import io.reactivex.disposables.Disposable;

import org.json.JSONObject;

public class CertificationActivity extends BaseActivity {

    public static final String CERTIFICATION_TYPE = "CERTIFICATION_TYPE";
    private EditText edit_room;
    private TextView txt_village;
    private TextView txt_city;
    private TextView txt_floor;
    /**
     * Taken from the bundle and sent unchanged with add_approve; null when no bundle was passed.
     */
    private String cityId;
    private String villageId;
    /**
     * Building chosen in CommunityActivity; null until a result arrives, which blocks uploading.
     */
    private CommunityBean bean;
    /**
     * Profile from loadData, supplying mobile and real name; stays null until that request
     * succeeds.
     */
    private UserInfoBean info;
    /**
     * Created with the activity on the main thread, so the delayed finish runs there; onDestroy
     * empties its queue.
     */
    private final Handler handler = new Handler();

    @Override
    public int initLayoutId() {
        return R.layout.act_certification;
    }

    @Override
    public void initView() {
        setTitle("业主认证");
        setHeaderLeft(R.mipmap.login_back);

        getViewAndClick(R.id.certification_confirm);
        getViewAndClick(R.id.building);
        txt_village = (TextView) getView(R.id.txt_village);
        txt_city = (TextView) getView(R.id.txt_city);
        txt_floor = (TextView) getView(R.id.txt_floor);
        edit_room = (EditText) getView(R.id.edit_room);
    }

    @Override
    public void initData() {
        if (getBundle() != null) {
            txt_city.setText(getBundle().getString("city"));
            txt_village.setText(getBundle().getString("village"));
            cityId = getBundle().getString("cityId");
            villageId = getBundle().getString("villageId");
        }

        loadData();
    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.certification_confirm:
                uploading();
                break;
            case R.id.building:
                // The current village id and name travel to CommunityActivity in a CityBean inside
                // "TAG_BUNDLE", tagged with CERTIFICATION_TYPE; request code 10001 matches the
                // check in onActivityResult.
                CityBean cityBean = new CityBean();
                cityBean.setId(villageId);
                cityBean.setVillage_name(txt_village.getText().toString());
                Bundle bundle = new Bundle();
                bundle.putSerializable("item", cityBean);
                bundle.putString("COMMUNITYACTIVITY_TYPE", CERTIFICATION_TYPE);
                Intent intent = new Intent(this, CommunityActivity.class);
                intent.putExtra("TAG_BUNDLE", bundle);
                startActivityForResult(intent, 10001);
                break;
        }
    }

    /**
     * 上传业主认证
     */
    private void uploading() {

        //住户认证
        if (AppUtil.isEmpty(txt_floor.getText().toString()) || bean == null) {
            MyToast.show(context, "请选择楼栋！");
            return;
        }
        if (AppUtil.isEmpty(edit_room.getText().toString())) {
            MyToast.show(context, "请输入房间号！");
            return;
        }
        if (info == null) {
            MyToast.show(context, "用户信息加载中，请稍后重试！");
            return;
        }
        // A profile without a real name sends a single space instead.
        String true_name = " ";
        if (AppUtil.isNoEmpty(info.getData().getTrue_name())) {
            true_name = info.getData().getTrue_name();
        }
        // Sends token, uid, village id, city id, the profile's mobile, the name, the building's
        // idX and element_id, and the room text.
        Disposable disposable = ApiUtil.INSTANCE.getApiService_GetString(context)
                .add_approve(userDeta.getToken(), userDeta.getUid(), villageId, cityId, info.getData().getUser_mobile(),
                        true_name, bean.getIdX(), bean.element_id, edit_room.getText().toString())
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<String>(context) {
                    @Override
                    protected void _onNext(String response) {
                        MyLog.d(response);
                        JSONObject json = AppUtil.getJson(response);
                        if (json.optInt("code") == 0) {
                            CertificationDialog dialog = new CertificationDialog(context);
                            dialog.show();

                            // After 3000 ms the dialog closes, the caller gets RESULT_OK with
                            // is_loadApproveList "true" so it can reload its list, and the screen
                            // finishes.
                            handler.postDelayed(() -> {
                                CertificationActivity.this.runOnUiThread(() -> {
                                    dialog.dismiss();
                                    //通知判断刷新列表数据
                                    Intent mIntent = new Intent();
                                    Bundle mBundle = new Bundle();
                                    mBundle.putString("is_loadApproveList", "true");
                                    mIntent.putExtras(mBundle);
                                    setResult(RESULT_OK, mIntent);

                                    finish();
                                });
                            }, 3000);

                        } else {
                            MyToast.show(context, json.optString("msg"));
                        }
                    }
                });

        RxApiManager.get().

                add("uploading_certification", disposable);
    }


    /**
     * 用户信息
     */
    public void loadData() {
        Disposable disposable = ApiUtil.INSTANCE.getApiService_GetString(context)
                .user_info(userDeta.getToken(), userDeta.getUid())
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<String>(context) {
                    @Override
                    protected void _onNext(String response) {
                        MyLog.d(response);
                        JSONObject json = AppUtil.getJson(response);
                        // Defaulting to 1 treats a missing code as failure, so info stays null and
                        // uploading keeps refusing.
                        if (json.optInt("code", 1) == 0) {
                            info = new Gson().fromJson(response, UserInfoBean.class);
                        } else {
                            MyToast.show(context, json.optString("msg"));
                        }
                    }
                });
        RxApiManager.get().add("certification_userInfo", disposable);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxApiManager.get().cancel("certification_userInfo");
        RxApiManager.get().cancel("uploading_certification");
        // Drops a pending delayed finish so it cannot run after the activity is gone.
        handler.removeCallbacksAndMessages(null);
        getApp().removeThisAct(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful result for request 10001 is used; the CommunityBean comes back under
        // the CERTIFICATION_TYPE key and its expect value becomes the floor label.
        if (resultCode == RESULT_OK && requestCode == 10001) {
            bean = (CommunityBean) data.getSerializableExtra(CERTIFICATION_TYPE);
            txt_floor.setText(bean.getExpect());
        }

    }
}
