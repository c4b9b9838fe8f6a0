/*
 * Serializable holder that carries one real-time data string, set and read through its accessors.
 */
package com.torvero.jialebang.lib.bluetooth.entity;

import java.io.Serializable;

public class DeviceRealTimeDataEvent implements Serializable {

    //实时数据
    String realTimeData;

    public String getRealTimeData() { return realTimeData; }

    public void setRealTimeData(String realTimeData) { this.realTimeData = realTimeData; }
}
