/*
 * Holds a list of goods orders, each DataBean carrying its order fields and a nested list of
 * GoodsBean lines. The classes only store values through getters and setters, with no validation
 * or derived totals, so total and total_num are whatever was set, not sums over the goods. None of
 * these classes implements Serializable.
 */
package com.torvero.jialebang.bean;

import java.util.List;

public class GoodsOrderCodeBean {
    /**
     * Null until set, so an empty list and a null list are different states that callers must both
     * handle.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String num;
        private String id;
        private String freight;
        private List<GoodsBean> goods;
        private String status_text;
        private String status;
        /**
         * is_send is the only int field here and reads 0 when never set, so a 0 cannot be told
         * apart from a missing value. status is text and has no such default.
         */
        private int is_send;
        private String total_num;
        /**
         * total, freight and num are text, and no code here checks that total matches the goods
         * lines or includes freight.
         */
        private String total;

        public String getNum() {
            return num;
        }

        public void setNum(String num) {
            this.num = num;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getFreight() {
            return freight;
        }

        public void setFreight(String freight) {
            this.freight = freight;
        }

        public List<GoodsBean> getGoods() {
            return goods;
        }

        public void setGoods(List<GoodsBean> goods) {
            this.goods = goods;
        }

        public String getStatus_text() {
            return status_text;
        }

        public void setStatus_text(String status_text) {
            this.status_text = status_text;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public int getIs_send() {
            return is_send;
        }

        public void setIs_send(int is_send) {
            this.is_send = is_send;
        }

        public String getTotal_num() {
            return total_num;
        }

        public void setTotal_num(String total_num) {
            this.total_num = total_num;
        }

        public String getTotal() {
            return total;
        }

        public void setTotal(String total) {
            this.total = total;
        }

        /**
         * One goods line within an order. It has its own status, separate from the order's status,
         * and keeps new_price and price side by side without deriving either one from the other.
         */
        public static class GoodsBean {
            private String status;
            private String G_img;
            private String G_name;
            private String new_price;
            private String price;
            private String G_intro;
            private String num;
            /**
             * did is stored and returned as given, and nothing here links it to the order id.
             */
            private String did;

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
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

            public String getNew_price() {
                return new_price;
            }

            public void setNew_price(String new_price) {
                this.new_price = new_price;
            }

            public String getPrice() {
                return price;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public String getG_intro() {
                return G_intro;
            }

            public void setG_intro(String G_intro) {
                this.G_intro = G_intro;
            }

            public String getNum() {
                return num;
            }

            public void setNum(String num) {
                this.num = num;
            }

            public String getDid() {
                return did;
            }

            public void setDid(String did) {
                this.did = did;
            }
        }
    }
}
