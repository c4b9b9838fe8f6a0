/*
 * Holds one after-sales record for an item described by G_name, G_intro and G_img, plus a num
 * value, total, re_type, reason, status text and an image list.
 */
package com.torvero.jialebang.bean;

import java.util.List;

public class ApplyForAfterSalesStateBean {
    private String status_text;
    /**
     * The capital-letter prefix is part of the field name itself and is mirrored in the accessor
     * names getG_name and setG_name.
     */
    private String G_name;
    private String total;
    private String G_intro;
    private String re_type;
    private String reason;
    /**
     * num is a String, so it may hold any text; zero, negative or non-numeric values are not
     * rejected.
     */
    private String num;
    private String G_img;
    /**
     * Stored by reference; an unset list reads as null.
     */
    private List<String> imgs;

    public String getStatus_text() {
        return status_text;
    }

    public void setStatus_text(String status_text) {
        this.status_text = status_text;
    }

    public String getG_name() {
        return G_name;
    }

    public void setG_name(String G_name) {
        this.G_name = G_name;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getG_intro() {
        return G_intro;
    }

    public void setG_intro(String G_intro) {
        this.G_intro = G_intro;
    }

    public String getRe_type() {
        return re_type;
    }

    public void setRe_type(String re_type) {
        this.re_type = re_type;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getG_img() {
        return G_img;
    }

    public void setG_img(String G_img) {
        this.G_img = G_img;
    }

    public List<String> getImgs() {
        return imgs;
    }

    public void setImgs(List<String> imgs) {
        this.imgs = imgs;
    }
}
