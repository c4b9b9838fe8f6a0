/*
 * Holds a name, an icon string and an id, all Strings stored and returned as given; unset fields
 * read as null.
 */
package com.torvero.jialebang.bean;

public class CarNameBean {
    private String name;
    private String icon;
    private String id;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
