package com.torvero.jialebang.lib.bluetooth.service;

import android.bluetooth.BluetoothAdapter;
import android.content.IntentFilter;

import java.util.UUID;

import static com.torvero.jialebang.lib.bluetooth.config.DataKt.TYPE_LOCK;

/**
 * Device names, scan name prefixes, and the broadcasts BluetoothService sends to the controller.
 */
public class BluetoothConfig {
    public static final UUID UUID_HEART_RATE_MEASUREMENT = UUID.fromString("00002a37-0000-1000-8000-00805f9b34fb");

    public static String getDevice(int type) {
        return type == TYPE_LOCK ? "智能门锁" : "设备" + type;
    }

    /**
     * Prefix of the advertised name of a device of this type (the lock advertises "jz...").
     */
    public static String getTagByType(int type) {
        return type == TYPE_LOCK ? "jz" : "";
    }

    public static IntentFilter getGattUpdateIntentFilter() {
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction("com.example.bluetooth.le.ACTION_BLE_CONNECT_SCALE_STATUS");
        filter.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
        filter.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
        filter.addAction("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
        filter.addAction("com.example.bluetooth.le.ACTION_DATA_AVAILABLE");
        return filter;
    }
}
