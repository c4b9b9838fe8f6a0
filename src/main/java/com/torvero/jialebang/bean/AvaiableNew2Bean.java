/*
 * Holds three Strings, log, title and url, each read and written through plain accessors with no
 * checks; unset values read as null.
 */
package com.torvero.jialebang.bean;

public class AvaiableNew2Bean {
    private String log;
    private String title;
    private String url;

    public String getLog() {
        return log;
    }

    public void setLog(String log) {
        this.log = log;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
