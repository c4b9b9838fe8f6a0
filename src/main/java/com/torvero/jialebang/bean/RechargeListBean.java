/*
 * Models a paged response in three levels. The outer object holds code and msg, DataBeanX holds
 * total_page and a list, and each DataBean in that list is one record. Reading a record goes
 * through getData(), then getData() again, then an index into the list, and each step can yield
 * null when that value was never set. Everything is plain state with getters and setters, and none
 * of these classes implements Serializable.
 */
package com.torvero.jialebang.bean;

import java.util.List;

public class RechargeListBean {

    /**
     * Primitive int, so an unset code reads 0 and cannot be told apart from a real 0.
     */
    private int code;
    private String msg;
    private DataBeanX data;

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

    public DataBeanX getData() {
        return data;
    }

    public void setData(DataBeanX data) {
        this.data = data;
    }

    /**
     * total_page is a primitive and reads 0 when never set, which looks the same as a real page
     * count of zero.
     */
    public static class DataBeanX {

        private int total_page;
        /**
         * Null until set. getData hands back this same list reference, so changes made through it
         * show up in this object.
         */
        private List<DataBean> data;

        public int getTotal_page() {
            return total_page;
        }

        public void setTotal_page(int total_page) {
            this.total_page = total_page;
        }

        public List<DataBean> getData() {
            return data;
        }

        public void setData(List<DataBean> data) {
            this.data = data;
        }

        public static class DataBean {
            private String id;
            private String ore_order_num;
            private String ore_price;
            private String ore_create_time;
            private String ore_is_pay;
            private String ore_pay_type;
            private String ore_uid;
            /**
             * ore_bid, ore_pay_device and ore_point are typed Object, so they accept any value. A
             * reader must test the runtime type before casting, or the cast throws
             * ClassCastException.
             */
            private Object ore_bid;
            private String ore_state;
            private Object ore_pay_device;
            private Object ore_point;
            /**
             * Prices are Strings, so any sum or comparison needs parsing first. For example,
             * comparing "10" and "9" as text with compareTo puts "10" first, because '1' sorts
             * before '9'.
             */
            private String recharge_price;
            private String recharge_give_price;
            private String ore_pay_time;
            /**
             * Unlike the String fields around it, this is a primitive int, so a record whose type
             * was never set reads 0.
             */
            private int ore_type; //记录类型
            private String note;//充值记录的说明文本

            public String getNote() {
                return note;
            }

            public void setNote(String note) {
                this.note = note;
            }

            public int getOre_type() {
                return ore_type;
            }

            public void setOre_type(int ore_type) {
                this.ore_type = ore_type;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getOre_order_num() {
                return ore_order_num;
            }

            public void setOre_order_num(String ore_order_num) {
                this.ore_order_num = ore_order_num;
            }

            public String getOre_price() {
                return ore_price;
            }

            public void setOre_price(String ore_price) {
                this.ore_price = ore_price;
            }

            public String getOre_create_time() {
                return ore_create_time;
            }

            public void setOre_create_time(String ore_create_time) {
                this.ore_create_time = ore_create_time;
            }

            public String getOre_is_pay() {
                return ore_is_pay;
            }

            public void setOre_is_pay(String ore_is_pay) {
                this.ore_is_pay = ore_is_pay;
            }

            public String getOre_pay_type() {
                return ore_pay_type;
            }

            public void setOre_pay_type(String ore_pay_type) {
                this.ore_pay_type = ore_pay_type;
            }

            public String getOre_uid() {
                return ore_uid;
            }

            public void setOre_uid(String ore_uid) {
                this.ore_uid = ore_uid;
            }

            public Object getOre_bid() {
                return ore_bid;
            }

            public void setOre_bid(Object ore_bid) {
                this.ore_bid = ore_bid;
            }

            public String getOre_state() {
                return ore_state;
            }

            public void setOre_state(String ore_state) {
                this.ore_state = ore_state;
            }

            public Object getOre_pay_device() {
                return ore_pay_device;
            }

            public void setOre_pay_device(Object ore_pay_device) {
                this.ore_pay_device = ore_pay_device;
            }

            public Object getOre_point() {
                return ore_point;
            }

            public void setOre_point(Object ore_point) {
                this.ore_point = ore_point;
            }

            public String getRecharge_price() {
                return recharge_price;
            }

            public void setRecharge_price(String recharge_price) {
                this.recharge_price = recharge_price;
            }

            public String getRecharge_give_price() {
                return recharge_give_price;
            }

            public void setRecharge_give_price(String recharge_give_price) {
                this.recharge_give_price = recharge_give_price;
            }

            public String getOre_pay_time() {
                return ore_pay_time;
            }

            public void setOre_pay_time(String ore_pay_time) {
                this.ore_pay_time = ore_pay_time;
            }
        }
    }
}
