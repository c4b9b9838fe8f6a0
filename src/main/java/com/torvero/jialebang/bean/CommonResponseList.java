/*
 * Generic holder with an int code and a list of T, without a msg field; the list is held by
 * reference and null until set.
 */
package com.torvero.jialebang.bean;

import java.util.List;

public class CommonResponseList<T> {
    private int code;
    private List<T> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data;
    }
}
