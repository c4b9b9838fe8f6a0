/*
 * Declares no members of its own and takes all its state and behavior from Entity.
 */
package com.torvero.jialebang.bean;

import com.torvero.jialebang.common.Entity;

public class WashCarOrderTypeBean extends Entity {
}
