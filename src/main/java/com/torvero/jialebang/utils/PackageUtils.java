package com.torvero.jialebang.utils;

import android.content.Context;

public class PackageUtils {

    /** Whether the app with this package name is installed. */
    public static boolean hasApplication(Context context, String packageName) {
        return AppUtil.checkPackage(context, packageName);
    }
}
