/*
 * Asks for a room number in a centred dialog 45 dp below centre. Every handled click first hides
 * the soft keyboard. Cancel then closes the dialog. Confirm checks the text field: when it is
 * empty, a toast shows and the dialog stays open; otherwise the entered text goes into the
 * dialog's tag, the listener is notified if one is set, and the dialog is dismissed.
 */
package com.torvero.jialebang.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.torvero.jialebang.R;
import com.torvero.jialebang.common.BaseDialog;
import com.torvero.jialebang.common.MyApplication;
import com.torvero.jialebang.utils.AppUtil;
import com.torvero.jialebang.utils.baseutils.MyToast;

public class EditRoomDialog extends BaseDialog {

    EditText edit_room;

    MyApplication app;

    public EditRoomDialog(Context context,MyApplication app) {
        super(context);
        this.app = app;
    }

    @Override
    protected void initWindow() {
        windowDeploy(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.y += AppUtil.dip2px(getContext(), 45);
        getWindow().setAttributes(params);
        setCancelable(true);
        // Touches outside leave it open, while the back key still cancels because the dialog stays
        // cancelable.
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        edit_room = getView(R.id.edit_room);
        getViewAndClick(R.id.tv_gotoJileMaidou);
        getViewAndClick(R.id.cancel);

    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Hides the keyboard using the window token of the focused view, and does nothing when the
     * input method is inactive, no view holds focus, or the token is null.
     */
    private void hintKbTwo() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    @Override
    protected void onViewClick(View v) {
        // Runs before the branch, so the keyboard is hidden even when the empty-input toast keeps
        // the dialog open.
        hintKbTwo();
        switch (v.getId()) {
            case R.id.cancel:
                dismiss();
                break;
            case R.id.tv_gotoJileMaidou:
                if(AppUtil.isEmpty(edit_room.getText().toString())){
                    MyToast.show(getContext(),"请输入房号！");
                }else {
                    if (getListener() != null) {
                        // The tag is set before the callback, so the listener can read the room
                        // number from the dialog it receives.
                        setTag(edit_room.getText().toString());
                        getListener().onDlgConfirm(this);
                    }
                    dismiss();
                }
                break;
        }
    }

    @Override
    protected int initLayoutId() {
        return R.layout.dlg_editroom;
    }
}
