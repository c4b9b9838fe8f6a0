/*
 * Holds a reply with an int code, a msg string and a list of DataBean rows. Each row describes one
 * car order with nine string fields, reached through getters and setters.
 */
package com.torvero.jialebang.ui.aftersale.washcar;

import java.util.List;

public class WashCarAfterSaleBean {
    /**
     * An int, so it reads 0 when never set.
     */
    private int code;
    private String msg;
    /**
     * Stays null until set rather than defaulting to an empty list, so callers must handle null as
     * well as size zero.
     */
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One car order row. All nine fields, including total and car_img, are strings, and nothing
     * here validates or parses them.
     */
    public static class DataBean {
        private String order_num;
        private String car_num;
        private String car_type;
        /**
         * The amount is kept as text, so any calculation first needs parsing by the caller.
         */
        private String total;
        private String car_color;
        private String re_type;
        private String status_text;
        /**
         * car_img is stored as the string it was given. Nothing here checks its form.
         */
        private String car_img;
        /**
         * The row's id, kept as a String.
         */
        private String id;

        public String getOrder_num() {
            return order_num;
        }

        public void setOrder_num(String order_num) {
            this.order_num = order_num;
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

        public String getStatus_text() {
            return status_text;
        }

        public void setStatus_text(String status_text) {
            this.status_text = status_text;
        }

        public String getCar_img() {
            return car_img;
        }

        public void setCar_img(String car_img) {
            this.car_img = car_img;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }
}
