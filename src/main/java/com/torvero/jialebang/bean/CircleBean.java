/*
 * Holds a code and a list of DataBean entries, each with an id, icon and name as Strings; unlike
 * several similar beans here it has no msg field.
 */
package com.torvero.jialebang.bean;

import java.util.List;

public class CircleBean {
    /**
     * Primitive int, so an unset code reads 0.
     */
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

    /**
     * Static nested entry type; each instance stands apart from any outer bean.
     */
    public static class DataBean {
        private String id;
        private String icon;
        private String name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
