/*
 * Holds a code, a message and a DataBeanX that wraps a list of DataBean entries, each with one
 * cost_name, so reaching a name takes getData().getData().get(i).getCost_name().
 */
package com.torvero.jialebang.bean;

import java.util.List;

public class AvaiableTypeBean {
    private int code;
    private String msg;
    private DataBeanX data;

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

    public DataBeanX getData() {
        return data;
    }

    public void setData(DataBeanX data) {
        this.data = data;
    }

    /**
     * Second level of nesting; either getData call may return null when its level was not set, so
     * chained reads need a check at each step.
     */
    public static class DataBeanX {
        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        public void setData(List<DataBean> data) {
            this.data = data;
        }
    }

    public static class DataBean {
        private String cost_name;

        public String getCost_name() {
            return cost_name;
        }

        public void setCost_name(String cost_name) {
            this.cost_name = cost_name;
        }
    }
}
