/*
 * Holds the detail of one repair order: a code and message at the top and a DataBean with status,
 * address parts from city down to room, U_name and U_tel, repair types, remark, images, payment
 * fields, order number, add date and a flow list. Every value is stored and returned as given; no
 * method validates or combines them.
 */
package com.torvero.jialebang.bean;

import java.util.List;

public class RepairsDetailBean {
    private int code;
    private String msg;
    /**
     * Null until setData runs; every DataBean read must check it first.
     */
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
        private String work_mobile;
        /**
         * status is a String, so tests must use equals, as in "1".equals(status), which returns
         * false instead of throwing when status is null.
         */
        private String status;
        /**
         * The address is split over five fields, from city_name to room_name. Joining them with
         * plain concatenation prints a null part as the text "null".
         */
        private String city_name;
        private String village_name;
        private String unit_name;
        private String home_name;
        private String room_name;
        private String U_name;
        private String U_tel;
        private List<MaintainDetailsBean> repairs_types;
        private String remark;
        /**
         * Image entries are plain Strings; the list may be null or empty, so a loop over it needs
         * a null check.
         */
        private List<String> imgs;
        private String O_pay_type;
        private String new_price;
        /**
         * is_pay is a String, not a boolean, and Boolean.parseBoolean(is_pay) returns false for
         * any value other than "true" (ignoring case).
         */
        private String is_pay;
        private String order_num;
        /**
         * add_date is kept unparsed, so sorting by it as text only orders correctly if every value
         * shares one fixed-width format.
         */
        private String add_date;
        /**
         * Flow entries are kept in the order given; this class never sorts or trims them.
         */
        private List<FlowBean> flow;

        public String getWork_mobile() {
            return work_mobile;
        }

        public void setWork_mobile(String work_mobile) {
            this.work_mobile = work_mobile;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getCity_name() {
            return city_name;
        }

        public void setCity_name(String city_name) {
            this.city_name = city_name;
        }

        public String getVillage_name() {
            return village_name;
        }

        public void setVillage_name(String village_name) {
            this.village_name = village_name;
        }

        public String getUnit_name() {
            return unit_name;
        }

        public void setUnit_name(String unit_name) {
            this.unit_name = unit_name;
        }

        public String getHome_name() {
            return home_name;
        }

        public void setHome_name(String home_name) {
            this.home_name = home_name;
        }

        public String getRoom_name() {
            return room_name;
        }

        public void setRoom_name(String room_name) {
            this.room_name = room_name;
        }

        public String getU_name() {
            return U_name;
        }

        public void setU_name(String U_name) {
            this.U_name = U_name;
        }

        public String getU_tel() {
            return U_tel;
        }

        public void setU_tel(String U_tel) {
            this.U_tel = U_tel;
        }

        public List<MaintainDetailsBean> getRepairs_types() {
            return repairs_types;
        }

        public void setRepairs_types(List<MaintainDetailsBean> repairs_types) {
            this.repairs_types = repairs_types;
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

        public String getO_pay_type() {
            return O_pay_type;
        }

        public void setO_pay_type(String O_pay_type) {
            this.O_pay_type = O_pay_type;
        }

        public String getNew_price() {
            return new_price;
        }

        public void setNew_price(String new_price) {
            this.new_price = new_price;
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

        public String getAdd_date() {
            return add_date;
        }

        public void setAdd_date(String add_date) {
            this.add_date = add_date;
        }

        public List<FlowBean> getFlow() {
            return flow;
        }

        public void setFlow(List<FlowBean> flow) {
            this.flow = flow;
        }
    }
}
