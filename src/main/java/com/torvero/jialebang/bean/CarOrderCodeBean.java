/*
 * Wraps a list of WashCarAllBean entries in one data field, null until set.
 */
package com.torvero.jialebang.bean;

import java.util.List;

public class CarOrderCodeBean {
    private List<WashCarAllBean> data;

    public List<WashCarAllBean> getData() {
        return data;
    }

    public void setData(List<WashCarAllBean> data) {
        this.data = data;
    }
}
