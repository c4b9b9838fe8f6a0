/*
 * Holds a code, a message and a list of entries, each with name, price and id text plus a public
 * check flag. Both the wrapper and DataBean implement Serializable, so the full list can be
 * serialized together with each entry's check state.
 */
package com.torvero.jialebang.bean;

import java.io.Serializable;
import java.util.List;

public class MaintainTypeBean implements Serializable {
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

    public static class DataBean implements Serializable {
        private String name;
        /**
         * price is text, so it must be parsed before any sum, and empty or non-numeric text will
         * not parse.
         */
        private String price;
        private String id;
        /**
         * check starts false and is a public field with no accessors. Serialization keeps its
         * current value, but nothing here limits how many entries are checked at once.
         */
        public boolean check;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }
}
