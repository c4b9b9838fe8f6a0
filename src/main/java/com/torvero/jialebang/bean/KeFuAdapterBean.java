/*
 * Wraps a list of entries that each hold a nickname and an account string, with plain accessors
 * and no checks. The list is null until set.
 */
package com.torvero.jialebang.bean;

import java.util.List;

public class KeFuAdapterBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Both field names begin with a capital S and keep that spelling in their accessors, so
         * renaming a field also changes the key that any mapping by field name would read.
         */
        private String S_nickname;
        private String S_account;

        public String getS_nickname() {
            return S_nickname;
        }

        public void setS_nickname(String S_nickname) {
            this.S_nickname = S_nickname;
        }

        public String getS_account() {
            return S_account;
        }

        public void setS_account(String S_account) {
            this.S_account = S_account;
        }
    }
}
