/*
 * Holds a code, a message and one DataBean with the details of a single car order: booking,
 * payment fields, order number and time, address and coordinate, status text, remark, images, a
 * flow list, the car as a WashCarAllBean and its wash types. Most fields are Strings stored as
 * given; booking is a long, and the list and object fields are held by reference.
 */
package com.torvero.jialebang.bean;

import java.util.List;

public class CarOrderDetailsCodeBean {
    private int code;
    private String msg;
    private DataBean data;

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

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * booking is a primitive long, so it reads 0 when unset, unlike the String fields that
         * read null; a long also holds values beyond the int range.
         */
        private long booking;
        private String remark;
        private List<String> imgs;
        private String pay_type;
        private String total;
        /**
         * is_pay is text, not boolean, so its meaning depends on the exact string and nothing here
         * checks it.
         */
        private String is_pay;
        private String order_num;
        private String order_time;
        /**
         * List of FlowBean entries held by reference; null when unset.
         */
        private List<FlowBean> flow;
        /**
         * The coordinate is kept as one String; any splitting into parts happens outside this
         * class.
         */
        private String O_coordinate;
        private String address;
        private String status_text;
        /**
         * The car reuses WashCarAllBean, the same type CarOrderCodeBean lists, so a change to that
         * class changes the shape of both.
         */
        private WashCarAllBean car;
        private String disturb;
        /**
         * The element type is the nested WashTypeBean of WashCarAllBean, which ties this field to
         * that class's shape.
         */
        private List<WashCarAllBean.WashTypeBean> wash_type;

        public long getBooking() {
            return booking;
        }

        public void setBooking(long booking) {
            this.booking = booking;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public List<String> getImgs() {
            return imgs;
        }

        public void setImgs(List<String> imgs) {
            this.imgs = imgs;
        }

        public String getPay_type() {
            return pay_type;
        }

        public void setPay_type(String pay_type) {
            this.pay_type = pay_type;
        }

        public String getTotal() {
            return total;
        }

        public void setTotal(String total) {
            this.total = total;
        }

        public String getIs_pay() {
            return is_pay;
        }

        public void setIs_pay(String is_pay) {
            this.is_pay = is_pay;
        }

        public String getOrder_num() {
            return order_num;
        }

        public void setOrder_num(String order_num) {
            this.order_num = order_num;
        }

        public String getOrder_time() {
            return order_time;
        }

        public void setOrder_time(String order_time) {
            this.order_time = order_time;
        }

        public List<FlowBean> getFlow() {
            return flow;
        }

        public void setFlow(List<FlowBean> flow) {
            this.flow = flow;
        }

        public String getO_coordinate() {
            return O_coordinate;
        }

        public void setO_coordinate(String O_coordinate) {
            this.O_coordinate = O_coordinate;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getStatus_text() {
            return status_text;
        }

        public void setStatus_text(String status_text) {
            this.status_text = status_text;
        }

        public WashCarAllBean getCar() {
            return car;
        }

        public void setCar(WashCarAllBean car) {
            this.car = car;
        }

        public String getDisturb() {
            return disturb;
        }

        public void setDisturb(String disturb) {
            this.disturb = disturb;
        }

        public List<WashCarAllBean.WashTypeBean> getWash_type() {
            return wash_type;
        }

        public void setWash_type(List<WashCarAllBean.WashTypeBean> wash_type) {
            this.wash_type = wash_type;
        }
    }
}
