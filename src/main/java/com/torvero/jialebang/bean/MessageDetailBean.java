/*
 * Holds a single message's detail: a code, a message and one DataBean with title, creation time
 * and content, all as text through plain accessors.
 */
package com.torvero.jialebang.bean;

public class MessageDetailBean {
    private int code;
    private String msg;
    private DataBean data;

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

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String title;
        /**
         * create_time is a String here while MessageBean's list entries keep it as a long, so the
         * same name has different types in the two classes, and moving a value between them needs
         * parsing or formatting.
         */
        private String create_time;
        /**
         * content is stored as given, with no length limit or escaping done here.
         */
        private String content;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
