/*
 * Holds one page of lines as data, then DataBeanX, which carries total_page, the list of DataBean
 * lines and one DispriceBean with a price and explain text. Each line keeps its prices, count,
 * image, name, intro, C_gid and id as Strings, plus a public check flag that callers set directly.
 * No method here sums the lines or reads check.
 */
package com.torvero.jialebang.bean;

import java.util.List;

public class ShoppingAdapterBean {
    private DataBeanX data;

    public DataBeanX getData() {
        return data;
    }

    public void setData(DataBeanX data) {
        this.data = data;
    }

    public static class DataBeanX {
        /**
         * An int that defaults to 0, so an unset bean reports no pages, and a loop like page <
         * total_page never runs.
         */
        private int total_page;
        private List<DataBean> data;
        /**
         * Held once for the whole page rather than per line; null until setDisprice runs.
         */
        private DispriceBean disprice;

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

        public DispriceBean getDisprice() {
            return disprice;
        }

        public void setDisprice(DispriceBean disprice) {
            this.disprice = disprice;
        }

        public static class DataBean {
            private String C_price;
            private String C_num;
            private String C_g_image;
            private String C_g_name;
            private String C_intro;
            private String C_new_price;
            /**
             * Each line keeps two separate ids, C_gid and id; they are independent Strings and
             * nothing here links them.
             */
            private String C_gid;
            private String id;
            /**
             * Public with no accessor; it defaults to false, so a line starts unchecked until a
             * caller sets it.
             */
            public boolean check;

            public String getC_price() {
                return C_price;
            }

            public void setC_price(String C_price) {
                this.C_price = C_price;
            }

            public String getC_num() {
                return C_num;
            }

            public void setC_num(String C_num) {
                this.C_num = C_num;
            }

            public String getC_g_image() {
                return C_g_image;
            }

            public void setC_g_image(String C_g_image) {
                this.C_g_image = C_g_image;
            }

            public String getC_g_name() {
                return C_g_name;
            }

            public void setC_g_name(String C_g_name) {
                this.C_g_name = C_g_name;
            }

            public String getC_intro() {
                return C_intro;
            }

            public void setC_intro(String C_intro) {
                this.C_intro = C_intro;
            }

            public String getC_new_price() {
                return C_new_price;
            }

            public void setC_new_price(String C_new_price) {
                this.C_new_price = C_new_price;
            }

            public String getC_gid() {
                return C_gid;
            }

            public void setC_gid(String C_gid) {
                this.C_gid = C_gid;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }
        }

        public static class DispriceBean {
            private String price;
            /**
             * explain is free text stored as given; price beside it is a String and needs parsing
             * before any math.
             */
            private String explain;

            public String getPrice() {
                return price;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public String getExplain() {
                return explain;
            }

            public void setExplain(String explain) {
                this.explain = explain;
            }
        }
    }
}
