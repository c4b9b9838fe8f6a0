/*
 * Holds a code and a list of EvaluateGoodsBean entries; the code reads 0 and the list null when
 * unset.
 */
package com.torvero.jialebang.bean;

import java.util.List;

public class CommentCodeBean {
    private int code;
    private List<EvaluateGoodsBean> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<EvaluateGoodsBean> getData() {
        return data;
    }

    public void setData(List<EvaluateGoodsBean> data) {
        this.data = data;
    }
}
