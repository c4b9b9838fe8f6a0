/*
 * Holds an after-sale list reply: a code, a message and a list of DataBean entries. Each entry has
 * an order number, goods name, image, intro, count, total, type and status text, plus an id.
 * Gson's SerializedName annotation maps the JSON key "id" onto the field idX, so the field and its
 * accessors keep the name idX while the data key stays "id". Every other field has no annotation
 * and uses its own name as the key.
 */
package com.torvero.jialebang.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MineAfterSaleBean {
    private int code;
    private String msg;
    /**
     * Null until set, so callers must handle both a null and an empty list.
     */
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
        private String order_num;
        private String G_name;
        /**
         * total and num are text, so multiplying or summing them needs parsing first.
         */
        private String total;
        private String G_intro;
        private String num;
        /**
         * re_type and status_text are separate text fields, and nothing here links a type value to
         * a status.
         */
        private String re_type;
        private String status_text;
        private String G_img;
        /**
         * Gson reads and writes this field under "id", so renaming idX keeps the mapping. Removing
         * the annotation would make Gson use the key "idX" instead, leaving this field null for
         * data keyed "id".
         */
        @SerializedName("id")
        private String idX;

        public String getOrder_num() {
            return order_num;
        }

        public void setOrder_num(String order_num) {
            this.order_num = order_num;
        }

        public String getG_name() {
            return G_name;
        }

        public void setG_name(String G_name) {
            this.G_name = G_name;
        }

        public String getTotal() {
            return total;
        }

        public void setTotal(String total) {
            this.total = total;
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

        public String getRe_type() {
            return re_type;
        }

        public void setRe_type(String re_type) {
            this.re_type = re_type;
        }

        public String getStatus_text() {
            return status_text;
        }

        public void setStatus_text(String status_text) {
            this.status_text = status_text;
        }

        public String getG_img() {
            return G_img;
        }

        public void setG_img(String G_img) {
            this.G_img = G_img;
        }

        public String getIdX() {
            return idX;
        }

        public void setIdX(String idX) {
            this.idX = idX;
        }
    }
}
