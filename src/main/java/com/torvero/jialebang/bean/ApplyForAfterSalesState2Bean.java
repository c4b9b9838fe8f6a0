/*
 * Holds one after-sales record tied to a car: status text, car_num, car_type, car_color, total,
 * re_type, reason, a single car_img and a list of image strings. Values are stored as given with
 * no validation.
 */
package com.torvero.jialebang.bean;

import java.util.List;

public class ApplyForAfterSalesState2Bean {
    private String status_text;
    private String car_num;
    private String car_type;
    /**
     * The total is text, so any arithmetic on it needs parsing elsewhere, and a non-numeric value
     * is stored without complaint.
     */
    private String total;
    private String car_color;
    private String re_type;
    private String reason;
    private String car_img;
    /**
     * The setter keeps the list reference itself, so later changes made through that reference
     * show up here; an unset list reads as null, not as an empty list.
     */
    private List<String> imgs;

    public String getStatus_text() {
        return status_text;
    }

    public void setStatus_text(String status_text) {
        this.status_text = status_text;
    }

    public String getCar_num() {
        return car_num;
    }

    public void setCar_num(String car_num) {
        this.car_num = car_num;
    }

    public String getCar_type() {
        return car_type;
    }

    public void setCar_type(String car_type) {
        this.car_type = car_type;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getCar_color() {
        return car_color;
    }

    public void setCar_color(String car_color) {
        this.car_color = car_color;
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

    public String getCar_img() {
        return car_img;
    }

    public void setCar_img(String car_img) {
        this.car_img = car_img;
    }

    public List<String> getImgs() {
        return imgs;
    }

    public void setImgs(List<String> imgs) {
        this.imgs = imgs;
    }
}
