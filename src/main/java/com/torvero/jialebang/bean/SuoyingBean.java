/*
 * Holds a code, a message and one DataBean with two lists: initials, of CarTypeBean, and selling,
 * of CarNameBean. Both lists are returned and stored by reference and are null until set. A caller
 * must check each list before looping over it, even when the other one is filled.
 */
package com.torvero.jialebang.bean;

import java.util.List;

public class SuoyingBean {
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
        private List<CarTypeBean> initials;
        private List<CarNameBean> selling;

        public List<CarTypeBean> getInitials() {
            return initials;
        }

        public void setInitials(List<CarTypeBean> initials) {
            this.initials = initials;
        }

        public List<CarNameBean> getSelling() {
            return selling;
        }

        public void setSelling(List<CarNameBean> selling) {
            this.selling = selling;
        }
    }
}
