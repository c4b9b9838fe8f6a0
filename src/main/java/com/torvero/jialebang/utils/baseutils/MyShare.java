/*
 * Wraps the single private preferences file "jialebang" with typed getters and setters.
 */
package com.torvero.jialebang.utils.baseutils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's preferences. getString returns null for a key never stored.
 */
public class MyShare {

    private final SharedPreferences sp;

    public MyShare(Context context) {
        // The application context holds no activity, and every instance opens the same file, so
        // values written through one instance are seen by all.
        sp = context.getApplicationContext().getSharedPreferences("jialebang", Context.MODE_PRIVATE);
    }

    public static MyShare get(Context context) {
        return new MyShare(context);
    }

    public String getString(String key) {
        return sp.getString(key, null);
    }

    public void putString(String key, String value) {
        // apply writes to disk in the background, but readers see the new value at once.
        sp.edit().putString(key, value).apply();
    }

    public int getInt(String key) {
        // A missing key reads as 0 here, and as false in getBoolean.
        return sp.getInt(key, 0);
    }

    public void putInt(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return sp.getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public boolean contains(String key) {
        return sp.contains(key);
    }

    public void remove(String key) {
        sp.edit().remove(key).apply();
    }
}
