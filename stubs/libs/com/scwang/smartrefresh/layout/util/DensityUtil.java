// Stand-in for SmartRefreshLayout 1.x's DensityUtil: hands on to the served io.github.scwang90 3.0.0-alpha SmartUtil.
package com.scwang.smartrefresh.layout.util;

import com.scwang.smart.refresh.layout.util.SmartUtil;

public class DensityUtil {

    public static int dp2px(float dp) {
        return SmartUtil.dp2px(dp);
    }
}
