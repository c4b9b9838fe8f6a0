/*
 * Holds a code and one DataBean with a time and an image path, both stored as text through plain
 * getters and setters.
 */
package com.torvero.jialebang.bean;

public class LaunchActivityBean {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * time is kept as text, so a caller that needs a duration or timestamp must parse it, and
         * empty or non-numeric text will fail.
         */
        private String time;
        private String img_path;

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getImg_path() {
            return img_path;
        }

        public void setImg_path(String img_path) {
            this.img_path = img_path;
        }
    }
}
