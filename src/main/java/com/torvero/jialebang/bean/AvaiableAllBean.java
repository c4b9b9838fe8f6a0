/*
 * Holds the parsed reply of a paged list request: a status code and message, then a page wrapper
 * with counters and the list of records. Gson fills it by matching field names to JSON keys, apart
 * from idX, which is read from key id. DataBean implements Serializable itself; most of its fields
 * are Strings, two times are longs, and four fields are left as Object for values whose JSON shape
 * is not fixed.
 */
package com.torvero.jialebang.bean;

import com.google.gson.annotations.SerializedName;
import com.torvero.jialebang.common.Entity;

import java.io.Serializable;
import java.util.List;

public class AvaiableAllBean extends Entity {

    /**
     * Status code; an int, so a missing key leaves 0.
     */
    private int code;
    /**
     * Message text; null when the key is absent.
     */
    private String msg;
    /**
     * Page wrapper; null when the reply has no data key, so callers must check it before reading
     * the page.
     */
    private DataBeanX data;

    /**
     * Returns 0 when the reply carried no code.
     */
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

    /**
     * May return null when the reply had no data key.
     */
    public DataBeanX getData() {
        return data;
    }

    public void setData(DataBeanX data) {
        this.data = data;
    }

    /**
     * Page wrapper nested in the reply; its own record list sits under a second data key, one
     * level below the outer one.
     */
    public static class DataBeanX {

        /**
         * The four paging counters are ints that stay 0 when their keys are missing.
         */
        private int total;
        private int page;
        private int pageSize;
        private int allPage;
        /**
         * Records of this page; null rather than empty when the key is absent, so iterate only
         * after a null check.
         */
        private List<DataBean> data;

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public int getPage() {
            return page;
        }

        public void setPage(int page) {
            this.page = page;
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        /**
         * Returns 0 when the reply had no allPage key.
         */
        public int getAllPage() {
            return allPage;
        }

        public void setAllPage(int allPage) {
            this.allPage = allPage;
        }

        /**
         * May return null when the page has no data key.
         */
        public List<DataBean> getData() {
            return data;
        }

        public void setData(List<DataBean> data) {
            this.data = data;
        }

        /**
         * One record of the list. Implementing Serializable lets it be written with Java
         * serialization, which requires every field value to be serializable as well, including
         * whatever lands in the Object fields.
         */
        public static class DataBean implements Serializable {

            /**
             * String fields keep the JSON text as sent; numeric values such as o_price must be
             * parsed by the caller, and any of them is null when its key is missing.
             */
            private String address;
            private String car_num;
            private String city_id;
            private String city_name;
            /**
             * A long, unlike start_time, which is a String; a missing key gives 0, and a value
             * Gson cannot read as a number fails the whole parse.
             */
            private long end_time;
            private String hid;
            private String home_name;
            /**
             * The JSON key id is read into and written from idX.
             */
            @SerializedName("id")
            private String idX;
            private String is_send;
            private String month;
            /**
             * Also a long, while o_pay_time is a String; 0 when absent.
             */
            private long o_add_time;
            private String o_addr;
            private String o_addr_name;
            private String o_addr_tel;
            private String o_content;
            private String o_coordinate;
            private String o_device;
            private String o_disturb;
            private String o_final_price;
            /**
             * Left as Object: Gson builds null, a String, a number, a List or a Map depending on
             * the JSON, so readers must check the type before casting.
             */
            private Object o_img;
            private String o_is_pay;
            private String o_num;
            private String o_pay_time;
            private String o_pay_type;
            private String o_price;
            private String o_score;
            private String o_type;
            private String o_uid;
            private String pay_title;
            private String payid;
            private String repairs_type_id;
            private String room_id;
            private String room_name;
            /**
             * Like o_img, these three are Object and carry whatever JSON shape arrives.
             */
            private Object score_pictures;
            private Object score_text;
            private Object score_time;
            /**
             * A String, though end_time is a long, so the two need different handling when
             * compared.
             */
            private String start_time;
            private String unit_id;
            private String unit_name;
            private String village_id;
            private String village_name;

            public String getCity_name() {
                return city_name;
            }

            public void setCity_name(String city_name) {
                this.city_name = city_name;
            }

            /**
             * Returns the value that arrived under JSON key id.
             */
            public String getIdX() {
                return idX;
            }

            /**
             * Changes what Gson writes under key id when this bean is serialized.
             */
            public void setIdX(String idX) {
                this.idX = idX;
            }

            public String getO_uid() {
                return o_uid;
            }

            public void setO_uid(String o_uid) {
                this.o_uid = o_uid;
            }

            public String getO_num() {
                return o_num;
            }

            public void setO_num(String o_num) {
                this.o_num = o_num;
            }

            public String getO_price() {
                return o_price;
            }

            public void setO_price(String o_price) {
                this.o_price = o_price;
            }

            public String getO_final_price() {
                return o_final_price;
            }

            public void setO_final_price(String o_final_price) {
                this.o_final_price = o_final_price;
            }

            public String getO_is_pay() {
                return o_is_pay;
            }

            public void setO_is_pay(String o_is_pay) {
                this.o_is_pay = o_is_pay;
            }

            public String getO_coordinate() {
                return o_coordinate;
            }

            public void setO_coordinate(String o_coordinate) {
                this.o_coordinate = o_coordinate;
            }

            public String getO_addr() {
                return o_addr;
            }

            public void setO_addr(String o_addr) {
                this.o_addr = o_addr;
            }

            public String getO_addr_name() {
                return o_addr_name;
            }

            public void setO_addr_name(String o_addr_name) {
                this.o_addr_name = o_addr_name;
            }

            public String getO_addr_tel() {
                return o_addr_tel;
            }

            public void setO_addr_tel(String o_addr_tel) {
                this.o_addr_tel = o_addr_tel;
            }

            /**
             * Returns 0 when the reply had no o_add_time.
             */
            public long getO_add_time() {
                return o_add_time;
            }

            public void setO_add_time(long o_add_time) {
                this.o_add_time = o_add_time;
            }

            public String getO_pay_time() {
                return o_pay_time;
            }

            public void setO_pay_time(String o_pay_time) {
                this.o_pay_time = o_pay_time;
            }

            public String getO_device() {
                return o_device;
            }

            public void setO_device(String o_device) {
                this.o_device = o_device;
            }

            public String getO_pay_type() {
                return o_pay_type;
            }

            public void setO_pay_type(String o_pay_type) {
                this.o_pay_type = o_pay_type;
            }

            public String getO_type() {
                return o_type;
            }

            public void setO_type(String o_type) {
                this.o_type = o_type;
            }

            public String getO_content() {
                return o_content;
            }

            public void setO_content(String o_content) {
                this.o_content = o_content;
            }

            public String getO_disturb() {
                return o_disturb;
            }

            public void setO_disturb(String o_disturb) {
                this.o_disturb = o_disturb;
            }

            /**
             * Callers must test the result with instanceof before casting it.
             */
            public Object getO_img() {
                return o_img;
            }

            public void setO_img(Object o_img) {
                this.o_img = o_img;
            }

            public String getO_score() {
                return o_score;
            }

            public void setO_score(String o_score) {
                this.o_score = o_score;
            }

            public Object getScore_text() {
                return score_text;
            }

            public void setScore_text(Object score_text) {
                this.score_text = score_text;
            }

            public Object getScore_pictures() {
                return score_pictures;
            }

            public void setScore_pictures(Object score_pictures) {
                this.score_pictures = score_pictures;
            }

            public Object getScore_time() {
                return score_time;
            }

            public void setScore_time(Object score_time) {
                this.score_time = score_time;
            }

            public String getPayid() {
                return payid;
            }

            public void setPayid(String payid) {
                this.payid = payid;
            }

            public String getStart_time() {
                return start_time;
            }

            public void setStart_time(String start_time) {
                this.start_time = start_time;
            }

            /**
             * Returns 0 when the reply had no end_time.
             */
            public long getEnd_time() {
                return end_time;
            }

            public void setEnd_time(long end_time) {
                this.end_time = end_time;
            }

            public String getRoom_id() {
                return room_id;
            }

            public void setRoom_id(String room_id) {
                this.room_id = room_id;
            }

            public String getVillage_id() {
                return village_id;
            }

            public void setVillage_id(String village_id) {
                this.village_id = village_id;
            }

            public String getHid() {
                return hid;
            }

            public void setHid(String hid) {
                this.hid = hid;
            }

            public String getUnit_id() {
                return unit_id;
            }

            public void setUnit_id(String unit_id) {
                this.unit_id = unit_id;
            }

            public String getCity_id() {
                return city_id;
            }

            public void setCity_id(String city_id) {
                this.city_id = city_id;
            }

            public String getRepairs_type_id() {
                return repairs_type_id;
            }

            public void setRepairs_type_id(String repairs_type_id) {
                this.repairs_type_id = repairs_type_id;
            }

            public String getIs_send() {
                return is_send;
            }

            public void setIs_send(String is_send) {
                this.is_send = is_send;
            }

            public String getCar_num() {
                return car_num;
            }

            public void setCar_num(String car_num) {
                this.car_num = car_num;
            }

            public String getMonth() {
                return month;
            }

            public void setMonth(String month) {
                this.month = month;
            }

            public String getPay_title() {
                return pay_title;
            }

            public void setPay_title(String pay_title) {
                this.pay_title = pay_title;
            }

            public String getHome_name() {
                return home_name;
            }

            public void setHome_name(String home_name) {
                this.home_name = home_name;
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

            public String getRoom_name() {
                return room_name;
            }

            public void setRoom_name(String room_name) {
                this.room_name = room_name;
            }

            public String getAddress() {
                return address;
            }

            public void setAddress(String address) {
                this.address = address;
            }
        }
    }
}
