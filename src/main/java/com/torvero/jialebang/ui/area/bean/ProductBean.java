/*
 * Holds a reply with an int code, a msg string and a list of ProductList groups.
 */
package com.torvero.jialebang.ui.area.bean;

import java.util.List;

public class ProductBean {
    private int code;
    private String msg;
    /**
     * Each entry is a whole group rather than a single product. Stays null until set.
     */
    private List<ProductList> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<ProductList> getData() {
        return data;
    }

    public void setData(List<ProductList> data) {
        this.data = data;
    }
}
