/*
 * Holds one record's id, title, state, intro, price, village id and name, and a way_day value, all
 * as mutable Strings. Each getter returns its field and each setter overwrites it unchecked, so
 * fields are null until set.
 */
package com.torvero.jialebang.bean;

public class MaintainDetailsBean {

    private String id;
    private String repairs_title;
    private String repairs_state;
    private String repairs_intro;
    /**
     * The price is text, so it is never checked as a number here.
     */
    private String repairs_price;
    /**
     * Village id and village name are set separately and nothing keeps them consistent, so a
     * caller that changes one must set the other itself.
     */
    private String repairs_village_id;
    private String repairs_village_name;
    private String way_day;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRepairs_title() {
        return repairs_title;
    }

    public void setRepairs_title(String repairs_title) {
        this.repairs_title = repairs_title;
    }

    public String getRepairs_state() {
        return repairs_state;
    }

    public void setRepairs_state(String repairs_state) {
        this.repairs_state = repairs_state;
    }

    public String getRepairs_intro() {
        return repairs_intro;
    }

    public void setRepairs_intro(String repairs_intro) {
        this.repairs_intro = repairs_intro;
    }

    public String getRepairs_price() {
        return repairs_price;
    }

    public void setRepairs_price(String repairs_price) {
        this.repairs_price = repairs_price;
    }

    public String getRepairs_village_id() {
        return repairs_village_id;
    }

    public void setRepairs_village_id(String repairs_village_id) {
        this.repairs_village_id = repairs_village_id;
    }

    public String getRepairs_village_name() {
        return repairs_village_name;
    }

    public void setRepairs_village_name(String repairs_village_name) {
        this.repairs_village_name = repairs_village_name;
    }

    public String getWay_day() {
        return way_day;
    }

    public void setWay_day(String way_day) {
        this.way_day = way_day;
    }
}
