/*
 * Holds a reply with an int code, a msg string and a list of DataBean rows. Each row describes one
 * order with eight string fields, reached through getters and setters.
 */
package com.torvero.jialebang.ui.aftersale.maintain;

import java.util.List;

public class MaintainAfterSaleBean {
    /**
     * An int, so it reads 0 when never set.
     */
    private int code;
    private String msg;
    /**
     * Stays null until set rather than defaulting to an empty list. Callers need to handle null as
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
     * One order row. Every field, including total, is a String, so no number or status parsing
     * happens here.
     */
    public static class DataBean {
        private String order_num;
        private String village_name;
        private String house;
        private String service_type;
        /**
         * The amount is kept as text, so formatting or adding amounts is left to the caller.
         */
        private String total;
        /**
         * re_type and status_text are plain strings. Nothing here restricts them to fixed values.
         */
        private String re_type;
        private String status_text;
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

        public String getService_type() {
            return service_type;
        }

        public void setService_type(String service_type) {
            this.service_type = service_type;
        }

        public String getTotal() {
            return total;
        }

        public void setTotal(String total) {
            this.total = total;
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

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }
}
