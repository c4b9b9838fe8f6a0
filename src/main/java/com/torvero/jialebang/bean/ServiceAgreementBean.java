/*
 * Holds a code, a message and one DataBean with an agreement name and content, both Strings.
 * Reading the content takes getData().getAgr_content(), which throws NullPointerException if data
 * was never set.
 */
package com.torvero.jialebang.bean;

public class ServiceAgreementBean {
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

    public static class DataBean {
        private String agr_name;
        /**
         * Stored as given, with no length limit or escaping; any formatting in the text passes
         * through untouched.
         */
        private String agr_content;

        public String getAgr_name() {
            return agr_name;
        }

        public void setAgr_name(String agr_name) {
            this.agr_name = agr_name;
        }

        public String getAgr_content() {
            return agr_content;
        }

        public void setAgr_content(String agr_content) {
            this.agr_content = agr_content;
        }
    }
}
