package com.torvero.jialebang.bean;

import com.torvero.jialebang.common.Entity;

/**
 * 首页
 */
public class HomeAdapterBean  extends Entity {

}
