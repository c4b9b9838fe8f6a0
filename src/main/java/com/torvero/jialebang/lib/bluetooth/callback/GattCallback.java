/*
 * Receives GATT connection state and incoming data, each tagged with its device type.
 */
package com.torvero.jialebang.lib.bluetooth.callback;

/**
 * gatt 蓝牙回调接口
 */

public interface GattCallback {

    void connectState(int deviceType, boolean state);

    void readCommand(int deviceType, String result);
}
