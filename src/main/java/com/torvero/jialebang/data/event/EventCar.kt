/*
 * Defines cart event type codes and an event pairing one code with an optional cart item.
 */
package com.torvero.jialebang.data.event

import com.torvero.jialebang.bean.MineCarBean

/**
 * @describe:购物车事件
 *
 */
const val TYPE_DELETE = 0     //删除商品
const val TYPE_UPDATE = 1      //更新商品
const val TYPE_EMPTY = 2      //清空购物车
const val TYPE_ADD = 3        //加入购物车
const val TYPE_CHOOSE = 4        //选择商品


data class EventCar(val type: Int, val car: MineCarBean?)
