/*
 * Holds one search entry as a pair of search text and id, stored and returned unchanged with no
 * checks.
 */
package com.torvero.jialebang.bean;

public class GoodsSearchBean {
    private String search_content;
    private String id;

    public String getSearch_content() {
        return search_content;
    }

    public void setSearch_content(String search_content) {
        this.search_content = search_content;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
