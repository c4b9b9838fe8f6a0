/*
 * Wraps a list of AddressManageBean records in one data field; the list reads as null until set.
 */
package com.torvero.jialebang.bean;

import java.util.List;

public class AddressManageCodeBean {
    private List<AddressManageBean> data;

    public List<AddressManageBean> getData() {
        return data;
    }

    public void setData(List<AddressManageBean> data) {
        this.data = data;
    }
}
