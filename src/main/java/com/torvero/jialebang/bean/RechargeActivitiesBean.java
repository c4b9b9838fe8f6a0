/*
 * Wraps one DataBean that holds two free-text fields, content and content1, with no code or
 * message at the top level. getData() is null until set, so reading content needs a null check
 * first.
 */
package com.torvero.jialebang.bean;

public class RechargeActivitiesBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String content;
        private String content1;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getContent1() {
            return content1;
        }

        public void setContent1(String content1) {
            this.content1 = content1;
        }
    }
}
