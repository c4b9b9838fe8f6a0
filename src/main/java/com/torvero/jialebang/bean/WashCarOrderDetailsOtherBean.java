/*
 * Holds four text values for one item: a name, a brand, an original price and a new price, each
 * stored and returned unchanged.
 */
package com.torvero.jialebang.bean;

public class WashCarOrderDetailsOtherBean {

    /**
     * Stored as text; callers must parse it before doing any arithmetic on it.
     */
    private String wash_price;
    /**
     * Kept apart from wash_price, so both prices can be held together for the same item.
     */
    private String wash_new_price;
    private String wash_brand;
    private String wash_name;

    public String getWash_name() {
        return wash_name;
    }

    public void setWash_name(String wash_name) {
        this.wash_name = wash_name;
    }

    public String getWash_brand() {
        return wash_brand;
    }

    public void setWash_brand(String wash_brand) {
        this.wash_brand = wash_brand;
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
