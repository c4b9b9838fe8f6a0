/*
 * Holds one payment history record as text fields: a title, icon, status, money, a room flag and
 * size, and two ids. The class implements Serializable, so a whole record can go through Java
 * serialization, and since it has no nested types every field is a String.
 */
package com.torvero.jialebang.bean;

import java.io.Serializable;

public class HistoryPayListBean implements Serializable {
    private String icon;
    private String pay_title;
    private String is_room;
    /**
     * pay_status and is_room are text rather than boolean or int, so any test on them is a string
     * comparison made by the caller.
     */
    private String pay_status;
    private String money;
    private String room_size;
    private String id;
    /**
     * id and payid are two separate values, and nothing here links or checks them against each
     * other.
     */
    private String payid;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getPay_title() {
        return pay_title;
    }

    public void setPay_title(String pay_title) {
        this.pay_title = pay_title;
    }

    public String getIs_room() {
        return is_room;
    }

    public void setIs_room(String is_room) {
        this.is_room = is_room;
    }

    public String getPay_status() {
        return pay_status;
    }

    public void setPay_status(String pay_status) {
        this.pay_status = pay_status;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getRoom_size() {
        return room_size;
    }

    public void setRoom_size(String room_size) {
        this.room_size = room_size;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPayid() {
        return payid;
    }

    public void setPayid(String payid) {
        this.payid = payid;
    }
}
