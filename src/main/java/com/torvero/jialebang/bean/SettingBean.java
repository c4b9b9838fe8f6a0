/*
 * Holds an int code and a DataBean with two String settings, android_push and service_tel.
 * android_push is text, not a boolean, so tests on it must compare strings. Both settings are
 * reached through getData(), which is null until set.
 */
package com.torvero.jialebang.bean;

public class SettingBean {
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
        private String android_push;
        private String service_tel;

        public String getAndroid_push() {
            return android_push;
        }

        public void setAndroid_push(String android_push) {
            this.android_push = android_push;
        }

        public String getService_tel() {
            return service_tel;
        }

        public void setService_tel(String service_tel) {
            this.service_tel = service_tel;
        }
    }
}
