/*
 * Holds one vehicle record as mutable Strings: ids, name, plate, image, brand, style and category
 * ids with their names and a logo, colour, owner details, a type code, engine and frame numbers,
 * distance, buy time and a default flag. Private fields go through getters and setters that return
 * or overwrite the value unchecked, while url, start_time and end_time are public and used
 * directly. The class is Serializable, and since every field is a String, writing it never meets a
 * non-serializable field.
 */
package com.torvero.jialebang.bean;

import java.io.Serializable;

//我的车辆bean
public class MineCarBean implements Serializable{
    /**
     * With no declared serialVersionUID, the stream id is computed from the class shape. Adding,
     * removing or renaming a field, including the public ones at the end, breaks reading of
     * earlier serialized copies.
     */
    private String id;
    private String car_name;//车名
    private String car_num;//车牌
    private String car_img;
    private String car_brand_id; // 汽车品牌
    private String car_type_id; // 汽车款式
    private String car_types_id; // 汽车品类
    private String car_colour; // 汽车颜色
    private String car_user; // 车主姓名
    private String car_sex; // 车主性别
    private String car_age; // 车主年龄
    private String car_uid; // 用户id
    /**
     * Although the codes are numbers, the value is stored as text, so it is compared as a String
     * such as "2". The setter accepts any text, including codes outside 0 to 4.
     */
    private String car_type; // 汽车类型 0微型车 1小型车 2中型车 3大型车 4超大型车
    private String engine_num; // 发动机号
    private String car_code; // 车架号
    /**
     * Distance, age and buy time are Strings, so no numeric or date check happens when they are
     * set.
     */
    private String car_km; // 车辆行驶路程
    private String buy_time; // 购车时间
    private String types_name; // 汽车品类名称
    private String type_name; // 汽车款式名称
    private String brand_name; // 品牌名称
    private String icon; // 品牌logo
    /**
     * The default flag is text as well, and this bean does not ensure that only one car is marked
     * default.
     */
    private String is_default; // 是否默认车

    public String getIs_default() {
        return is_default;
    }

    public void setIs_default(String is_default) {
        this.is_default = is_default;
    }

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
    
    /**
     * url, start_time and end_time are public fields with no accessors, set and read directly.
     * They are not transient, so they are written when the bean is serialized.
     */
    public String url;
    public String start_time;
    public String end_time;
}
