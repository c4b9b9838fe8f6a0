/*
 * Holds one entry with status, status_test, village name, house, element, number and id as
 * Strings, plus a public position field.
 */
package com.torvero.jialebang.bean;

import java.io.Serializable;

public class AvaiableAccountBean implements Serializable {
    private String status;
    private String village_name;
    private String house;
    private String element;
    private String number;
    private String status_test;
    private String id;
    /**
     * Public int with no accessor, written directly; it defaults to 0, so an entry whose position
     * was never assigned cannot be told apart from one at position 0, and Java serialization
     * writes it along with the String fields.
     */
    public int position;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getVillage_name() {
        return village_name;
    }

    public void setVillage_name(String village_name) {
        this.village_name = village_name;
    }

    public String getHouse() {
        return house;
    }

    public void setHouse(String house) {
        this.house = house;
    }

    public String getElement() {
        return element;
    }

    public void setElement(String element) {
        this.element = element;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getStatus_test() {
        return status_test;
    }

    public void setStatus_test(String status_test) {
        this.status_test = status_test;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
