/*
 * Holds a code, a message and a list of DataBean entries, each with a name, a tel, an int
 * tel_type, a default flag and an id.
 */
package com.torvero.jialebang.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EmergencyCallBean {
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

    public static class DataBean {
        /**
         * The key "default" is a Java keyword, so the field is named defaultX and Gson maps it to
         * that key through the annotation; its getter is isDefaultX because the type is boolean.
         */
        @SerializedName("default")
        private boolean defaultX;
        private String name;
        private String tel;
        /**
         * tel_type is an int and reads 0 when unset, which cannot be told apart from an explicit
         * 0.
         */
        private int tel_type;
        /**
         * Gson maps this field to the key "id".
         */
        @SerializedName("id")
        private String idX;

        public boolean isDefaultX() {
            return defaultX;
        }

        public void setDefaultX(boolean defaultX) {
            this.defaultX = defaultX;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getTel() {
            return tel;
        }

        public void setTel(String tel) {
            this.tel = tel;
        }

        public int getTel_type() {
            return tel_type;
        }

        public void setTel_type(int tel_type) {
            this.tel_type = tel_type;
        }

        public String getIdX() {
            return idX;
        }

        public void setIdX(String idX) {
            this.idX = idX;
        }
    }
}
