/*
 * Flat holder for one notice summary: thumbnail, title, village name, read count and id, all
 * Strings with no checks. Each getter returns what its setter stored, or null if that setter was
 * never called.
 */
package com.torvero.jialebang.bean;

public class NoticeBean {
    private String thumb;
    private String title;
    private String village_name;
    /**
     * Kept as text, so sorting by it compares characters: "9" sorts after "10" unless the values
     * are parsed first.
     */
    private String read_count;
    private String id;

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getVillage_name() {
        return village_name;
    }

    public void setVillage_name(String village_name) {
        this.village_name = village_name;
    }

    public String getRead_count() {
        return read_count;
    }

    public void setRead_count(String read_count) {
        this.read_count = read_count;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
