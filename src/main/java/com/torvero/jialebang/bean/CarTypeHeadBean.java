/*
 * Declares no members of its own; everything it has comes from Entity.
 */
package com.torvero.jialebang.bean;

import com.torvero.jialebang.common.Entity;

public class CarTypeHeadBean extends Entity {
}
