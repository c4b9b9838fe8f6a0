/*
 * Lifecycle, connection and command contract for a BLE device, implemented by BaseDevice; the
 * receivedCommand parameter named command is handled there as a reply head.
 */
package com.torvero.jialebang.lib.bluetooth.device;

import com.torvero.jialebang.lib.bluetooth.callback.CommandCallback;
import com.torvero.jialebang.lib.bluetooth.callback.GattConnectCallback;

/**
 * 定义部分蓝牙设备的规范
 */

interface Device {

    void setConnectCallback(GattConnectCallback connectCallback);

    void onDestroy();

    void closeConnect();

    void onPause();

    void onResume(String address);

    void sendCommand(String command,String replyHead, CommandCallback callback);

    void receivedCommand(String command, CommandCallback callback);

    boolean online();

    int getType();
}
