/*
 * Holds a response made of an integer code, a message and a data payload whose payload carries two
 * lists of entries, meirong and xiche. Both entry types have the same text fields describing a
 * business item, plus public fields that callers read and write directly without accessors;
 * MeirongBean alone adds is_alone. No validation, copying or conversion happens anywhere here:
 * each setter stores its argument as given and each getter returns it unchanged.
 */
package com.torvero.jialebang.bean;

import java.util.List;

public class WashCarOrderBean {

    /**
     * Primitive int, so a bean whose code was never set reads 0 rather than null; callers cannot
     * tell an unset code from an explicit 0.
     */
    private int code;
    /**
     * Stays null until setMsg is called; nothing here supplies a default message.
     */
    private String msg;
    /**
     * May be null when no payload was set, so callers must check it before reaching the meirong or
     * xiche lists.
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
     * Groups the two entry lists; each list field starts null and is only filled through its
     * setter.
     */
    public static class DataBean {
        /**
         * The getter returns this same list object, so adding or removing entries through it
         * changes what every other holder of this DataBean sees.
         */
        private List<MeirongBean> meirong;
        /**
         * Like meirong, this list is shared by reference rather than copied, and may be null or
         * empty.
         */
        private List<XicheBean> xiche;

        public List<XicheBean> getXiche() {
            return xiche;
        }

        public void setXiche(List<XicheBean> xiche) {
            this.xiche = xiche;
        }

        public List<MeirongBean> getMeirong() {
            return meirong;
        }

        public void setMeirong(List<MeirongBean> meirong) {
            this.meirong = meirong;
        }

        /**
         * Entry type for the meirong list, with the same fields as XicheBean plus is_alone; the
         * two classes are unrelated types, so code handling both must treat them separately.
         */
        public static class MeirongBean {

            private String busines_def;
            private String busines_model;
            private String busines_state;
            private String id;
            private String busines_name;
            private String add_time;
            /**
             * Declared as Object rather than String, so the getter hands back whatever value was
             * stored and callers must check its type before using it as text or a number.
             */
            private Object busines_village_id;
            private String busines_car_brand_id;
            private String busines_car_type_id;
            private String busines_type;
            /**
             * Prices are kept as text, so any sum or comparison needs the caller to parse them and
             * handle a null or non-numeric value.
             */
            private String busines_price;
            /**
             * Kept apart from busines_price, so both values can be held at once for the same
             * entry.
             */
            private String busines_new_price;
            /**
             * Public and without accessors, unlike busines_new_price; it is a separate value, and
             * setBusines_new_price never changes it.
             */
            public String busines_new_price_ori;
            private String busines_other;
            private String add_user;
            private String content;
            /**
             * Public flag with no accessor; it starts false on every new instance and is changed
             * only by callers writing it directly.
             */
            public boolean check;
            /**
             * Public text field present only on MeirongBean; it starts null and has no getter or
             * setter.
             */
            public String is_alone;

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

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

            /**
             * Returns the raw Object that was stored, with no cast or conversion.
             */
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
        }

        /**
         * Entry type for the xiche list; it matches MeirongBean field for field except that it has
         * no is_alone.
         */
        public static class XicheBean {

            private String busines_def;
            private String busines_model;
            private String busines_state;
            private String id;
            private String busines_name;
            private String add_time;
            /**
             * Object typed here as well, so the same type check applies before use.
             */
            private Object busines_village_id;
            private String busines_car_brand_id;
            private String busines_car_type_id;
            private String busines_type;
            private String busines_price;
            private String busines_new_price;
            /**
             * Public and separate from busines_new_price, so setting one leaves the other
             * unchanged.
             */
            public String busines_new_price_ori;
            private String busines_other;
            private String add_user;
            private String content;
            /**
             * Starts false for each new entry and is only changed by direct assignment from
             * outside.
             */
            public boolean check;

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
        }
    }
}
