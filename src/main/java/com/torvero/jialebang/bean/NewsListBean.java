/*
 * Holds a list of news entries in three nested levels: a code and message at the top, a DataBeanX
 * wrapper, and a list of DataBean items inside it. Reaching the items takes two hops,
 * getData().getData(), and either hop returns null if its setter never ran. Each item keeps its
 * title, image and video paths, add time, read count and id as Strings.
 */
package com.torvero.jialebang.bean;

import java.util.List;

public class NewsListBean {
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
        /**
         * The getter returns this same list object and the setter keeps the caller's reference, so
         * a change made through either side is seen by the other.
         */
        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        public void setData(List<DataBean> data) {
            this.data = data;
        }

        /**
         * Shares the simple name DataBean with nested classes of other beans in this package;
         * write it as NewsListBean.DataBeanX.DataBean when more than one of them is in scope.
         */
        public static class DataBean {
            private String img_path;
            private String title;
            private String add_time;
            private String read_count;
            private String video_path;
            /**
             * id is a String, so comparing two items needs equals rather than ==.
             */
            private String id;

            public String getImg_path() {
                return img_path;
            }

            public void setImg_path(String img_path) {
                this.img_path = img_path;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getAdd_time() {
                return add_time;
            }

            public void setAdd_time(String add_time) {
                this.add_time = add_time;
            }

            public String getRead_count() {
                return read_count;
            }

            public void setRead_count(String read_count) {
                this.read_count = read_count;
            }

            public String getVideo_path() {
                return video_path;
            }

            public void setVideo_path(String video_path) {
                this.video_path = video_path;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }
        }
    }
}
