/*
 * Holds a reply made of an int code and a list of DataBean rows. Each row has an id and a
 * unit_name, both behind getters and setters, plus two public boolean flags.
 */
package com.torvero.jialebang.bean;

import java.util.List;

public class UnitBean {
    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String id;
        private String unit_name;
        /**
         * Public with no accessors, so it is read and written as a field. Like type, it starts
         * false.
         */
        public boolean check;
        public boolean type;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUnit_name() {
            return unit_name;
        }

        public void setUnit_name(String unit_name) {
            this.unit_name = unit_name;
        }
    }
}
