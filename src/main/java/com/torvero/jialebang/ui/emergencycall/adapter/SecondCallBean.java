/*
 * Holds a reply with an int code, a msg string and a DataBean. The DataBean carries four separate
 * lists, and all of them hold the same WuyeBean entry type.
 */
package com.torvero.jialebang.ui.emergencycall.adapter;

import java.util.List;

public class SecondCallBean {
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
         * property, community, society and bancassurance are public fields with no accessors. Each
         * is null until assigned.
         */
        public List<WuyeBean> property;
        public List<WuyeBean> community;
        public List<WuyeBean> society;
        public List<WuyeBean> bancassurance;

        /**
         * One entry. S_account, S_nickname and id sit behind accessors, while type and title are
         * public fields.
         */
        public static class WuyeBean {
            private String S_account;
            private String S_nickname;
            private String id;
            /**
             * An int, so it reads 0 when unset.
             */
            public int type;
            public String title;

            public WuyeBean() {
            }

            /**
             * Sets only title and leaves the other fields null and type at 0.
             */
            public WuyeBean(String title) {
                this.title = title;
            }

            /**
             * The nickname comes first and the account second. Swapping the arguments would store
             * each string in the other field.
             */
            public WuyeBean(String S_nickname, String S_account) {
                this.S_nickname = S_nickname;
                this.S_account = S_account;
            }

            public String getS_account() {
                return S_account;
            }

            public void setS_account(String S_account) {
                this.S_account = S_account;
            }

            public String getS_nickname() {
                return S_nickname;
            }

            public void setS_nickname(String S_nickname) {
                this.S_nickname = S_nickname;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }
        }
    }
}
