/*
 * Extends Entity with a single public int field, type, which starts at 0.
 */
package com.torvero.jialebang.bean;

import com.torvero.jialebang.common.Entity;

public class MarketAllBean extends Entity {
    public int type;
}
