package com.torvero.jialebang.bean;

import com.torvero.jialebang.common.Entity;

/**
 * 消息中心
 */
public class MessageListBean extends Entity {

}
