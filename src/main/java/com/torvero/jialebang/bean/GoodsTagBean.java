/*
 * Holds a code, a message and a list of tag entries, each a title and id pair, stored with plain
 * accessors and no checks.
 */
package com.torvero.jialebang.bean;

import java.util.List;

public class GoodsTagBean {
    /**
     * Reads 0 until set, and nothing here interprets the value, so callers decide which codes mean
     * success.
     */
    private int code;
    private String msg;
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

    /**
     * Each entry keeps title and id as text, and duplicates in the list are neither removed nor
     * detected.
     */
    public static class DataBean {
        private String title;
        private String id;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }
}
