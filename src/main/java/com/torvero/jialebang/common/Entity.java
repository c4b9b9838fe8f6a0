package com.torvero.jialebang.common;

import java.io.Serializable;

/**
 * 基础数据存在Serializable
 *
 */
public abstract class Entity implements Serializable {

    //id
    public int id;
    //类型
    public int type;

}
