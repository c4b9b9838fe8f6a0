/*
 * Models a single-record response: code and msg beside one DataBean holding a village's ids, name,
 * address, coordinate, state and add time, all kept as Strings. Here data is one object rather
 * than a list, so there is no total_page and no indexing. The classes only store and return
 * values, with no checks or conversions.
 */
package com.torvero.jialebang.bean;

public class VillageDistanceBean {

    /**
     * Primitive int, so it reads 0 when never set.
     */
    private int code;
    private String msg;
    /**
     * Null until set. The getter returns that reference unchanged, so callers must check for null
     * before reading any field of it.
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

    /**
     * Every field is a String that starts as null, so ids and time values need parsing before
     * numeric use.
     */
    public static class DataBean {

        private String id;
        private String village_name;
        /**
         * The province, city and area ids are three separate Strings. This class does not check
         * that they agree with one another.
         */
        private String village_province_id;
        private String village_city_id;
        private String village_area_id;
        private String village_address;
        private String village_property_company;
        private String village_ridgepole;
        private String village_unit;
        /**
         * village_cost_conf is held as plain text. Any structure inside it is not read or checked
         * here.
         */
        private String village_cost_conf;
        /**
         * Stored as one String. No splitting into parts or numeric parsing happens in this class.
         */
        private String village_coordinate;
        private String village_state;
        /**
         * Raw text whose format is whatever the setter was given.
         */
        private String add_time;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getVillage_name() {
            return village_name;
        }

        public void setVillage_name(String village_name) {
            this.village_name = village_name;
        }

        public String getVillage_province_id() {
            return village_province_id;
        }

        public void setVillage_province_id(String village_province_id) {
            this.village_province_id = village_province_id;
        }

        public String getVillage_city_id() {
            return village_city_id;
        }

        public void setVillage_city_id(String village_city_id) {
            this.village_city_id = village_city_id;
        }

        public String getVillage_area_id() {
            return village_area_id;
        }

        public void setVillage_area_id(String village_area_id) {
            this.village_area_id = village_area_id;
        }

        public String getVillage_address() {
            return village_address;
        }

        public void setVillage_address(String village_address) {
            this.village_address = village_address;
        }

        public String getVillage_property_company() {
            return village_property_company;
        }

        public void setVillage_property_company(String village_property_company) {
            this.village_property_company = village_property_company;
        }

        public String getVillage_ridgepole() {
            return village_ridgepole;
        }

        public void setVillage_ridgepole(String village_ridgepole) {
            this.village_ridgepole = village_ridgepole;
        }

        public String getVillage_unit() {
            return village_unit;
        }

        public void setVillage_unit(String village_unit) {
            this.village_unit = village_unit;
        }

        public String getVillage_cost_conf() {
            return village_cost_conf;
        }

        public void setVillage_cost_conf(String village_cost_conf) {
            this.village_cost_conf = village_cost_conf;
        }

        public String getVillage_coordinate() {
            return village_coordinate;
        }

        public void setVillage_coordinate(String village_coordinate) {
            this.village_coordinate = village_coordinate;
        }

        public String getVillage_state() {
            return village_state;
        }

        public void setVillage_state(String village_state) {
            this.village_state = village_state;
        }

        public String getAdd_time() {
            return add_time;
        }

        public void setAdd_time(String add_time) {
            this.add_time = add_time;
        }
    }
}
