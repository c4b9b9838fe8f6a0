/*
 * Listener for BLE connect-status changes, given a device type and a status code.
 */
package com.torvero.jialebang.lib.bluetooth.callback;

/**
 * 用于通知外部ble连接状态
 */

public interface BleConnectStatusCallback {

    void bleConnectDeviceStatusChange(@DeviceType int type, int status);

}
