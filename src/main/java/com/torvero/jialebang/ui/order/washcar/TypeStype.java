/*
 * Single-method callback that hands a type value over as a string.
 */
package com.torvero.jialebang.ui.order.washcar;

public interface TypeStype {
    public void type(String type);
}
