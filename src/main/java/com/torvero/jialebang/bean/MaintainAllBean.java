/*
 * Subclasses Entity and adds nothing, carrying only what it inherits from Entity.
 */
package com.torvero.jialebang.bean;

import com.torvero.jialebang.common.Entity;

public class MaintainAllBean extends Entity {

}
