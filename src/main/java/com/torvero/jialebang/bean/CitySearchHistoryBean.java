/*
 * Holds a list of DataBean entries, each pairing a content string with an id.
 */
package com.torvero.jialebang.bean;

import java.util.List;

public class CitySearchHistoryBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Content and id are separate Strings; nothing here removes duplicates, so the same content
     * may appear under several entries.
     */
    public static class DataBean {
        private String content;
        private String id;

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
    }
}
