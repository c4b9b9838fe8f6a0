/*
 * Lets the user set their sex on the server and reports success to the caller. Tapping the man or
 * woman option sends a setting_edit request with the stored uid and token, and shows a loading
 * view while it runs. On a zero result code it fires the listener's onDlgConfirm and closes. The
 * request is tracked in RxApiManager so onStop can cancel it if the dialog stops first.
 */
package com.torvero.jialebang.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.torvero.jialebang.R;
import com.torvero.jialebang.bean.RegisterBean;
import com.torvero.jialebang.common.BaseDialog;
import com.torvero.jialebang.data.retrofit.ApiUtil;
import com.torvero.jialebang.data.retrofit.RxApiManager;
import com.torvero.jialebang.data.rx.RxHelper;
import com.torvero.jialebang.data.rx.RxSubscriber;
import com.torvero.jialebang.utils.baseutils.MyLog;
import com.torvero.jialebang.utils.baseutils.MyToast;

import io.reactivex.disposables.Disposable;

public class SelectSexDialog extends BaseDialog {
    private String uid;
    private String token;
    private LinearLayout loading;

    public SelectSexDialog(Context context, String uid, String token) {
        super(context);
        this.uid = uid;
        this.token = token;
    }

    @Override
    protected void initWindow() {
        windowDeploy(-1.0F, -1.0F, 80);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void initView() {
        getViewAndClick(R.id.cancel);
    }

    @Override
    protected void initData() {
        // The option views are registered here rather than in initView. loading must be found
        // before any option is tapped, since the request callbacks use it.
        getViewAndClick(R.id.txt_man);
        getViewAndClick(R.id.txt_woman);
        getViewAndClick(R.id.txt_cancel);
        loading = (LinearLayout) getView(R.id.loading);
    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                dismiss();
                break;
            case R.id.txt_cancel:
                dismiss();
                break;
            case R.id.txt_man:
                if (getListener() != null) {
                    // Sends "1" for the man option and "2" for the woman option; no request is
                    // made when there is no listener.
                    loadSex("1");
                }
                break;
            case R.id.txt_woman:
                if (getListener() != null) {
                    loadSex("2");
                }
                break;
        }
    }

    /**
     * 修改性别
     */
    private void loadSex(String sex) {
        // Changes the user_sex field to sex through the API, and drives the loading view and the
        // listener from the response.
        Disposable mDisposable = ApiUtil.INSTANCE.getApiService(getContext())
                .setting_edit(token, uid, "user_sex", sex)
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<RegisterBean>() {
                    @Override
                    public void _onStart() {
                        super._onStart();
                        loading.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void _onComplete() {
                        super._onComplete();
                        loading.setVisibility(View.GONE);
                    }

                    @Override
                    public boolean _onError(String error) {
                        // The loading view is hidden on the error path as well as on completion.
                        loading.setVisibility(View.GONE);
                        return super._onError(error);
                    }

                    @Override
                    protected void _onNext(RegisterBean response) {
                        Gson gson = new Gson();
                        String hello = gson.toJson(response);
                        MyLog.d(hello);
                        // The server message is shown whatever the code, so the user sees failure
                        // text too. Only code 0 counts as success and closes the dialog.
                        MyToast.show(getContext(), response.getMsg());
                        if (response.getCode() == 0) {
                            if (getListener() != null) {
                                getListener().onDlgConfirm(SelectSexDialog.this);
                                dismiss();
                            }
                        }
                    }
                });
        // Stored under this key so onStop can cancel the same request.
        RxApiManager.get().add("loadNickname", mDisposable);
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Cancels the request that loadSex stored under the same key.
        RxApiManager.get().cancel("loadNickname");
    }

    @Override
    protected int initLayoutId() {
        return R.layout.dlg_selectsex;
    }
}
