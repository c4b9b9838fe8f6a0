/*
 * Holds a single notice title, stored and returned unchanged, and null until set.
 */
package com.torvero.jialebang.bean;

public class HomeNoticeDataBean {
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
