/*
 * Holds the detail of one news item as a pair: an int code and a single nested DataBean with the
 * article's text, image path, counters and like flag. Reading goes through getData() and then the
 * DataBean getters. Nothing is computed or checked, so each getter returns exactly what its setter
 * last stored.
 */
package com.torvero.jialebang.bean;

public class NewsDetailsBean {
    /**
     * Stays 0 until setCode runs, so a fresh object cannot be told apart from one that was given
     * 0.
     */
    private int code;
    /**
     * Null until setData runs, so a chained call such as getData().getTitle() throws
     * NullPointerException on an unfilled bean.
     */
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String title;
        private String img_path;
        private String intro;
        private String details;
        private String id;
        private String date;
        /**
         * Read and like counts are Strings. Showing them needs no conversion, but arithmetic needs
         * Integer.parseInt, which throws on empty or non-numeric text.
         */
        private String read_count;
        private String like_count;
        /**
         * Plain int with no range check, so any value can be stored; it is 0 when never set.
         */
        private int is_like;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getImg_path() {
            return img_path;
        }

        public void setImg_path(String img_path) {
            this.img_path = img_path;
        }

        public String getIntro() {
            return intro;
        }

        public void setIntro(String intro) {
            this.intro = intro;
        }

        public String getDetails() {
            return details;
        }

        public void setDetails(String details) {
            this.details = details;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getRead_count() {
            return read_count;
        }

        public void setRead_count(String read_count) {
            this.read_count = read_count;
        }

        public String getLike_count() {
            return like_count;
        }

        public void setLike_count(String like_count) {
            this.like_count = like_count;
        }

        public int getIs_like() {
            return is_like;
        }

        public void setIs_like(int is_like) {
            this.is_like = is_like;
        }
    }
}
