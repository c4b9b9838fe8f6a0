package com.torvero.jialebang.data.event

/**
 * Description: 用户修改认证、会员、服务商等状态
 */

class EventUpdateUser
