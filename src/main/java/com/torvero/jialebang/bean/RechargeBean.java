/*
 * Wraps a single O_num String inside DataBean. Reaching it takes getData().getO_num(), and the
 * first hop is null until setData runs.
 */
package com.torvero.jialebang.bean;

public class RechargeBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String O_num;

        public String getO_num() {
            return O_num;
        }

        public void setO_num(String O_num) {
            this.O_num = O_num;
        }
    }
}
