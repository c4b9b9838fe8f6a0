/*
 * Groups CarNameBean entries under one initials string, both set in the constructor. getData and
 * setData read and replace the field named list, so a name-matching JSON mapper would use key
 * list, not data.
 */
package com.torvero.jialebang.bean;

import java.util.List;

public class CarTypeBean {
    private String initials;
    private List<CarNameBean> list;

    public CarTypeBean(String initials, List<CarNameBean> list) {
        this.initials = initials;
        this.list = list;
    }

    public String getInitials() {
        return initials;
    }

    public void setInitials(String initials) {
        this.initials = initials;
    }

    public List<CarNameBean> getData() {
        return list;
    }

    public void setData(List<CarNameBean> list) {
        this.list = list;
    }
}
