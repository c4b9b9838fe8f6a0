/*
 * Holds a response envelope: an int code, a msg string and a list of MineCarBean items, with plain
 * getters and setters and no logic of its own. The class is Serializable, so an instance can go
 * through Java object serialization. That succeeds only if the list object and every element in it
 * are serializable as well. A static nested DataBean carries a flat set of String fields about one
 * car. It is a separate type from the elements held in the list.
 */
package com.torvero.jialebang.bean;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape. Adding, removing
 * or retyping a field changes that value, and streams written before the change then fail to
 * deserialize.
 */
public class MineCarCodeBean implements Serializable {

    /**
     * Primitive int, so it reads 0 when never set rather than null, and a caller cannot tell an
     * unset code from a real 0.
     */
    private int code;
    private String msg;
    /**
     * Starts as null. getData returns this same list reference, so a caller that adds to or
     * removes from it changes this bean's contents.
     */
    private List<MineCarBean> data;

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

    public List<MineCarBean> getData() {
        return data;
    }

    public void setData(List<MineCarBean> data) {
        this.data = data;
    }

    /**
     * Does not implement Serializable. A static nested class does not take that marker from its
     * enclosing class, so writing a DataBean on its own with Java serialization throws
     * NotSerializableException.
     */
    public static class DataBean {

        /**
         * Every field below starts as null and is a String, including the ids, car_age, car_km and
         * buy_time. No parsing or checking happens here, so any numeric or date use needs the
         * caller to convert the text first.
         */
        private String id;
        private String car_name;
        private String car_num;
        private String car_img;
        /**
         * car_brand_id, car_type_id and car_types_id are separate Strings beside brand_name,
         * type_name and types_name. Nothing in this class keeps an id and its name in step, so
         * setting one leaves the other as it was.
         */
        private String car_brand_id;
        private String car_type_id;
        private String car_types_id;
        private String car_colour;
        private String car_user;
        private String car_sex;
        private String car_age;
        private String car_uid;
        private String car_type;
        private String engine_num;
        private String car_code;
        private String car_km;
        private String buy_time;
        private String brand_name;
        private String icon;
        private String type_name;
        private String types_name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCar_name() {
            return car_name;
        }

        public void setCar_name(String car_name) {
            this.car_name = car_name;
        }

        public String getCar_num() {
            return car_num;
        }

        public void setCar_num(String car_num) {
            this.car_num = car_num;
        }

        public String getCar_img() {
            return car_img;
        }

        public void setCar_img(String car_img) {
            this.car_img = car_img;
        }

        public String getCar_brand_id() {
            return car_brand_id;
        }

        public void setCar_brand_id(String car_brand_id) {
            this.car_brand_id = car_brand_id;
        }

        public String getCar_type_id() {
            return car_type_id;
        }

        public void setCar_type_id(String car_type_id) {
            this.car_type_id = car_type_id;
        }

        public String getCar_types_id() {
            return car_types_id;
        }

        public void setCar_types_id(String car_types_id) {
            this.car_types_id = car_types_id;
        }

        public String getCar_colour() {
            return car_colour;
        }

        public void setCar_colour(String car_colour) {
            this.car_colour = car_colour;
        }

        public String getCar_user() {
            return car_user;
        }

        public void setCar_user(String car_user) {
            this.car_user = car_user;
        }

        public String getCar_sex() {
            return car_sex;
        }

        public void setCar_sex(String car_sex) {
            this.car_sex = car_sex;
        }

        public String getCar_age() {
            return car_age;
        }

        public void setCar_age(String car_age) {
            this.car_age = car_age;
        }

        public String getCar_uid() {
            return car_uid;
        }

        public void setCar_uid(String car_uid) {
            this.car_uid = car_uid;
        }

        public String getCar_type() {
            return car_type;
        }

        public void setCar_type(String car_type) {
            this.car_type = car_type;
        }

        public String getEngine_num() {
            return engine_num;
        }

        public void setEngine_num(String engine_num) {
            this.engine_num = engine_num;
        }

        public String getCar_code() {
            return car_code;
        }

        public void setCar_code(String car_code) {
            this.car_code = car_code;
        }

        public String getCar_km() {
            return car_km;
        }

        public void setCar_km(String car_km) {
            this.car_km = car_km;
        }

        public String getBuy_time() {
            return buy_time;
        }

        public void setBuy_time(String buy_time) {
            this.buy_time = buy_time;
        }

        public String getBrand_name() {
            return brand_name;
        }

        public void setBrand_name(String brand_name) {
            this.brand_name = brand_name;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getType_name() {
            return type_name;
        }

        public void setType_name(String type_name) {
            this.type_name = type_name;
        }

        public String getTypes_name() {
            return types_name;
        }

        public void setTypes_name(String types_name) {
            this.types_name = types_name;
        }
    }
}
