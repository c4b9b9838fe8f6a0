/*
 * Holds a village name and id pair; it is Serializable with only String fields, so instances can
 * pass through Java serialization as they are.
 */
package com.torvero.jialebang.bean;

import java.io.Serializable;

public class CitySearchBean implements Serializable {
    private String village_name;
    private String id;

    public String getVillage_name() {
        return village_name;
    }

    public void setVillage_name(String village_name) {
        this.village_name = village_name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
