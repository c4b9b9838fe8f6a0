/*
 * Wraps a code and a list of entries that each hold one image path, with plain accessors only.
 */
package com.torvero.jialebang.bean;

import java.util.List;

public class GuideBean {
    private int code;
    /**
     * The list keeps the order it was given in. It is null or empty when no entries were set, and
     * callers must handle both cases.
     */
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
        private String img_path;

        public String getImg_path() {
            return img_path;
        }

        public void setImg_path(String img_path) {
            this.img_path = img_path;
        }
    }
}
