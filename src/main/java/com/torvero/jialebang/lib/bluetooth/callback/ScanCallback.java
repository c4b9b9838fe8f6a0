package com.torvero.jialebang.lib.bluetooth.callback;

/**
 * 扫描接口
 */

public interface ScanCallback {

    /**
     * 扫描找到设备
     * @param name name
     * @param mac mac
     */
    void found(String name, String mac);

}
