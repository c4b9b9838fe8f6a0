/*
 * Sets the shade of the status bar icons and the status bar color on an Activity's window.
 */
package com.torvero.jialebang.utils;

import android.app.Activity;
import android.view.View;

import androidx.core.content.ContextCompat;

public class StatusBarHelper {

    /** Dark status bar icons when light is true, light icons otherwise. */
    public static void setLightStatusBar(Activity activity, boolean light) {
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        // Only the light-status-bar bit is set or cleared; the other system UI flags are written
        // back unchanged.
        flags = light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(flags);
    }

    public static void setStatusBarColor(Activity activity, int colorRes) {
        // colorRes is a color resource id, which ContextCompat turns into a color value first.
        activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, colorRes));
    }
}
