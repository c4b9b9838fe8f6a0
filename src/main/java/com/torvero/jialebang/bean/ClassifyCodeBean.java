/*
 * Holds a code and a list of ClassifyBean entries; the code reads 0 and the list null when unset.
 */
package com.torvero.jialebang.bean;

import java.util.List;

public class ClassifyCodeBean {
    private int code;
    private List<ClassifyBean> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<ClassifyBean> getData() {
        return data;
    }

    public void setData(List<ClassifyBean> data) {
        this.data = data;
    }
}
