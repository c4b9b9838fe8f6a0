/*
 * Entry screen for online payment. The community row opens AvaiableAccountAcitivity, the gas,
 * water and electricity rows all open WebActivity with the same url, and the header button opens
 * AddAvaiableAccountActivity_1. Each onResume re-queries approve_info, so the banner listing
 * villages with pending approval refreshes whenever the user returns to this screen. The request
 * is registered as "approve_info" with RxApiManager and cancelled in onDestroy, where the activity
 * also leaves the app's activity list.
 */
package com.torvero.jialebang.ui.property;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.torvero.jialebang.R;
import com.torvero.jialebang.bean.ApproveInfoBean;
import com.torvero.jialebang.common.BaseActivity;
import com.torvero.jialebang.data.retrofit.ApiUtil;
import com.torvero.jialebang.data.retrofit.RxApiManager;
import com.torvero.jialebang.data.rx.RxHelper;
import com.torvero.jialebang.data.rx.RxSubscriber;
import com.torvero.jialebang.ui.web.WebActivity;
import com.torvero.jialebang.utils.AppUtil;
import com.torvero.jialebang.utils.baseutils.MyLog;

import io.reactivex.disposables.Disposable;

import org.json.JSONObject;

public class AvaiableActivity extends BaseActivity {

    private TextView txt_village;
    /**
     * Container of the pending-approval banner. It is shown when approve_info returns entries and
     * made INVISIBLE, so it still takes space, when the list is empty.
     */
    private FrameLayout village_top;

    @Override
    public void initView() {

        setTitle("在线缴费");
        getApp().getAct().add(this);
        setHeaderLeft(R.mipmap.login_back);
        setHeaderRightTxt(R.string.avaiable_right);
        TextView headerRight = (TextView) getHeaderRight();
        headerRight.setTextSize(TypedValue.COMPLEX_UNIT_PX , getResources().getDimension(R.dimen.sp_15));
        Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT , ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0,0,getResources().getDimensionPixelSize(R.dimen.dp_7),0);
        layoutParams.gravity = Gravity.RIGHT;
        headerRight.setLayoutParams(layoutParams);

        getViewAndClick(R.id.avaiable_community);
        getViewAndClick(R.id.avaiable_gas);
        getViewAndClick(R.id.avaiable_water);
        getViewAndClick(R.id.avaiable_electricity);
        txt_village = (TextView) getView(R.id.txt_village);
        village_top  = (FrameLayout) getView(R.id.village_top);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in initData refreshes the banner each time the screen comes
        // back to the front.
        loadSetDefaultAddress();
    }

    @Override
    public void onRightClick(View view) {
        startAct(AddAvaiableAccountActivity_1.class);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onViewClick(View view) {
        switch (view.getId()){
            case R.id.avaiable_community:
                startAct(AvaiableAccountAcitivity.class);
                break;
            case R.id.avaiable_gas:
            case R.id.avaiable_water:
            case R.id.avaiable_electricity:
                // All three utility rows share one web page, passed under the "url" key.
                Bundle bundle =new Bundle();
                bundle.putString("url", "https://bill.shfft.com/sh/dianfei");
                startAct(WebActivity.class, bundle);
                break;
        }
    }

    @Override
    public int initLayoutId() {
        return R.layout.act_avaiable;
    }


    private void loadSetDefaultAddress(){
        Disposable disposable = ApiUtil.INSTANCE.getApiService_GetString(context)
                .approve_info(userDeta.getToken(), userDeta.getUid() ,"" )
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<String>(context) {
                    @Override
                    protected void _onNext(String s) {
                        MyLog.d(s);
                        JSONObject js = AppUtil.getJson(s);
                        // A non-zero or missing code leaves the banner as it was.
                        if ( js.optInt("code" , 1) == 0 ) {
                            ApproveInfoBean bean = new Gson().fromJson(s, ApproveInfoBean.class);
                            if ( bean.getData() != null && bean.getData().size() != 0 ){
                                String vi = "";
                                // Joins the village names with "、" and no trailing separator:
                                // ["A","B"] gives "A、B".
                                for (int i = 0; i < bean.getData().size(); i++) {
                                    vi +=  bean.getData().get(i).getVillage_name();
                                    if ( (bean.getData().size() - 1) != i )
                                        vi += "、";
                                }
                                String text = "你提交的"+vi+"业主认证正在审核中，请耐心等待......";
                                SpannableStringBuilder span = new SpannableStringBuilder(text);
                                // Colours exactly the joined names, which start after the
                                // four-character prefix. For "A、B" (length 3) the span covers
                                // indices 4 to 7.
                                span.setSpan(new ForegroundColorSpan(Color.parseColor("#ff4646")) , 4 , vi.length() + 4 , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                txt_village.setText(span);
                                village_top.setVisibility(View.VISIBLE);
                            }else {
                                village_top.setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                });
        RxApiManager.get().add("approve_info" , disposable);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Same tag that loadSetDefaultAddress registers.
        RxApiManager.get().cancel("approve_info");
        getApp().removeThisAct(this);
        MyLog.e("------>， AvaiableActivity.onDestroy()");
    }
}
