/*
 * Wraps a list of CityBean entries in one data field, null until set.
 */
package com.torvero.jialebang.bean;

import java.util.List;

public class CityCodeBean {
    private List<CityBean> data;

    public List<CityBean> getData() {
        return data;
    }

    public void setData(List<CityBean> data) {
        this.data = data;
    }
}
