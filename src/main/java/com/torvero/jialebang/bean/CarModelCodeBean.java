/*
 * Holds a code, a message and a DataBean whose data field lists CarModelBean entries, so the list
 * sits two levels down at getData().getData().
 */
package com.torvero.jialebang.bean;

import java.util.List;

public class CarModelCodeBean {
    private int code;
    private String msg;
    private DataBean data;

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

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Either nesting level reads as null when not set, so a reader must check both before
     * iterating.
     */
    public static class DataBean {
        private List<CarModelBean> data;

        public List<CarModelBean> getData() {
            return data;
        }

        public void setData(List<CarModelBean> data) {
            this.data = data;
        }
    }
}
