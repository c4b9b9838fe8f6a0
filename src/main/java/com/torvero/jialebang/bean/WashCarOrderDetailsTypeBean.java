/*
 * Holds a name and two text prices for one item; it has the same fields as
 * WashCarOrderDetailsOtherBean except that it has no brand.
 */
package com.torvero.jialebang.bean;

public class WashCarOrderDetailsTypeBean {

    /**
     * Prices stay as strings, so parsing and null handling fall to the caller.
     */
    private String wash_price;
    private String wash_new_price;
    private String wash_name;

    public String getWash_name() {
        return wash_name;
    }

    public void setWash_name(String wash_name) {
        this.wash_name = wash_name;
    }

    public String getWash_price() {
        return wash_price;
    }

    public void setWash_price(String wash_price) {
        this.wash_price = wash_price;
    }

    public String getWash_new_price() {
        return wash_new_price;
    }

    public void setWash_new_price(String wash_new_price) {
        this.wash_new_price = wash_new_price;
    }
}
