/*
 * Describes one product. It implements Serializable so it can pass through Java serialization.
 */
package com.torvero.jialebang.ui.area.bean;

import java.io.Serializable;

public class Product implements Serializable {
    /**
     * The fields are public, but only id and name also have getters and setters.
     */
    public String id;
    public String name;
    public String title;
    /**
     * An int with no accessor, so it reads 0 unless assigned directly.
     */
    public int coverResId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
