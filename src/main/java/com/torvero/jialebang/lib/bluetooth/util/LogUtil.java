/*
 * Thin wrapper over android.util.Log where every method checks SHOW_LOG first; one-argument forms
 * log under the fixed tag "commonMessage" and two-argument forms use the caller's tag.
 */
package com.torvero.jialebang.lib.bluetooth.util;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "commonMessage";

    /**
     * While this is false, every method below returns without logging anything.
     */
    private static boolean SHOW_LOG = false;

    //debug
    public static void d(String msg) {
        if (SHOW_LOG) Log.d(TAG, msg);
    }

    //info
    public static void i(String msg){
        if (SHOW_LOG) Log.i(TAG, msg);
    }

    //error
    public static void e(String msg){
        if (SHOW_LOG) Log.e(TAG, msg);
    }

    //warn
    public static void w(String msg){
        if (SHOW_LOG) Log.w(TAG, msg);
    }

    //verbose
    public static void v(String msg){
        if (SHOW_LOG) Log.v(TAG, msg);
    }


    //debug
    public static void d(String tag, String msg) {
        if (SHOW_LOG) Log.d(tag, msg);
    }

    //info
    public static void i(String tag, String msg){
        if (SHOW_LOG) Log.i(tag, msg);
    }

    //error
    public static void e(String tag, String msg){
        if (SHOW_LOG) Log.e(tag, msg);
    }

    //warn
    public static void w(String tag, String msg){
        if (SHOW_LOG) Log.w(tag, msg);
    }

    //verbose
    public static void v(String tag, String msg){
        if (SHOW_LOG) Log.v(tag, msg);
    }
}
