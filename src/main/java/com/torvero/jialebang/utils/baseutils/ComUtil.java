/*
 * Static helpers grouped by use. The permission methods share one check that either returns true
 * at once or starts an asynchronous request and returns false, so the caller carries on from
 * onRequestPermissionsResult. The other helpers load a URL into an ImageView, read a whole file
 * into Base64, keep the keyboard away from one field, and recompress a picture file in place.
 */
package com.torvero.jialebang.utils.baseutils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Permission requests (answered in the activity's onRequestPermissionsResult under codes 2002
 * storage, 2003 location, 2004 phone), image display, Base64 and compression of picture files.
 */
public class ComUtil {

    /** True when already granted; otherwise asks for it and returns false. */
    private static boolean request(Activity activity, int requestCode, String... permissions) {
        // Stops at the first missing permission and asks for the whole list, granted ones
        // included. If fine location is granted but coarse is not, both are asked for under 2003.
        // An empty list returns true.
        for (String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, permissions, requestCode);
                return false;
            }
        }
        return true;
    }

    public static boolean requesCallPhonePermission(Activity activity) {
        return request(activity, 2004, Manifest.permission.CALL_PHONE);
    }

    public static boolean requesLocatioPermission(Activity activity) {
        return request(activity, 2003, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    public static boolean requesStoragetPermission(Activity activity) {
        return request(activity, 2002, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    public static void displayImage(Context context, ImageView view, String url) {
        Glide.with(context).load(url).into(view);
    }

    public static String encodeBase64File(File file) throws IOException {
        // The buffer is sized to the file's length once, and the loop fills it because one read
        // may return fewer bytes.
        byte[] buffer = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            int read = 0;
            while (read < buffer.length) {
                int n = in.read(buffer, read, buffer.length - read);
                if (n < 0) break;
                read += n;
            }
        }
        // NO_WRAP keeps the Base64 output on one line with no line breaks.
        return Base64.encodeToString(buffer, Base64.NO_WRAP);
    }

    /** Keeps the soft keyboard away from the field, also when it takes focus. */
    public static void hideSoftInputMethod(Activity activity, EditText editText) {
        // This soft input mode applies to the whole window, not only to this field.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        editText.setShowSoftInputOnFocus(false);
    }

    /** Rewrites the picture file in place as a JPEG of the given quality. */
    public static void startCompress(String path, int quality) throws IOException {
        // Decoding has to finish before the output stream opens, because opening the stream
        // empties the file.
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            throw new IOException("not a picture: " + path);
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        bitmap.recycle();
    }
}
