/*
 * Holds a code, a message and a list of FloorBean entries, a type from the ui.area.bean package,
 * so this bean depends on that package's class.
 */
package com.torvero.jialebang.bean;

import com.torvero.jialebang.ui.area.bean.FloorBean;

import java.util.List;

public class CommunityCodeBean {
    private int code;
    private String msg;
    private List<FloorBean> data;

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

    public List<FloorBean> getData() {
        return data;
    }

    public void setData(List<FloorBean> data) {
        this.data = data;
    }
}
