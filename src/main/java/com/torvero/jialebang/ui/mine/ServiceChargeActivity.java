/*
 * Shows the service supervisor assigned to the currently selected village and offers three ways to
 * reach them. loadData looks up the village in the app-wide value store, requests the supervisor
 * profile and keeps the reply's data object in the json field. onViewClick reads the mobile and
 * WeChat fields from that object, so the contact buttons do nothing until a successful reply has
 * set it. The request is registered under one key that onDestroy cancels.
 */
package com.torvero.jialebang.ui.mine;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.torvero.jialebang.R;
import com.torvero.jialebang.bean.AddressManageBean;
import com.torvero.jialebang.common.BaseActivity;
import com.torvero.jialebang.data.retrofit.ApiUtil;
import com.torvero.jialebang.data.retrofit.RxApiManager;
import com.torvero.jialebang.data.rx.RxHelper;
import com.torvero.jialebang.data.rx.RxSubscriber;
import com.torvero.jialebang.ui.dialog.EvaluateSubmitDialog;
import com.torvero.jialebang.ui.dialog.OrderConfirmDialog;
import com.torvero.jialebang.utils.baseutils.ComUtil;
import com.torvero.jialebang.utils.baseutils.MyLog;
import com.torvero.jialebang.utils.baseutils.MyToast;

import io.reactivex.disposables.Disposable;

/**
 *服务主管
 */
public class ServiceChargeActivity extends BaseActivity {

    ImageView iv_head;
    TextView tv_name,tv_intro,tv_title,tv_message,tv_wechat,tv_phone;

    /**
     * A fastjson object, not org.json. It is null until loadData succeeds, and stays null when no
     * village is set or the server returns an error.
     */
    JSONObject json;


    @Override public int initLayoutId() {
        return R.layout.act_servicecharge;
    }

    @Override public void initView() {
        hideHeader();
        getViewAndClick(R.id.head_vLeft);

        iv_head = getView(R.id.iv_head);
        tv_name = getView(R.id.tv_name);
        tv_intro = getView(R.id.tv_intro);
        tv_title = getView(R.id.tv_title);
        tv_message = getViewAndClick(R.id.tv_message);
        tv_wechat = getViewAndClick(R.id.tv_wechat);
        tv_phone = getViewAndClick(R.id.tv_phone);
    }

    @Override public void initData() {
        loadData();
    }

    @Override public void onViewClick(View v) {
        // Guards all three contact buttons against taps before the profile has loaded.
        if (json == null) return;
        switch (v.getId()) {
            case R.id.tv_message:
                // smsto opens an SMS composer for that number with an empty body rather than
                // sending anything.
                Uri smsToUri = Uri.parse("smsto:" + json.getString("user_mobile"));
                Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
                intent.putExtra("sms_body", "");
                startActivity(intent);
                break;
            case R.id.tv_wechat:
                String s = json.getString("user_weixin");
                // The WeChat id is only copied to the clipboard; the dialog tells the user to add
                // it in WeChat themselves.
                ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                ClipData mClipData = ClipData.newPlainText("Label", s);
                cm.setPrimaryClip(mClipData);

                EvaluateSubmitDialog dialog1 = new EvaluateSubmitDialog(context, "微信号已复制，请到微信去添加~", "知道啦");
                dialog1.show();

                break;
            case R.id.tv_phone:

                String phone = json.getString("user_mobile");
                OrderConfirmDialog dialog = new OrderConfirmDialog(context, phone, "呼叫", "取消");
                dialog.setListener(tag -> {
                    // ACTION_CALL dials directly, so the call is placed only when ComUtil reports
                    // the call permission is held; otherwise this tap ends without dialling.
                    if(ComUtil.requesCallPhonePermission(this)) {
                        startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone)));
                    }
                });
                dialog.show();
                break;
        }
    }


    private void loadData() {



        AddressManageBean villageInfo = (AddressManageBean)getApp().getValue("HOMEFRAGMENT_VILLAGEINFO");
        // Without a village there is nothing to query, so the screen shows a toast and leaves json
        // null.
        if (villageInfo == null) {
            MyToast.show(context, "未设置小区");
            return;
        }
        Disposable disposable = ApiUtil.INSTANCE.getApiService_GetString(context).service_my(userDeta.getToken(), userDeta.getUid(),villageInfo.getHid(),villageInfo.getVillage_id()).compose(RxHelper.INSTANCE.handleResult()).subscribeWith(new RxSubscriber<String>(context) {
            @Override protected void _onNext(String s) {
                MyLog.d(s);
                JSONObject object = JSON.parseObject(s);
                if(object.getIntValue("code")==0){
                    json = object.getJSONObject("data");
                    // The avatar field is a relative path appended to the API host. CircleCrop
                    // rounds the image, and the default avatar covers both loading and failure.
                    Glide.with(iv_head.getContext()).load("http://api.homeservice.example/"+json.getString("user_avatar")).transform(new CircleCrop()).placeholder(R.mipmap.d_touxiang).error(R.mipmap.d_touxiang).into(iv_head);

                    tv_name.setText(json.getString("true_name"));
                    // The title is the village name followed by the supervisor label.
                    tv_title.setText(json.getString("user_village_name")+"服务主管");
                    tv_intro.setText(json.getString("user_remark"));

                }else {
                    // A "no data" message from the server is reworded to say no supervisor has
                    // been assigned; other messages are shown as sent.
                    if (object.getString("msg").contains("暂无数据")) MyToast.show(context,"暂未分配服务主管");
                    else MyToast.show(context, object.getString("msg"));
                }
            }
        });
        RxApiManager.get().add("loadData_ServiceCharge", disposable);
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        RxApiManager.get().cancel("loadData_ServiceCharge");
    }

}
