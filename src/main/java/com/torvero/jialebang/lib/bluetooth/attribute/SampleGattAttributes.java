package com.torvero.jialebang.lib.bluetooth.attribute;

/**
 * Standard GATT UUIDs.
 */
public class SampleGattAttributes {
    // Client Characteristic Configuration descriptor (turns notifications on)
    public static final String CLIENT_CHARACTERISTIC_CONFIG = "00002902-0000-1000-8000-00805f9b34fb";
}
