/*
 * Flat holder for one recharge card: recharge and pay prices, city, validity, color and id, all
 * Strings with no checks. The two prices are separate fields, and nothing here derives one from
 * the other or compares them.
 */
package com.torvero.jialebang.bean;

public class RechargeCardBean {
    private String recharge_price;
    /**
     * Parse this before comparing it with recharge_price, because as Strings "100".compareTo("20")
     * is negative ('1' sorts before '2').
     */
    private String pay_price;
    private String city;
    private String validity;
    /**
     * Stored as raw text and not validated.
     */
    private String color;
    private String id;

    public String getRecharge_price() {
        return recharge_price;
    }

    public void setRecharge_price(String recharge_price) {
        this.recharge_price = recharge_price;
    }

    public String getPay_price() {
        return pay_price;
    }

    public void setPay_price(String pay_price) {
        this.pay_price = pay_price;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getValidity() {
        return validity;
    }

    public void setValidity(String validity) {
        this.validity = validity;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
