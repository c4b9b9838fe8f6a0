/*
 * Holds a login reply: a code, a message and one DataBean with token, uid, avatar and tel strings.
 * The class only holds these values, and keeping the token for later use is left to callers.
 */
package com.torvero.jialebang.bean;

public class LoginBean {
    /**
     * Stays 0 until set, so a reply read without a code field cannot be told apart from one that
     * carries 0.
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
         * The token is held as a plain String in this object, with no expiry or validation done
         * here.
         */
        private String token;
        private String uid;
        private String avatar;
        private String tel;

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getTel() {
            return tel;
        }

        public void setTel(String tel) {
            this.tel = tel;
        }
    }
}
