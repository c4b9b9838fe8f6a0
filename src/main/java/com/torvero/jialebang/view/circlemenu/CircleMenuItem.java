package com.torvero.jialebang.view.circlemenu;

/**
 * One entry of the home circle menu: icon url, title and the server id.
 */
public class CircleMenuItem {
    public int id;
    public String icon;
    public String title;

    public CircleMenuItem(String icon, String title) {
        this.icon = icon;
        this.title = title;
    }
}
