package com.torvero.jialebang.service;

import cn.jpush.android.service.JCommonService;

/**
 * 极光推送扩展服务
 */
public class XService extends JCommonService {
}
