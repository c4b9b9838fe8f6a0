/*
 * Holds a message list reply: a code and message around DataBeanX, which wraps the list of
 * DataBean entries, so entries are reached through getData().getData(). Each entry holds a title,
 * an id, a read flag as text and a creation time as a long. Values are stored and returned
 * unchanged.
 */
package com.torvero.jialebang.bean;

import java.util.List;

public class MessageBean {
    private int code;
    private String msg;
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

    public static class DataBeanX {
        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        public void setData(List<DataBean> data) {
            this.data = data;
        }

        public static class DataBean {
            private String title;
            /**
             * create_time is a long here, unlike the String create_time in MessageDetailBean, so
             * it holds only whole numbers and reads 0 when never set. Its unit is not fixed by
             * this class.
             */
            private long create_time;
            private String id;
            /**
             * is_read is text, so callers tell read from unread entries by comparing strings.
             */
            private String is_read;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public long getCreate_time() {
                return create_time;
            }

            public void setCreate_time(long create_time) {
                this.create_time = create_time;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getIs_read() {
                return is_read;
            }

            public void setIs_read(String is_read) {
                this.is_read = is_read;
            }
        }
    }
}
