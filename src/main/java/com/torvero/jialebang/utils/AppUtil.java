package com.torvero.jialebang.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.Settings;
import android.widget.EditText;

import com.torvero.jialebang.lib.bluetooth.util.DateUtils;
import com.torvero.jialebang.utils.baseutils.MyShare;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * Small app-wide helpers: strings, dates, sizes, packages and device values.
 */
public class AppUtil {

    private static final int MIN_CLICK_DELAY_TIME = 500;
    // Starts one delay in the past, so the first click always passes.
    private static long lastClickTime = -MIN_CLICK_DELAY_TIME;

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNoEmpty(String str) {
        return !isEmpty(str);
    }

    /** Also true for text made only of whitespace. */
    public static boolean isEmptyNoNull(String str) {
        return str == null || str.trim().length() == 0;
    }

    /** True for a click within 500 ms (uptime clock) of the previous one. */
    public static boolean isFastClick() {
        long now = SystemClock.uptimeMillis();
        boolean fast = now - lastClickTime < MIN_CLICK_DELAY_TIME;
        lastClickTime = now;
        return fast;
    }

    /** Null when the text is not a JSON object. */
    public static JSONObject getJson(String json) {
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Timestamps of 10 digits count as seconds, 13 digits as milliseconds. */
    public static String getDateTime(long time, String pattern) {
        return DateUtils.INSTANCE.format(time, pattern);
    }

    public static String getDateTime(long time) {
        return getDateTime(time, "yyyy-MM-dd HH:mm");
    }

    /** ANDROID_ID, or a random id kept in the preferences when the device has none. */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (isEmpty(id)) {
            MyShare share = MyShare.get(context);
            id = share.getString("DEVICE_ID");
            if (isEmpty(id)) {
                id = UUID.randomUUID().toString().replace("-", "");
                share.putString("DEVICE_ID", id);
            }
        }
        return id;
    }

    public static PackageInfo getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** Folder for pictures saved to the album, or null when it cannot be created. */
    public static String getCachePathAlbum(Context context) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "jialebang");
        return dir.isDirectory() || dir.mkdirs() ? dir.getAbsolutePath() : null;
    }

    /** Baidu (BD-09) to Gaode (GCJ-02) coordinates; returns {longitude, latitude}. */
    public static double[] bdToGaoDe(double lat, double lng) {
        double xPi = Math.PI * 3000.0 / 180.0;
        double x = lng - 0.0065, y = lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * xPi);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * xPi);
        return new double[]{z * Math.cos(theta), z * Math.sin(theta)};
    }

    /** Whether the package is installed. */
    public static boolean checkPackage(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void createNotificationChannel(Context context, String id) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(id, id, NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    /** Plain text of an HTML fragment: scripts, styles and tags removed. */
    public static String delHTMLTag(String html) {
        return html.replaceAll("(?is)<script[^>]*?>.*?</script>", "")
                .replaceAll("(?is)<style[^>]*?>.*?</style>", "")
                .replaceAll("<[^>]+>", "")
                .replace("&nbsp;", " ")
                .trim();
    }

    public static boolean isMobile(String phone) {
        return phone.matches("^1[3-9]\\d{9}$");
    }

    /** Masks the characters from start to end (both included) with '*'. */
    public static String phoneToStar(String phone, int start, int end) {
        StringBuilder sb = new StringBuilder(phone);
        for (int i = start; i <= end; i++) {
            sb.setCharAt(i, '*');
        }
        return sb.toString();
    }

    public static void showKeyboard(EditText editText) {
        KeyBoardUtils.openKeybord(editText, editText.getContext());
    }

    /** Null when the text does not match the pattern. */
    public static Date stringToDateTime(String date, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    /** The date moved by the given number of months; the text unchanged when it does not parse. */
    public static String subMonth(String date, int months, String pattern) {
        Date d = stringToDateTime(date, pattern);
        if (d == null) {
            return date;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(d);
        calendar.add(Calendar.MONTH, months);
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(calendar.getTime());
    }
}
