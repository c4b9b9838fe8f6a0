/*
 * Lets the user choose a residential address and submit it for approval as a new payment account.
 * On start, loadData fetches the user's addresses and preselects the one whose is_default is
 * "true", or else the first one. Tapping the city or village row opens AddressManageActivity with
 * request 10001, and the address it returns replaces that choice; either path sets the shared
 * addressId. uploading requires the agreement checkbox and a non-empty addressId before it posts
 * add_approve_1. On success a dialog shows for three seconds, then the activity finishes with
 * RESULT_OK and an is_loadApproveList flag.
 */
package com.torvero.jialebang.ui.property;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torvero.jialebang.R;
import com.torvero.jialebang.bean.AddressManageBean;
import com.torvero.jialebang.bean.AddressManageCodeBean;
import com.torvero.jialebang.common.BaseActivity;
import com.torvero.jialebang.data.retrofit.ApiUtil;
import com.torvero.jialebang.data.retrofit.RxApiManager;
import com.torvero.jialebang.data.rx.RxHelper;
import com.torvero.jialebang.data.rx.RxSubscriber;
import com.torvero.jialebang.ui.address.AddressManageActivity;
import com.torvero.jialebang.ui.dialog.CertificationDialog;
import com.torvero.jialebang.ui.web.ServiceAgreementWebActivity;
import com.torvero.jialebang.utils.AppUtil;
import com.torvero.jialebang.utils.baseutils.MyLog;
import com.torvero.jialebang.utils.baseutils.MyToast;

import io.reactivex.disposables.Disposable;

import org.json.JSONObject;

public class AddAvaiableAccountActivity_1 extends BaseActivity {

    /**
     * Passed to AddressManageActivity as the value of ADDRESSMANAGEACTIVITY_TYPE, and also used as
     * the extra key read back in onActivityResult.
     */
    public static final String ADDAVAIABLEACCOUNTACTIVITY_TYPE="ADDAVAIABLEACCOUNTACTIVITY_TYPE";

    private CheckBox   is_check;
    private TextView   city , village ;
    /**
     * Id of the selected address. It is empty until loadData or onActivityResult sets it, and
     * uploading refuses to submit while it is empty.
     */
    private String     addressId;
    /**
     * Runs the delayed close after a successful submit. onDestroy removes all its pending
     * callbacks, so the close does not run after destruction.
     */
    private final Handler handler = new Handler();
    /**
     * Kept only so that onDestroy can dismiss a dialog that is still showing when the activity
     * goes away.
     */
    private CertificationDialog certificationDialog;

    @Override
    public int initLayoutId() {
        return R.layout.act_addavaiableaccount;
    }

    @Override
    public void initView() {
        setTitle("新增缴费账户");
        setHeaderLeft(R.mipmap.login_back);

        getViewAndClick(R.id.select_village);
        getViewAndClick(R.id.account_next);
        getViewAndClick(R.id.avaiable_sevice);
        getViewAndClick(R.id.is_txt);
        // Both the checkbox and the is_txt label toggle this box; uploading reads its state.
        is_check = (CheckBox) getViewAndClick(R.id.is_check);
        city     = (TextView) getViewAndClick(R.id.city);
        // The village text is display only; taps reach the picker through select_village or city.
        village  = (TextView) getView(R.id.village);

    }

    @Override
    public void initData() {
        loadData();
    }

    @Override
    public void onViewClick(View view) {
        switch (view.getId()){
            case R.id.is_txt:
                // Tapping the label flips the checkbox, so the text behaves as part of it.
                if ( is_check.isChecked() ){
                    is_check.setChecked(false);
                }else {
                    is_check.setChecked(true);
                }
                break;
            case R.id.select_village:
            case R.id.city:
                Bundle bundle1=new Bundle();
                bundle1.putString("ADDRESSMANAGEACTIVITY_TYPE", ADDAVAIABLEACCOUNTACTIVITY_TYPE);
                Intent intent = new Intent(this , AddressManageActivity.class);
                intent.putExtra( "TAG_BUNDLE" ,bundle1);
                // Request code 10001 is matched in onActivityResult to take the chosen address.
                startActivityForResult(intent,10001);
                break;
            case R.id.avaiable_sevice:
                Bundle bundle = new Bundle();
                bundle.putString("SERVICE_AGREEMENT", "6");
                startAct(ServiceAgreementWebActivity.class , bundle);
                break;
            case R.id.account_next:
                uploading();
                break;
        }
    }


    private void loadData(){
        Disposable disposable = ApiUtil.INSTANCE.getApiService_GetString(context)
                .user_address(userDeta.getToken() , userDeta.getUid())
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<String>(context) {
                    @Override
                    protected void _onNext(String s) {
                        MyLog.d(s);
                        JSONObject json = AppUtil.getJson(s);
                        // A missing code defaults to 1, so a reply without one goes to the toast
                        // branch.
                        if (json.optInt("code" , 1) == 0){
                            AddressManageCodeBean bean = new Gson().fromJson(s, AddressManageCodeBean.class);
                            AddressManageBean CurrentAddress = null; //--> 是否有 默认地址
                            // The first address whose is_default equals the string "true" wins.
                            // The comparison is on text, not on a boolean.
                            if ( bean.getData() != null ) for ( AddressManageBean b : bean.getData() ){
                                if ( b.getIs_default().equals("true") ){
                                    CurrentAddress = b;
                                    break;
                                }
                            }
                            if ( CurrentAddress != null ){
                                // The address text is comma-separated: "A,B,C" gives city "A" and
                                // village "BC". With two parts only the city is set, and with one
                                // part neither view changes, though addressId is still taken.
                                String[] split = CurrentAddress.getAddress().split(",");
                                if ( split.length >= 2 )
                                    city.setText(split[0]);
                                if ( split.length >= 3 )
                                village.setText(split[1] + split[2] );
                                addressId = CurrentAddress.getId();
                                // Returning here keeps the first-entry fallback below from
                                // overwriting the default.
                                return;
                            }
                            // With no default, fall back to the first address, using the same
                            // split rule.
                            if ( bean.getData() != null && bean.getData().size() != 0 && bean.getData().get(0) != null ){
                                AddressManageBean b = bean.getData().get(0);
                                String[] split = b.getAddress().split(",");
                                if ( split.length >= 2 )
                                    city.setText(split[0]);
                                if ( split.length >= 3 )
                                    village.setText(split[1] + split[2] );
                                addressId = b.getId();
                            }
                        }else {
                            MyToast.show(AddAvaiableAccountActivity_1.this.context , json.optString("msg"));
                        }
                    }

                });
        RxApiManager.get().add("AddAvaiableAccount_userAddress" , disposable);

    }

    /**
     * 提交小区认证
     */
    private void uploading(){
        // Checks run in order: the agreement first, then a selected address. Either failure shows
        // a toast and sends nothing.
        if ( !is_check.isChecked() ){
            MyToast.show(context , "需同意自助缴费服务协议才可下一步");
            return;
        }
        if ( AppUtil.isEmpty(addressId) ){
            MyToast.show(context , "请选择小区");
            return;
        }
        Disposable disposable = ApiUtil.INSTANCE.getApiService_GetString(context)
                .add_approve_1(userDeta.getToken() , userDeta.getUid() , addressId)
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<String>(context) {
                    @Override
                    protected void _onNext(String s) {
                        MyLog.d(s);
                        JSONObject json = AppUtil.getJson(s);
                        // Here code is read without a fallback, so optInt yields 0 for a reply
                        // that lacks it, and that reply takes the success branch.
                        if (json.optInt("code") == 0){
                            CertificationDialog certificationDialog = new CertificationDialog(AddAvaiableAccountActivity_1.this.context);
                            certificationDialog.show();
                            // Stored in the field so that onDestroy can dismiss it if the activity
                            // dies during the three-second wait.
                            AddAvaiableAccountActivity_1.this.certificationDialog = certificationDialog;
                            // After 3000 ms the dialog closes and the activity returns RESULT_OK
                            // (-1) with is_loadApproveList "true". AvaiableAccountAcitivity checks
                            // that flag for request 10002 and reloads its list.
                            handler.postDelayed(() -> runOnUiThread(() -> {
                                certificationDialog.dismiss();
                                Intent intent = new Intent();
                                Bundle bundle = new Bundle();
                                bundle.putString("is_loadApproveList" , "true");
                                intent.putExtras(bundle);
                                setResult(-1 , intent);
                                finish();
                            }), 3000);
                        }else {
                            MyToast.show(AddAvaiableAccountActivity_1.this.context , json.optString("msg"));
                        }
                    }
                });

        RxApiManager.get().add("uploading_certification" , disposable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // These tags match the ones passed to RxApiManager.add in uploading and loadData.
        RxApiManager.get().cancel("uploading_certification");
        RxApiManager.get().cancel("AddAvaiableAccount_userAddress");
        handler.removeCallbacksAndMessages(null);
        if ( certificationDialog != null ){
            certificationDialog.dismiss();
        }
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ( resultCode == -1 && requestCode == 10001 ){
            // The picked address comes back as a serializable extra under
            // ADDAVAIABLEACCOUNTACTIVITY_TYPE. Unlike loadData, city and village are filled from
            // separate fields rather than from a split string.
            AddressManageBean addressManageBean = (AddressManageBean)data.getSerializableExtra(ADDAVAIABLEACCOUNTACTIVITY_TYPE);
            city.setText(addressManageBean.getCity_name());
            addressId = addressManageBean.getId();
            village.setText(addressManageBean.getVillage_name() + addressManageBean.getHome_name() );
        }
    }
}
