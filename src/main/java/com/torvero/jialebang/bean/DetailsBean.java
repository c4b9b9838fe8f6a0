package com.torvero.jialebang.bean;

import com.torvero.jialebang.common.Entity;

/*
 * 详情
 */
public class DetailsBean extends Entity {
}
