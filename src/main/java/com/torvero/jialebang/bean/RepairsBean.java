/*
 * Models a paged list of repair orders. The outer object carries code and msg, DataBeanX carries
 * total_page and a list of DataBean orders, and each order carries its own list of
 * RepairsTypesBean entries. Getting one entry's price walks getData(), getData(), an index,
 * getRepairs_types() and another index, and any step may be null. Each order pairs id fields such
 * as unit_id, room_id and city_id with name fields such as unit_name, room_name and city_name.
 * Nothing here keeps a pair consistent, and there is no behaviour beyond field access.
 */
package com.torvero.jialebang.bean;

import java.util.List;

public class RepairsBean {

    /**
     * Primitive int, so it reads 0 when never set.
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

    public static class DataBeanX {

        /**
         * Primitive, so an unset page count reads 0 rather than null.
         */
        private int total_page;
        /**
         * Null until set. The getter returns this same list, so edits made through it change this
         * object.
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
            /**
             * Public field with no getter or setter, so it is read and written directly. As an int
             * it reads 0 until assigned, and a zero cannot be told apart from a value that was
             * never set.
             */
            public int online_pay;

            /**
             * All order fields below are Strings that start as null, so ids and state codes arrive
             * as text and need string comparison or parsing before use.
             */
            private String id;
            private String d_order_num;
            private String o_addr;
            private String unit_id;
            private String hid;
            private String village_id;
            private String room_id;
            private String city_id;
            /**
             * repairs_type_id is one String, while repairs_types further down is a list. This
             * class does not tie the two together, so setting one leaves the other unchanged.
             */
            private String repairs_type_id;


            /**
             * Held as text, so code matching on it must compare with equals. Using == on Strings
             * tests object identity, not content.
             */
            private String d_state;
            private String o_addr_tel;
            private String o_addr_name;


            private String d_village_name;
            private String home_name;
            private String village_name;
            private String unit_name;
            private String room_name;
            private String city_name;
            private String address;

            /**
             * Null until set. getRepairs_types returns this same list, so adding or removing
             * entries through the getter changes the order itself.
             */
            private List<RepairsTypesBean> repairs_types;

            /**
             * Price kept as a String. Arithmetic needs parsing, and text comparison orders "100"
             * before "20".
             */
            private String o_price;

            public String getD_village_name() {
                return d_village_name;
            }

            public void setD_village_name(String d_village_name) {
                this.d_village_name = d_village_name;
            }

            /**
             * Declared between accessors. In Java the position of a field without an initializer
             * has no effect on its access or its starting value of null.
             */
            private String d_service_type;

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

            public String getO_addr() {
                return o_addr;
            }

            public void setO_addr(String o_addr) {
                this.o_addr = o_addr;
            }

            public String getUnit_id() {
                return unit_id;
            }

            public void setUnit_id(String unit_id) {
                this.unit_id = unit_id;
            }

            public String getHid() {
                return hid;
            }

            public void setHid(String hid) {
                this.hid = hid;
            }

            public String getVillage_id() {
                return village_id;
            }

            public void setVillage_id(String village_id) {
                this.village_id = village_id;
            }

            public String getRoom_id() {
                return room_id;
            }

            public void setRoom_id(String room_id) {
                this.room_id = room_id;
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


            public String getD_state() {
                return d_state;
            }

            public void setD_state(String d_state) {
                this.d_state = d_state;
            }

            public String getO_addr_tel() {
                return o_addr_tel;
            }

            public void setO_addr_tel(String o_addr_tel) {
                this.o_addr_tel = o_addr_tel;
            }

            public String getO_addr_name() {
                return o_addr_name;
            }

            public void setO_addr_name(String o_addr_name) {
                this.o_addr_name = o_addr_name;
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

            public String getCity_name() {
                return city_name;
            }

            public void setCity_name(String city_name) {
                this.city_name = city_name;
            }

            public String getAddress() {
                return address;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            public List<RepairsTypesBean> getRepairs_types() {
                return repairs_types;
            }

            public void setRepairs_types(List<RepairsTypesBean> repairs_types) {
                this.repairs_types = repairs_types;
            }

            /**
             * One service type inside an order. Being a static nested class, it can be created
             * without any enclosing DataBean instance.
             */
            public static class RepairsTypesBean {

                private String id;
                private String repairs_title;
                private String repairs_state;
                private String repairs_intro;
                /**
                 * repairs_price and way_day are Strings, so any numeric use needs parsing by the
                 * caller.
                 */
                private String repairs_price;
                private String repairs_village_id;
                private String repairs_village_name;
                private String way_day;
                /**
                 * The only field in this file with an initializer, so it starts as an empty String
                 * rather than null. Reading it without assigning it yields that empty String, but
                 * assigning null directly still makes it null. It is public with no accessor.
                 */
                public String icon="";

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public String getRepairs_title() {
                    return repairs_title;
                }

                public void setRepairs_title(String repairs_title) {
                    this.repairs_title = repairs_title;
                }

                public String getRepairs_state() {
                    return repairs_state;
                }

                public void setRepairs_state(String repairs_state) {
                    this.repairs_state = repairs_state;
                }

                public String getRepairs_intro() {
                    return repairs_intro;
                }

                public void setRepairs_intro(String repairs_intro) {
                    this.repairs_intro = repairs_intro;
                }

                public String getRepairs_price() {
                    return repairs_price;
                }

                public void setRepairs_price(String repairs_price) {
                    this.repairs_price = repairs_price;
                }

                public String getRepairs_village_id() {
                    return repairs_village_id;
                }

                public void setRepairs_village_id(String repairs_village_id) {
                    this.repairs_village_id = repairs_village_id;
                }

                public String getRepairs_village_name() {
                    return repairs_village_name;
                }

                public void setRepairs_village_name(String repairs_village_name) {
                    this.repairs_village_name = repairs_village_name;
                }

                public String getWay_day() {
                    return way_day;
                }

                public void setWay_day(String way_day) {
                    this.way_day = way_day;
                }
            }
        }
    }
}
