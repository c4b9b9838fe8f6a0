/*
 * Callback interface whose single method passes a gender string.
 */
package com.torvero.jialebang.ui.mine.car;

public interface SexStype {
    public void type(String gender);
}
