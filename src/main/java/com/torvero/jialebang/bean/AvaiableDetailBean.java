/*
 * Holds the parsed reply for a single record: code, msg and one DataBean. Unlike AvaiableAllBean,
 * neither class here extends Entity or implements Serializable, and every record field is a
 * String, including o_add_time, which AvaiableAllBean reads as a long. Gson fills the fields by
 * their exact names.
 */
package com.torvero.jialebang.bean;

public class AvaiableDetailBean {

    /**
     * 0 when the key is missing.
     */
    private int code;
    private String msg;
    /**
     * null when the reply has no data key; getData then returns null.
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
     * Record fields are matched by exact JSON key; none carries a SerializedName, so key id maps
     * straight to field id.
     */
    public static class DataBean {

        /**
         * Every field here is a String and stays null when its key is absent.
         */
        private String id;
        private String d_order_num;
        private String d_g_num;
        private String d_village_name;
        private String city_name;
        private String d_service_type;
        private String d_state;
        /**
         * Kept as text like every field here; any arithmetic on these values needs parsing first.
         */
        private String o_price;
        private String o_is_pay;
        private String expect;
        private String element;
        private String house_number;
        private String cost_name;
        /**
         * A String here, while AvaiableAllBean reads o_add_time as a long, so code moving a value
         * between the two beans must convert it.
         */
        private String o_add_time;
        /**
         * Kept as text; comparing it as a time needs parsing first.
         */
        private String expire_time;
        private String o_uid;

        public String getCity_name() {
            return city_name;
        }

        public void setCity_name(String city_name) {
            this.city_name = city_name;
        }

        public String getO_uid() {
            return o_uid;
        }

        public void setO_uid(String o_uid) {
            this.o_uid = o_uid;
        }

        public String getCost_name() {
            return cost_name;
        }

        public void setCost_name(String cost_name) {
            this.cost_name = cost_name;
        }

        public String getO_is_pay() {
            return o_is_pay;
        }

        public void setO_is_pay(String o_is_pay) {
            this.o_is_pay = o_is_pay;
        }

        public String getExpect() {
            return expect;
        }

        public void setExpect(String expect) {
            this.expect = expect;
        }

        public String getElement() {
            return element;
        }

        public void setElement(String element) {
            this.element = element;
        }

        public String getHouse_number() {
            return house_number;
        }

        public void setHouse_number(String house_number) {
            this.house_number = house_number;
        }

        public String getD_village_name() {
            return d_village_name;
        }

        public void setD_village_name(String d_village_name) {
            this.d_village_name = d_village_name;
        }

        public String getD_service_type() {
            return d_service_type;
        }

        public void setD_service_type(String d_service_type) {
            this.d_service_type = d_service_type;
        }

        public String getO_price() {
            return o_price;
        }

        public void setO_price(String o_price) {
            this.o_price = o_price;
        }

        public String getD_state() {
            return d_state;
        }

        public void setD_state(String d_state) {
            this.d_state = d_state;
        }

        /**
         * Returns the value of JSON key id without renaming.
         */
        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getD_order_num() {
            return d_order_num;
        }

        public void setD_order_num(String d_order_num) {
            this.d_order_num = d_order_num;
        }

        public String getExpire_time() {
            return expire_time;
        }

        public void setExpire_time(String expire_time) {
            this.expire_time = expire_time;
        }

        public String getD_g_num() {
            return d_g_num;
        }

        public void setD_g_num(String d_g_num) {
            this.d_g_num = d_g_num;
        }

        public String getO_add_time() {
            return o_add_time;
        }

        public void setO_add_time(String o_add_time) {
            this.o_add_time = o_add_time;
        }
    }
}
