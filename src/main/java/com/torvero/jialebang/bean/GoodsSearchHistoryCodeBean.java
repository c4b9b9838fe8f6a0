/*
 * Wraps a list of GoodsSearchBean entries with an int code. The code stays 0 and the list stays
 * null until they are set.
 */
package com.torvero.jialebang.bean;

import java.util.List;

public class GoodsSearchHistoryCodeBean {
    private int code;
    private List<GoodsSearchBean> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<GoodsSearchBean> getData() {
        return data;
    }

    public void setData(List<GoodsSearchBean> data) {
        this.data = data;
    }
}
