/*
 * Holds a code and a list of CitySearchBean results; there is no msg field, and the list is null
 * until set.
 */
package com.torvero.jialebang.bean;

import java.util.List;

public class CitySearchCodeBean {
    private int code;
    private List<CitySearchBean> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<CitySearchBean> getData() {
        return data;
    }

    public void setData(List<CitySearchBean> data) {
        this.data = data;
    }
}
