/*
 * Holds an order-confirmation summary: a list of goods lines plus freight, total and nums. Only
 * total is numeric (a double); freight and nums are Strings, so any check that total matches the
 * lines needs parsing first. The bean only stores values and never recomputes total from the list
 * or the freight.
 */
package com.torvero.jialebang.bean;

import java.util.List;

public class OrderConfirmBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Returned and kept by reference; null until setList runs, and it may hold zero lines.
         */
        private List<ListBean> list;
        private String freight;
        /**
         * A double defaults to 0.0 and cannot be null, so an unset total is indistinguishable from
         * a real zero. Binary doubles also cannot hold most cent values exactly; for example, 0.1
         * + 0.2 gives 0.30000000000000004.
         */
        private double total;
        private String nums;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public String getFreight() {
            return freight;
        }

        public void setFreight(String freight) {
            this.freight = freight;
        }

        public double getTotal() {
            return total;
        }

        public void setTotal(double total) {
            this.total = total;
        }

        public String getNums() {
            return nums;
        }

        public void setNums(String nums) {
            this.nums = nums;
        }

        /**
         * One goods line with G_price, G_new_price, G_num, unit, name, intro and image, all
         * Strings. None can be added or multiplied without parsing first, and parsing throws on
         * empty text.
         */
        public static class ListBean {
            private String G_price;
            private String G_img;
            private String G_name;
            private String G_intro;
            private String G_new_price;
            private String G_num;
            /**
             * unit is stored as free text; nothing in this class ties it to G_num.
             */
            private String unit;

            public String getG_price() {
                return G_price;
            }

            public void setG_price(String G_price) {
                this.G_price = G_price;
            }

            public String getG_img() {
                return G_img;
            }

            public void setG_img(String G_img) {
                this.G_img = G_img;
            }

            public String getG_name() {
                return G_name;
            }

            public void setG_name(String G_name) {
                this.G_name = G_name;
            }

            public String getG_intro() {
                return G_intro;
            }

            public void setG_intro(String G_intro) {
                this.G_intro = G_intro;
            }

            public String getG_new_price() {
                return G_new_price;
            }

            public void setG_new_price(String G_new_price) {
                this.G_new_price = G_new_price;
            }

            public String getG_num() {
                return G_num;
            }

            public void setG_num(String G_num) {
                this.G_num = G_num;
            }

            public String getUnit() {
                return unit;
            }

            public void setUnit(String unit) {
                this.unit = unit;
            }
        }
    }
}
