/*
 * Holds a named area with a list of cost items under it, wrapped as data, then DataBeanX, then a
 * list of DataBean. No top-level code or message is declared, so only the data branch is carried.
 * Each item keeps its cost_name, cost_log, cost_type, price, expire time and id as Strings, so
 * price and time need parsing before any math or comparison.
 */
package com.torvero.jialebang.bean;

import java.util.List;

public class OnLineAvaiableBean {
    private DataBeanX data;

    public DataBeanX getData() {
        return data;
    }

    public void setData(DataBeanX data) {
        this.data = data;
    }

    public static class DataBeanX {
        /**
         * area sits on the wrapper, not on each item, so one area string is held for the whole
         * list.
         */
        private String area;
        /**
         * Returned and stored by reference; null until setData runs.
         */
        private List<DataBean> data;

        public String getArea() {
            return area;
        }

        public void setArea(String area) {
            this.area = area;
        }

        public List<DataBean> getData() {
            return data;
        }

        public void setData(List<DataBean> data) {
            this.data = data;
        }

        public static class DataBean {
            private String cost_name;
            private String cost_log;
            private String cost_type;
            /**
             * A String price. new BigDecimal(cost_price) keeps its decimal digits exact, while
             * Double.parseDouble may round them, and both throw on empty or non-numeric text.
             */
            private String cost_price;
            private String expire_time;
            private String id;

            public String getCost_name() {
                return cost_name;
            }

            public void setCost_name(String cost_name) {
                this.cost_name = cost_name;
            }

            public String getCost_log() {
                return cost_log;
            }

            public void setCost_log(String cost_log) {
                this.cost_log = cost_log;
            }

            public String getCost_type() {
                return cost_type;
            }

            public void setCost_type(String cost_type) {
                this.cost_type = cost_type;
            }

            public String getCost_price() {
                return cost_price;
            }

            public void setCost_price(String cost_price) {
                this.cost_price = cost_price;
            }

            public String getExpire_time() {
                return expire_time;
            }

            public void setExpire_time(String expire_time) {
                this.expire_time = expire_time;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }
        }
    }
}
