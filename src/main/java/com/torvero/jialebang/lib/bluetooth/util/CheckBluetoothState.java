/*
 * Manages two dialogs for a Bluetooth screen: a two-button prompt whose confirm button asks the
 * adapter to enable Bluetooth, and disconnect dialog B, whose open state is tracked in
 * dialogBState. Each show method first dismisses its previous instance, so at most one of each is
 * kept open. Dialog B's confirm button may finish the host activity depending on two flags, while
 * cancel just closes it. closeBluetoothDisConnectedDialog relies on dialogBState to avoid
 * dismissing a dialog that is already gone.
 */
package com.torvero.jialebang.lib.bluetooth.util;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;

import com.torvero.jialebang.R;
import com.torvero.jialebang.lib.bluetooth.widget.CustomDialog;
import com.torvero.jialebang.lib.bluetooth.widget.DialogCallBack;
import com.torvero.jialebang.lib.bluetooth.widget.DialogTwoButton;

public class CheckBluetoothState {

    private static final boolean dialogBOpen = true;
    private static final boolean dialogBClose = false;

    private DialogTwoButton dialogTwoButton;

    private int dialogDismissTo = 1;

    private CustomDialog customDialogA;
    private CustomDialog customDialogB;// 自定义弹窗对象 B ，是设备连接断开 弹窗

    /**
     * True from show until a dismiss through confirm, cancel or closeBluetoothDisConnectedDialog.
     */
    private boolean dialogBState = dialogBClose; // 设备连接断开 弹窗 状态

    private CustomDialog customDialogC;

    public void setDialogDismissTo(int i) { dialogDismissTo = i; }

    public void closeStartBluetoothDialog(BluetoothAdapter mBluetoothAdapter) {
        // Without an adapter the prompt is never shown, so there is nothing to close.
        if (mBluetoothAdapter == null) { return; }
        if (dialogTwoButton != null && dialogTwoButton.isShowing()) { dialogTwoButton.dismiss(); }
    }

    public void showStartBluetoothDialog(Activity activity, BluetoothAdapter mBluetoothAdapter) {
        if (mBluetoothAdapter == null) { return; }
        // The old prompt is dismissed before its reference is replaced; otherwise a showing dialog
        // would be left with no handle to close it.
        closeStartBluetoothDialog(mBluetoothAdapter);
        dialogTwoButton = new DialogTwoButton(activity, new DialogCallBack() {
            @Override
            public void commit() {
                super.commit();
                mBluetoothAdapter.enable();
            }
        });
        dialogTwoButton.setTitle(activity.getString(R.string.notice));
        dialogTwoButton.setContent(activity.getString(R.string.open_bluetooth_tips), true);
        dialogTwoButton.show();
    }

    public void showBluetoothDisConnectedDialog(Activity activity, String content1, String content2, String content3, String content4, boolean needStartDeviceDetail, boolean needCurActivity, String extra1, String extra2) {
        // Nothing is shown for a missing or finishing activity.
        if (activity == null || activity.isFinishing()) { return; }
        closeBluetoothDisConnectedDialog();
        customDialogB = new CustomDialog(activity, R.style.dialog2, new DialogCallBack() {
            @Override
            public void commit() {
                super.commit();
                customDialogB.dismiss();
                dialogBState = dialogBClose;

                // Confirm outcomes: detail true and cur false finishes the activity; detail true
                // and cur true keeps it; detail false finishes it only when cur is true.
                if (needStartDeviceDetail) {
                    if (!needCurActivity) { activity.finish(); }
                    return;
                }

                if (needCurActivity) { activity.finish(); }
            }

            @Override
            public void cancel() {
                super.cancel();
                customDialogB.dismiss();
                dialogBState = dialogBClose;
            }
        });

        // The state flips to open right after show, and texts are set on the already-shown dialog.
        customDialogB.show();
        dialogBState = dialogBOpen;
        customDialogB.setCustomButtonOk(activity.getString(R.string.close), true);
        customDialogB.setCustomButtonCancel(activity.getString(R.string.cancel), false);
        customDialogB.setCustomTitle(activity.getString(R.string.lose_connection), true);
        customDialogB.setCustomContent(content1, content2, content3, content4, true);
    }

    public boolean closeBluetoothDisConnectedDialog() {
        // Returns true only when an open dialog B was dismissed, so callers can tell whether one
        // was showing.
        if(customDialogB != null && dialogBState){
            dialogBState = dialogBClose;
            customDialogB.dismiss();
            return true;
        }
        return false;
    }
}
