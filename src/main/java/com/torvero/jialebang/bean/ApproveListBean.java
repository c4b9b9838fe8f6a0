/*
 * Wraps a list of AvaiableAccountBean entries in one data field, null until set.
 */
package com.torvero.jialebang.bean;

import java.util.List;

public class ApproveListBean {
    private List<AvaiableAccountBean> data;

    public List<AvaiableAccountBean> getData() {
        return data;
    }

    public void setData(List<AvaiableAccountBean> data) {
        this.data = data;
    }
}
