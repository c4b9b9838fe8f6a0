package com.torvero.jialebang.lib.bluetooth.callback;

/**
 * 蓝牙回调
 */

public interface BluetoothCallback {

    // 蓝牙状态回调
    void state(boolean state);

}
