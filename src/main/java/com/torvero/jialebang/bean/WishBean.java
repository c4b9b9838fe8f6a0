/*
 * A title string paired with a public check flag that starts false.
 */
package com.torvero.jialebang.bean;

public class WishBean {
    private String title;
    public boolean check;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
