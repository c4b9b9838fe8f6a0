/*
 * Receives whether a device's GATT connection is up or down.
 */
package com.torvero.jialebang.lib.bluetooth.callback;

/**
 * 蓝牙连接状态回调
 */

public interface GattConnectCallback {

    void status(boolean status);
}
