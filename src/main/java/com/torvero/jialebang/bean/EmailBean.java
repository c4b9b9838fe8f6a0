/*
 * Holds a code, a message and a list of DataBean entries, each with a list of price strings, a
 * status, a date, two image strings, an id and a public check flag.
 */
package com.torvero.jialebang.bean;

import java.util.List;

public class EmailBean {
    private int code;
    private String msg;
    private List<DataBean> data;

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

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * price is a list rather than one value, so an entry may carry several price strings, or
         * none when the list is empty or null.
         */
        private List<String> price;
        private String status;
        /**
         * date is a String, so no date parsing or time zone handling applies here.
         */
        private String date;
        private String img;
        private String img2;
        private String id;
        /**
         * Public boolean written directly, false until set; unlike the other fields it has no
         * getter or setter.
         */
        public boolean check;

        public List<String> getPrice() {
            return price;
        }

        public void setPrice(List<String> price) {
            this.price = price;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getImg2() {
            return img2;
        }

        public void setImg2(String img2) {
            this.img2 = img2;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }
}
