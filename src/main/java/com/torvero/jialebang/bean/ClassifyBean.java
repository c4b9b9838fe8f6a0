/*
 * Holds one classified item with prices, text fields and flags, plus a local click flag. Keys
 * class and new are Java keywords, so SerializedName maps them onto classX and newX, and key id
 * goes to idX.
 */
package com.torvero.jialebang.bean;

import com.google.gson.annotations.SerializedName;

public  class ClassifyBean {

    @SerializedName("id")
    private String idX;
    @SerializedName("class")
    private String classX;
    private String title;
    private String intro;
    /**
     * price and new_price are Strings and need parsing before any arithmetic.
     */
    private String price;
    private String new_price;
    private String toppic;
    /**
     * newX, g_special and g_selling are ints, 0 when their keys are missing.
     */
    @SerializedName("new")
    private int newX;
    private String price_type_text;
    private int g_special;
    private int g_selling;

    public int getG_special() {
        return g_special;
    }

    public void setG_special(int g_special) {
        this.g_special = g_special;
    }

    public int getG_selling() {
        return g_selling;
    }

    public void setG_selling(int g_selling) {
        this.g_selling = g_selling;
    }

    public String getPrice_type_text() {
        return price_type_text;
    }

    public void setPrice_type_text(String price_type_text) {
        this.price_type_text = price_type_text;
    }

    public int getNewX() {
        return newX;
    }

    public void setNewX(int newX) {
        this.newX = newX;
    }

    public String getIdX() {
        return idX;
    }

    public void setIdX(String idX) {
        this.idX = idX;
    }

    public String getClassX() {
        return classX;
    }

    public void setClassX(String classX) {
        this.classX = classX;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getNew_price() {
        return new_price;
    }

    public void setNew_price(String new_price) {
        this.new_price = new_price;
    }

    public String getToppic() {
        return toppic;
    }

    public void setToppic(String toppic) {
        this.toppic = toppic;
    }

    /**
     * Public and initialised false, so it keeps its value on the bean across rebinds; as a plain
     * non-transient field, Gson would also read and write it under key click.
     */
    public boolean click=false;
}
