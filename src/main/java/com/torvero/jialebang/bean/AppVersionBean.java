/*
 * Holds a status code, a message and one nested DataBean with a version code and a download value.
 */
package com.torvero.jialebang.bean;

public class AppVersionBean {
    /**
     * Primitive int, so it reads 0 when never set rather than null.
     */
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
        /**
         * The version code is a String, so ordering versions needs parsing outside this class;
         * plain string order would rank "10" below "9".
         */
        private String version_code;
        private String download;

        public String getVersion_code() {
            return version_code;
        }

        public void setVersion_code(String version_code) {
            this.version_code = version_code;
        }

        public String getDownload() {
            return download;
        }

        public void setDownload(String download) {
            this.download = download;
        }
    }
}
