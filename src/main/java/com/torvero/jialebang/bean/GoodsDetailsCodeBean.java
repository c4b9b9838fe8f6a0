/*
 * Holds one goods detail record: the wrapper carries a single DataBean, which gathers the item's
 * text, prices, images and nested lists of specs, appraisals and norms, plus a DispriceBean pair
 * of price and explanation. Every value is stored as given and returned by plain getters and
 * setters, with no checks or conversion, so null comes back for anything never set. Only DataBean
 * and its two shown nested classes implement Serializable. The wrapper does not, so DataBean is
 * the part that can go through Java serialization on its own.
 */
package com.torvero.jialebang.bean;

import java.io.Serializable;
import java.util.List;

public class GoodsDetailsCodeBean {
    /**
     * Null until setData is called, so readers should check it before reaching into the details.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Java serialization of a DataBean also writes its lists, so it succeeds only if each element
     * of spec, appraise and norms is itself serializable, as SpecBean is here.
     */
    public static class DataBean implements Serializable {
        private String toppic;
        private String title;
        private String intro;
        /**
         * Prices, counts and sales are kept as text, so code that adds or compares them must parse
         * them first, and empty or non-numeric text will fail to parse.
         */
        private String new_price;
        private List<SpecBean> spec;
        private String number;
        private String url_type;
        private String id;
        private DispriceBean disprice;
        private List<EvaluateGoodsBean> appraise;
        private String price_type_text;
        private String price;
        private String city_name;
        private String sales;
        /**
         * Image paths keep the order in which they were set. The list may be null or empty when
         * none were given, and callers must handle both.
         */
        private List<String> imgs;
        private String datail;
        private List<SpecificationBean> norms;
        /**
         * source and quality are public with no accessors, so they are read and written directly
         * rather than through getters and setters like the private fields above.
         */
        public String source;
        public String quality;

        public String getToppic() {
            return toppic;
        }

        public void setToppic(String toppic) {
            this.toppic = toppic;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getIntro() {
            return intro;
        }

        public void setIntro(String intro) {
            this.intro = intro;
        }

        public String getNew_price() {
            return new_price;
        }

        public void setNew_price(String new_price) {
            this.new_price = new_price;
        }

        public List<SpecBean> getSpec() {
            return spec;
        }

        public void setSpec(List<SpecBean> spec) {
            this.spec = spec;
        }

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public String getUrl_type() {
            return url_type;
        }

        public void setUrl_type(String url_type) {
            this.url_type = url_type;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public DispriceBean getDisprice() {
            return disprice;
        }

        public void setDisprice(DispriceBean disprice) {
            this.disprice = disprice;
        }

        public List<EvaluateGoodsBean> getAppraise() {
            return appraise;
        }

        public void setAppraise(List<EvaluateGoodsBean> appraise) {
            this.appraise = appraise;
        }

        public String getPrice_type_text() {
            return price_type_text;
        }

        public void setPrice_type_text(String price_type_text) {
            this.price_type_text = price_type_text;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getCity_name() {
            return city_name;
        }

        public void setCity_name(String city_name) {
            this.city_name = city_name;
        }

        public String getSales() {
            return sales;
        }

        public void setSales(String sales) {
            this.sales = sales;
        }

        public List<String> getImgs() {
            return imgs;
        }

        public void setImgs(List<String> imgs) {
            this.imgs = imgs;
        }

        public String getDatail() {
            return datail;
        }

        public void setDatail(String datail) {
            this.datail = datail;
        }

        public List<SpecificationBean> getNorms() {
            return norms;
        }

        public void setNorms(List<SpecificationBean> norms) {
            this.norms = norms;
        }

        /**
         * One selectable spec of the goods: the first five fields come with the data, while check
         * and num are public working state with no accessors.
         */
        public static class SpecBean implements Serializable {
            private String spec_name;
            private String spec_img;
            private String spec_new_price;
            private String spec_number;
            private String spec_id;
            /**
             * check starts false and num starts 0 on a new instance, and nothing here bounds num
             * or keeps it consistent with check.
             */
            public boolean check;
            public int num;

            public String getSpec_name() {
                return spec_name;
            }

            public void setSpec_name(String spec_name) {
                this.spec_name = spec_name;
            }

            public String getSpec_img() {
                return spec_img;
            }

            public void setSpec_img(String spec_img) {
                this.spec_img = spec_img;
            }

            public String getSpec_new_price() {
                return spec_new_price;
            }

            public void setSpec_new_price(String spec_new_price) {
                this.spec_new_price = spec_new_price;
            }

            public String getSpec_number() {
                return spec_number;
            }

            public void setSpec_number(String spec_number) {
                this.spec_number = spec_number;
            }

            public String getSpec_id() {
                return spec_id;
            }

            public void setSpec_id(String spec_id) {
                this.spec_id = spec_id;
            }
        }

        /**
         * Pairs a price with its explanation text, and both stay null until set.
         */
        public static class DispriceBean implements Serializable {
            private String price;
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
