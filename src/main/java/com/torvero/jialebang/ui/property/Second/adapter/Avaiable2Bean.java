/*
 * Plain data holder pairing an integer id with a name string.
 */
package com.torvero.jialebang.ui.property.Second.adapter;

public class Avaiable2Bean {
    public int id;
    public String name;
}
