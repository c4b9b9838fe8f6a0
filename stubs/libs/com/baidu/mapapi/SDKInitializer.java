// Stand-in for the Baidu Map SDK's SDKInitializer.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    public static void initialize(Context context) {
        // The stand-in map has no native engine or key check to start.
    }
}
