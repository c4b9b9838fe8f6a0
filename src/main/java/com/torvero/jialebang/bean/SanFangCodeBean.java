/*
 * Pairs an int code with a list of OtherBusinessBean entries; the list is returned and stored by
 * reference and is null until set.
 */
package com.torvero.jialebang.bean;

import java.util.List;

public class SanFangCodeBean {
    private int code;
    private List<OtherBusinessBean> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<OtherBusinessBean> getData() {
        return data;
    }

    public void setData(List<OtherBusinessBean> data) {
        this.data = data;
    }
}
