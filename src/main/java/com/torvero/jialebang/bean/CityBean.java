/*
 * Carries one record of village_-prefixed fields plus id and add_time, all as Strings, despite the
 * class name. It implements Serializable, so an instance can be passed on with Java serialization;
 * String fields keep that possible without extra work.
 */
package com.torvero.jialebang.bean;

import java.io.Serializable;

/**
 * Has only the implicit no-argument constructor, so instances start with every field null and are
 * filled through the setters.
 */
public class CityBean implements Serializable {

    /**
     * Every field is a String and starts null; ids come as text and need parsing before any
     * arithmetic.
     */
    private String id;
    private String village_name;
    /**
     * The province, city and area ids are kept as separate text values.
     */
    private String village_province_id;
    private String village_city_id;
    private String village_area_id;
    private String village_address;
    private String village_property_company;
    private String village_ridgepole;
    private String village_unit;
    private String village_cost_conf;
    /**
     * The coordinate is held as one String; splitting it into parts is left to the caller.
     */
    private String village_coordinate;
    /**
     * State and dredge values are text too, so compare them with equals rather than ==.
     */
    private String village_state;
    private String village_dredge;
    /**
     * Kept as text, so ordering records by it needs parsing first.
     */
    private String add_time;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getVillage_name() {
        return village_name;
    }

    public void setVillage_name(String village_name) {
        this.village_name = village_name;
    }

    public String getVillage_province_id() {
        return village_province_id;
    }

    public void setVillage_province_id(String village_province_id) {
        this.village_province_id = village_province_id;
    }

    public String getVillage_city_id() {
        return village_city_id;
    }

    public void setVillage_city_id(String village_city_id) {
        this.village_city_id = village_city_id;
    }

    public String getVillage_area_id() {
        return village_area_id;
    }

    public void setVillage_area_id(String village_area_id) {
        this.village_area_id = village_area_id;
    }

    public String getVillage_address() {
        return village_address;
    }

    public void setVillage_address(String village_address) {
        this.village_address = village_address;
    }

    public String getVillage_property_company() {
        return village_property_company;
    }

    public void setVillage_property_company(String village_property_company) {
        this.village_property_company = village_property_company;
    }

    public String getVillage_ridgepole() {
        return village_ridgepole;
    }

    public void setVillage_ridgepole(String village_ridgepole) {
        this.village_ridgepole = village_ridgepole;
    }

    public String getVillage_unit() {
        return village_unit;
    }

    public void setVillage_unit(String village_unit) {
        this.village_unit = village_unit;
    }

    public String getVillage_cost_conf() {
        return village_cost_conf;
    }

    public void setVillage_cost_conf(String village_cost_conf) {
        this.village_cost_conf = village_cost_conf;
    }

    public String getVillage_coordinate() {
        return village_coordinate;
    }

    public void setVillage_coordinate(String village_coordinate) {
        this.village_coordinate = village_coordinate;
    }

    public String getVillage_state() {
        return village_state;
    }

    public void setVillage_state(String village_state) {
        this.village_state = village_state;
    }

    public String getVillage_dredge() {
        return village_dredge;
    }

    public void setVillage_dredge(String village_dredge) {
        this.village_dredge = village_dredge;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }
}
