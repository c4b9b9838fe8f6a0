/*
 * Models a paged search result in three levels. The outer bean holds an int code, a String msg and
 * a DataBeanX. DataBeanX holds an int total_page and a List of GoodsSearchResultBean, and
 * DataBean, nested in DataBeanX, repeats the g_ fields of GoodsSearchResultBean as plain Strings
 * and Objects. Every accessor only reads or overwrites its field, so reaching the items takes
 * getData() on the outer bean and then getData() on the DataBeanX, each of which is null until
 * set.
 */
package com.torvero.jialebang.bean;

import java.util.List;

public class GoodsearchCodeBean {

    /**
     * code and total_page are ints, so when never set they read 0, which looks the same as an
     * explicit 0.
     */
    private int code;
    private String msg;
    /**
     * data is null until setData is called, and the getter does not create one, so callers must
     * null-check before calling into it.
     */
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


    /**
     * DataBeanX is a static nested class, so it can be built and filled on its own, without an
     * outer GoodsearchCodeBean, then attached with setData.
     */
    public static class DataBeanX {

        private int total_page;
        /**
         * The list's element type is GoodsSearchResultBean, not the DataBean declared below, so
         * each item also carries the three int flags and price_type_text.
         */
        private List<GoodsSearchResultBean> data;

        /**
         * total_page is only stored, and nothing here checks it against the list size, so the two
         * can disagree.
         */
        public int getTotal_page() {
            return total_page;
        }

        public void setTotal_page(int total_page) {
            this.total_page = total_page;
        }

        /**
         * Returns the stored list itself, not a copy, so adding or removing items through it
         * changes this bean.
         */
        public List<GoodsSearchResultBean> getData() {
            return data;
        }

        /**
         * setData keeps the caller's list reference and replaces the old one whole. Passing null
         * clears it, and a later getData then returns null.
         */
        public void setData(List<GoodsSearchResultBean> data) {
            this.data = data;
        }

        /**
         * DataBean is static and nested two levels deep, named as
         * GoodsearchCodeBean.DataBeanX.DataBean. Unlike GoodsSearchResultBean, it does not
         * implement Serializable and has no int fields.
         */
        public static class DataBean {

            private String id;
            private String g_mer;
            private String g_number;
            private String g_name;
            private String g_toppic;
            private String g_intro;
            private String g_show;
            /**
             * g_img_content and g_add_time are Object, so readers must check the runtime type
             * before casting or risk a ClassCastException.
             */
            private Object g_img_content;
            private String g_top_class;
            private String g_two_class;
            private String g_three_class;
            private String g_brand;
            private String g_sex;
            private Object g_add_time;
            /**
             * Prices, stock and sales volume are Strings, and the bean does no numeric checks, so
             * parsing them for arithmetic fails on null or non-numeric text.
             */
            private String g_price;
            private String g_praise;
            private String g_new_price;
            private String g_fav;
            private String g_sales_volume;
            private String g_spec_type;
            private String g_postage_state;
            private String g_postage;
            private String g_shelves_state;
            private String g_active_state;
            private String g_recommend;
            private String g_stock;
            private String g_imgs;

            /**
             * Every DataBean accessor stores or returns its value unchanged, with no trimming or
             * checks.
             */
            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getG_mer() {
                return g_mer;
            }

            public void setG_mer(String g_mer) {
                this.g_mer = g_mer;
            }

            public String getG_number() {
                return g_number;
            }

            public void setG_number(String g_number) {
                this.g_number = g_number;
            }

            public String getG_name() {
                return g_name;
            }

            public void setG_name(String g_name) {
                this.g_name = g_name;
            }

            public String getG_toppic() {
                return g_toppic;
            }

            public void setG_toppic(String g_toppic) {
                this.g_toppic = g_toppic;
            }

            public String getG_intro() {
                return g_intro;
            }

            public void setG_intro(String g_intro) {
                this.g_intro = g_intro;
            }

            public String getG_show() {
                return g_show;
            }

            public void setG_show(String g_show) {
                this.g_show = g_show;
            }

            public Object getG_img_content() {
                return g_img_content;
            }

            public void setG_img_content(Object g_img_content) {
                this.g_img_content = g_img_content;
            }

            public String getG_top_class() {
                return g_top_class;
            }

            public void setG_top_class(String g_top_class) {
                this.g_top_class = g_top_class;
            }

            public String getG_two_class() {
                return g_two_class;
            }

            public void setG_two_class(String g_two_class) {
                this.g_two_class = g_two_class;
            }

            public String getG_three_class() {
                return g_three_class;
            }

            public void setG_three_class(String g_three_class) {
                this.g_three_class = g_three_class;
            }

            public String getG_brand() {
                return g_brand;
            }

            public void setG_brand(String g_brand) {
                this.g_brand = g_brand;
            }

            public String getG_sex() {
                return g_sex;
            }

            public void setG_sex(String g_sex) {
                this.g_sex = g_sex;
            }

            public Object getG_add_time() {
                return g_add_time;
            }

            public void setG_add_time(Object g_add_time) {
                this.g_add_time = g_add_time;
            }

            public String getG_praise() {
                return g_praise;
            }

            public void setG_praise(String g_praise) {
                this.g_praise = g_praise;
            }

            public String getG_price() {
                return g_price;
            }

            public void setG_price(String g_price) {
                this.g_price = g_price;
            }

            public String getG_new_price() {
                return g_new_price;
            }

            public void setG_new_price(String g_new_price) {
                this.g_new_price = g_new_price;
            }

            public String getG_fav() {
                return g_fav;
            }

            public void setG_fav(String g_fav) {
                this.g_fav = g_fav;
            }

            public String getG_sales_volume() {
                return g_sales_volume;
            }

            public void setG_sales_volume(String g_sales_volume) {
                this.g_sales_volume = g_sales_volume;
            }

            public String getG_spec_type() {
                return g_spec_type;
            }

            public void setG_spec_type(String g_spec_type) {
                this.g_spec_type = g_spec_type;
            }

            public String getG_postage_state() {
                return g_postage_state;
            }

            public void setG_postage_state(String g_postage_state) {
                this.g_postage_state = g_postage_state;
            }

            public String getG_postage() {
                return g_postage;
            }

            public void setG_postage(String g_postage) {
                this.g_postage = g_postage;
            }

            public String getG_shelves_state() {
                return g_shelves_state;
            }

            public void setG_shelves_state(String g_shelves_state) {
                this.g_shelves_state = g_shelves_state;
            }

            public String getG_active_state() {
                return g_active_state;
            }

            public void setG_active_state(String g_active_state) {
                this.g_active_state = g_active_state;
            }

            public String getG_recommend() {
                return g_recommend;
            }

            public void setG_recommend(String g_recommend) {
                this.g_recommend = g_recommend;
            }

            public String getG_stock() {
                return g_stock;
            }

            public void setG_stock(String g_stock) {
                this.g_stock = g_stock;
            }

            public String getG_imgs() {
                return g_imgs;
            }

            public void setG_imgs(String g_imgs) {
                this.g_imgs = g_imgs;
            }
        }
    }
}
