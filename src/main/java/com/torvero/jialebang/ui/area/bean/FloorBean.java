/*
 * Holds one building: an id and name behind accessors, plus public fields for two flags and a list
 * of unit ids.
 */
package com.torvero.jialebang.ui.area.bean;

public class FloorBean {
    private String id;
    private String name;
    /**
     * Public with no accessors, so check and type are used as fields. Both start false.
     */
    public boolean check;
    public boolean type;
    /** Unit ids of this building, as CommunityActivity lists them. */
    public java.util.List<String> element;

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
