package com.torvero.jialebang.lib.bluetooth.callback;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 标识设备类型
 */
@SuppressWarnings("ucd")
@Retention(RetentionPolicy.SOURCE)
public @interface DeviceType {
}
