/*
 * Holds an int code, a message and a list of DataBean entries that each carry only log and title.
 * OtherBusinessBean also has log and title, but these entries have no id or url.
 */
package com.torvero.jialebang.bean;

import java.util.List;

public class OtherServeBean {
    private int code;
    private String msg;
    /**
     * Returned and stored by reference; null when never set.
     */
    private List<DataBean> data;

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

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String log;
        private String title;

        public String getLog() {
            return log;
        }

        public void setLog(String log) {
            this.log = log;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
