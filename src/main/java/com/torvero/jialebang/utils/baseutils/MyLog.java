/*
 * Thin static forwarders to LogUtil at the debug, error, info and verbose levels.
 */
package com.torvero.jialebang.utils.baseutils;

import com.torvero.jialebang.lib.bluetooth.util.LogUtil;

/**
 * The app's log calls, written through LogUtil (which decides whether anything is printed).
 */
public class MyLog {

    public static void d(String msg) {
        LogUtil.d(msg);
    }

    public static void d(String tag, String msg) {
        LogUtil.d(tag, msg);
    }

    /**
     * The Class overloads use the simple class name as tag, so MainActivity.class logs under
     * "MainActivity".
     */
    public static void d(Class<?> cls, String msg) {
        LogUtil.d(cls.getSimpleName(), msg);
    }

    public static void e(String msg) {
        LogUtil.e(msg);
    }

    public static void e(Class<?> cls, String msg) {
        LogUtil.e(cls.getSimpleName(), msg);
    }

    public static void i(String msg) {
        LogUtil.i(msg);
    }

    public static void v(String msg) {
        LogUtil.v(msg);
    }
}
