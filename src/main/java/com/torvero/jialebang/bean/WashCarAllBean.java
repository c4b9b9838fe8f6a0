/*
 * Describes one car-wash order as a flat set of fields plus a list of WashTypeBean entries for its
 * wash items. Both the outer class and WashTypeBean implement Serializable. An order with its list
 * can therefore go through Java serialization, provided the list object itself is serializable.
 * toString prints a labelled subset of the order fields, and everything else is plain get/set
 * state.
 */
package com.torvero.jialebang.bean;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class structure. Changing any
 * field changes that value, and previously serialized orders then fail to deserialize.
 */
public class WashCarAllBean implements Serializable{

    private String order_num;
    private String did;
    private String car_img;
    private String car_brand;
    private String car_type;
    private String car_num;
    /**
     * The only long field, and a primitive, so it reads 0 when never set. This class does not fix
     * its unit.
     */
    private long booking_time;
    private String car_color;
    private String car_icon;
    /**
     * total and status are Strings, so sums and status checks need parsing or equals comparisons,
     * not == or arithmetic on the raw value.
     */
    private String total;
    private String status;
    private String status_text;
    /**
     * Public field with no accessor, read and written directly. It starts as null.
     */
    public String coupon;

    /**
     * Null until set. The getter returns this same list, so edits through it change the order.
     */
    private List<WashTypeBean> wash_type;

    public String getOrder_num() {
        return order_num;
    }

    public void setOrder_num(String order_num) {
        this.order_num = order_num;
    }

    /**
     * Leaves out booking_time, car_icon, coupon and wash_type, so two orders that differ only in
     * those fields print the same text. Null fields print as the word null inside the quotes. For
     * example, with order_num "A1" and status unset, the output contains order_num='A1' and
     * status='null'.
     */
    @Override
    public String toString() {
        return "WashCarAllBean{" +
                "order_num='" + order_num + '\'' +
                ", did='" + did + '\'' +
                ", car_img='" + car_img + '\'' +
                ", car_brand='" + car_brand + '\'' +
                ", car_type='" + car_type + '\'' +
                ", car_num='" + car_num + '\'' +
                ", car_color='" + car_color + '\'' +
                ", total='" + total + '\'' +
                ", status='" + status + '\'' +
                ", status_text='" + status_text + '\'' +
                '}';
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public String getCar_img() {
        return car_img;
    }

    public void setCar_img(String car_img) {
        this.car_img = car_img;
    }

    public String getCar_brand() {
        return car_brand;
    }

    public void setCar_brand(String car_brand) {
        this.car_brand = car_brand;
    }

    public String getCar_type() {
        return car_type;
    }

    public void setCar_type(String car_type) {
        this.car_type = car_type;
    }

    public String getCar_num() {
        return car_num;
    }

    public void setCar_num(String car_num) {
        this.car_num = car_num;
    }

    public long getBooking_time() {
        return booking_time;
    }

    public void setBooking_time(long booking_time) {
        this.booking_time = booking_time;
    }

    public String getCar_color() {
        return car_color;
    }

    public void setCar_color(String car_color) {
        this.car_color = car_color;
    }

    public String getCar_icon() {
        return car_icon;
    }

    public void setCar_icon(String car_icon) {
        this.car_icon = car_icon;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus_text() {
        return status_text;
    }

    public void setStatus_text(String status_text) {
        this.status_text = status_text;
    }

    public List<WashTypeBean> getWash_type() {
        return wash_type;
    }

    public void setWash_type(List<WashTypeBean> wash_type) {
        this.wash_type = wash_type;
    }


    /**
     * Implements Serializable on its own, since a nested class does not inherit that marker from
     * its enclosing class. Without it, serializing an order whose list holds entries would throw
     * NotSerializableException.
     */
    public static class WashTypeBean implements Serializable{

        private String id;
        private String busines_name;
        /**
         * Typed Object, so any value fits here. Readers must check the runtime type before casting
         * to avoid ClassCastException.
         */
        private Object busines_village_id;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getBusines_name() {
            return busines_name;
        }

        public void setBusines_name(String busines_name) {
            this.busines_name = busines_name;
        }

        public Object getBusines_village_id() {
            return busines_village_id;
        }

        public void setBusines_village_id(Object busines_village_id) {
            this.busines_village_id = busines_village_id;
        }

        public String getBusines_car_brand_id() {
            return busines_car_brand_id;
        }

        public void setBusines_car_brand_id(String busines_car_brand_id) {
            this.busines_car_brand_id = busines_car_brand_id;
        }

        public String getBusines_car_type_id() {
            return busines_car_type_id;
        }

        public void setBusines_car_type_id(String busines_car_type_id) {
            this.busines_car_type_id = busines_car_type_id;
        }

        public String getBusines_type() {
            return busines_type;
        }

        public void setBusines_type(String busines_type) {
            this.busines_type = busines_type;
        }

        /**
         * Both prices are Strings. Comparing them as text misorders values of different lengths;
         * for example, "9" sorts after "10".
         */
        public String getBusines_price() {
            return busines_price;
        }

        public void setBusines_price(String busines_price) {
            this.busines_price = busines_price;
        }

        public String getBusines_new_price() {
            return busines_new_price;
        }

        public void setBusines_new_price(String busines_new_price) {
            this.busines_new_price = busines_new_price;
        }

        public String getBusines_other() {
            return busines_other;
        }

        public void setBusines_other(String busines_other) {
            this.busines_other = busines_other;
        }

        public String getAdd_user() {
            return add_user;
        }

        public void setAdd_user(String add_user) {
            this.add_user = add_user;
        }

        public String getBusines_state() {
            return busines_state;
        }

        public void setBusines_state(String busines_state) {
            this.busines_state = busines_state;
        }

        public String getAdd_time() {
            return add_time;
        }

        public void setAdd_time(String add_time) {
            this.add_time = add_time;
        }

        public String getBusines_model() {
            return busines_model;
        }

        public void setBusines_model(String busines_model) {
            this.busines_model = busines_model;
        }

        public String getBusines_def() {
            return busines_def;
        }

        public void setBusines_def(String busines_def) {
            this.busines_def = busines_def;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        /**
         * These fields are declared after the accessors that use them. Java resolves them the same
         * wherever they sit in the class, and each starts as null.
         */
        private String busines_car_brand_id;
        private String busines_car_type_id;
        private String busines_type;
        private String busines_price;
        private String busines_new_price;
        private String busines_other;
        private String add_user;
        private String busines_state;
        private String add_time;
        private String busines_model;
        private String busines_def;
        private String content;
    }
}
