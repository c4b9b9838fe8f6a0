/*
 * A group of Products under a perfix string, exposed only as public fields.
 */
package com.torvero.jialebang.ui.area.bean;

import java.util.List;

public class ProductList {
    public String perfix;
    public List<Product> data;
}
