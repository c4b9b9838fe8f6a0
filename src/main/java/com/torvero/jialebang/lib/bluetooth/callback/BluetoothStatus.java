package com.torvero.jialebang.lib.bluetooth.callback;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 蓝牙状态
 */
@Retention(RetentionPolicy.SOURCE)
public @interface BluetoothStatus {
}
