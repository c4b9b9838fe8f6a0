/*
 * A key/value pair of Strings marked Serializable, so it can go through Java object serialization.
 * Both fields are null until set.
 */
package com.torvero.jialebang.bean;

import java.io.Serializable;

public class SpecificationBean implements Serializable {
    private String key;
    private String val;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getVal() {
        return val;
    }

    public void setVal(String val) {
        this.val = val;
    }
}
