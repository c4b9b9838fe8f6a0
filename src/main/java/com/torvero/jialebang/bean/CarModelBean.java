/*
 * Holds a name and id pair as Strings with no checks on either; it is the list element type of
 * CarModelCodeBean.
 */
package com.torvero.jialebang.bean;

public class CarModelBean {
    private String name;
    private String id;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
