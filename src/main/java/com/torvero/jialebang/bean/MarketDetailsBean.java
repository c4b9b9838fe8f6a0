/*
 * Holds one order's details: the wrapper's DataBeanX pairs a single OrderBean with a list of
 * DataBean goods lines. OrderBean carries order-level text such as state, contact fields, total
 * count, final price, pay flag, order number and date. Each DataBean line carries an image, name,
 * two prices, intro and count. All values are Strings stored and returned as given, and nothing
 * derives the order totals from the lines.
 */
package com.torvero.jialebang.bean;

import java.util.List;

public class MarketDetailsBean {
    /**
     * The goods lines are reached through getData().getData(), two levels that share a getter
     * name, and either level may be null if it was never set.
     */
    private DataBeanX data;

    public DataBeanX getData() {
        return data;
    }

    public void setData(DataBeanX data) {
        this.data = data;
    }

    /**
     * DataBeanX is the outer holder of the order and the line list, and DataBean is the line type.
     * The two names differ only by the trailing X, so check which one an import or reference
     * means.
     */
    public static class DataBeanX {
        private OrderBean order;
        private List<DataBean> data;

        public OrderBean getOrder() {
            return order;
        }

        public void setOrder(OrderBean order) {
            this.order = order;
        }

        public List<DataBean> getData() {
            return data;
        }

        public void setData(List<DataBean> data) {
            this.data = data;
        }

        public static class OrderBean {
            private String work_mobile;
            private String hint;
            /**
             * state and state_text are separate fields set independently, and nothing here keeps
             * them in step.
             */
            private String state;
            private String state_text;
            private String U_name;
            private String U_tel;
            private String U_address;
            private String total_num;
            /**
             * O_final_price and total_num are text, so a caller comparing them with the sum of the
             * lines must parse each value, and empty text will not parse.
             */
            private String O_final_price;
            /**
             * is_pay is text rather than boolean, so a paid check is a string comparison made by
             * the caller.
             */
            private String is_pay;
            private String O_num;
            /**
             * add_date is kept as text in whatever form it was set, and nothing here parses it.
             */
            private String add_date;

            public String getWork_mobile() {
                return work_mobile;
            }

            public void setWork_mobile(String work_mobile) {
                this.work_mobile = work_mobile;
            }

            public String getHint() {
                return hint;
            }

            public void setHint(String hint) {
                this.hint = hint;
            }

            public String getState() {
                return state;
            }

            public void setState(String state) {
                this.state = state;
            }

            public String getState_text() {
                return state_text;
            }

            public void setState_text(String state_text) {
                this.state_text = state_text;
            }

            public String getU_name() {
                return U_name;
            }

            public void setU_name(String U_name) {
                this.U_name = U_name;
            }

            public String getU_tel() {
                return U_tel;
            }

            public void setU_tel(String U_tel) {
                this.U_tel = U_tel;
            }

            public String getU_address() {
                return U_address;
            }

            public void setU_address(String U_address) {
                this.U_address = U_address;
            }

            public String getTotal_num() {
                return total_num;
            }

            public void setTotal_num(String total_num) {
                this.total_num = total_num;
            }

            public String getO_final_price() {
                return O_final_price;
            }

            public void setO_final_price(String O_final_price) {
                this.O_final_price = O_final_price;
            }

            public String getIs_pay() {
                return is_pay;
            }

            public void setIs_pay(String is_pay) {
                this.is_pay = is_pay;
            }

            public String getO_num() {
                return O_num;
            }

            public void setO_num(String O_num) {
                this.O_num = O_num;
            }

            public String getAdd_date() {
                return add_date;
            }

            public void setAdd_date(String add_date) {
                this.add_date = add_date;
            }
        }

        /**
         * The line type for the goods list. Unlike GoodsOrderCodeBean's GoodsBean it has no status
         * or did field, so no per-line status is held here.
         */
        public static class DataBean {
            private String G_img;
            private String G_name;
            private String new_price;
            /**
             * new_price and price are both stored, and which one applies to a line is not decided
             * here.
             */
            private String price;
            private String G_intro;
            private String num;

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
        }
    }
}
