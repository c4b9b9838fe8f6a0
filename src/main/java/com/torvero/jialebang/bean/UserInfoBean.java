/*
 * Holds a single DataBean that groups one user's figures: message and cart counts as ints, and
 * coin amounts, name and mobile number as strings.
 */
package com.torvero.jialebang.bean;

public class UserInfoBean {
    /**
     * Stays null until setData is called, so callers must check it before reading the nested
     * fields.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Both counts are primitive ints, so an unset count reads as 0 rather than null.
         */
        private int message_num;
        private int cart_num;
        /**
         * user_coins and user_coin are separate fields with their own accessors. Both are kept as
         * text, so any arithmetic first needs parsing by the caller.
         */
        private String user_coins;
        private String user_coin;
        private String true_name;
        private String user_mobile;

        public int getMessage_num() {
            return message_num;
        }

        public void setMessage_num(int message_num) {
            this.message_num = message_num;
        }

        public int getCart_num() {
            return cart_num;
        }

        public void setCart_num(int cart_num) {
            this.cart_num = cart_num;
        }

        public String getUser_coins() {
            return user_coins;
        }

        public void setUser_coins(String user_coins) {
            this.user_coins = user_coins;
        }

        public String getUser_coin() {
            return user_coin;
        }

        public void setUser_coin(String user_coin) {
            this.user_coin = user_coin;
        }

        public String getTrue_name() {
            return true_name;
        }

        public void setTrue_name(String true_name) {
            this.true_name = true_name;
        }

        public String getUser_mobile() {
            return user_mobile;
        }

        public void setUser_mobile(String user_mobile) {
            this.user_mobile = user_mobile;
        }
    }
}
