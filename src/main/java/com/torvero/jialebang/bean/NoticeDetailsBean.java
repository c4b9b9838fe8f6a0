/*
 * Holds the full detail of one notice as an int code plus a nested DataBean with title, thumbnail,
 * content, id, creation time, read and like counts and a like flag. It has the same shape as
 * NewsDetailsBean but uses thumb, content and create_time where that class uses img_path, details
 * and date. Code that handles both classes therefore cannot use one set of getters.
 */
package com.torvero.jialebang.bean;

public class NoticeDetailsBean {
    private int code;
    /**
     * Null until setData is called; check it before reading any DataBean field.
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
        private String thumb;
        private String content;
        private String id;
        /**
         * create_time is a String that is never parsed, so the caller must handle any date format
         * or ordering.
         */
        private String create_time;
        private String read_count;
        private String like_count;
        /**
         * Unchecked int that defaults to 0.
         */
        private int is_like;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getThumb() {
            return thumb;
        }

        public void setThumb(String thumb) {
            this.thumb = thumb;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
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
