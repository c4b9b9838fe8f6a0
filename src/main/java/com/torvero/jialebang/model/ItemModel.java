/*
 * Public-field data holder extending Entity: id, image resource id, image URL, title and height.
 */
package com.torvero.jialebang.model;

import com.torvero.jialebang.common.Entity;

public class ItemModel extends Entity {
    public long id;
    public int imgRes;
    public String imgUrl;
    public String title;
    public int height;
}
