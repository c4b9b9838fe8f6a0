/*
 * Carries one address record as plain String properties: display names for city, village, unit,
 * home and room, the matching ids, contact fields and a default flag. Every setter stores its
 * argument as given and every getter returns it unchanged, so null, empty or malformed values pass
 * through untouched, and a field that was never set reads as null.
 */
package com.torvero.jialebang.bean;

import java.io.Serializable;

/**
 * Implements Serializable and has only String fields, so a whole record can go through Java
 * serialization; adding a field of a non-serializable type would make writing it fail at runtime.
 */
public class AddressManageBean implements Serializable {
    private String auth;
    private String name;
    private String phone;
    private String address;
    /**
     * The default flag is kept as text, not boolean; nothing here parses or checks it, so any
     * comparison of its value happens outside this class.
     */
    private String is_default;
    private String city_name;
    private String village_name;
    private String unit_name;
    private String home_name;
    private String room_name;
    /**
     * Ids are held as Strings rather than numbers, so no numeric range or overflow applies here,
     * and leading zeros or non-digit text are kept exactly as set.
     */
    private String city_id;
    private String village_id;
    private String hid;
    private String unit_id;
    private String room_id;
    /**
     * The record's own id, separate from the city, village, unit and room ids above.
     */
    private String id;
    private String true_name;
    private String village_property_company;
    /**
     * Stored as an opaque string with no format check.
     */
    private String mac_address;

    public String getAuth() {
        return auth;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getIs_default() {
        return is_default;
    }

    public void setIs_default(String is_default) {
        this.is_default = is_default;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getVillage_name() {
        return village_name;
    }

    public void setVillage_name(String village_name) {
        this.village_name = village_name;
    }

    public String getUnit_name() {
        return unit_name;
    }

    public void setUnit_name(String unit_name) {
        this.unit_name = unit_name;
    }

    public String getHome_name() {
        return home_name;
    }

    public void setHome_name(String home_name) {
        this.home_name = home_name;
    }

    public String getRoom_name() {
        return room_name;
    }

    public void setRoom_name(String room_name) {
        this.room_name = room_name;
    }

    public String getCity_id() {
        return city_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public String getVillage_id() {
        return village_id;
    }

    public void setVillage_id(String village_id) {
        this.village_id = village_id;
    }

    public String getHid() {
        return hid;
    }

    public void setHid(String hid) {
        this.hid = hid;
    }

    public String getUnit_id() {
        return unit_id;
    }

    public void setUnit_id(String unit_id) {
        this.unit_id = unit_id;
    }

    public String getRoom_id() {
        return room_id;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTrue_name() {
        return true_name;
    }

    public void setTrue_name(String true_name) {
        this.true_name = true_name;
    }

    public String getVillage_property_company() {
        return village_property_company;
    }

    public void setVillage_property_company(String village_property_company) {
        this.village_property_company = village_property_company;
    }

    public String getMac_address() {
        return mac_address;
    }

    public void setMac_address(String mac_address) {
        this.mac_address = mac_address;
    }
}
