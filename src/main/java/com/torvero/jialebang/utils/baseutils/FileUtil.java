/*
 * Gives one fixed folder path, under the external storage root, for recordings.
 */
package com.torvero.jialebang.utils.baseutils;

import android.os.Environment;

import java.io.File;

public class FileUtil {

    /** Folder for recorded videos, created when missing. */
    public static String getRecordPath() {
        File dir = new File(Environment.getExternalStorageDirectory(), "jialebang/record");
        // mkdirs does nothing when the folder already exists, so later calls only build the path.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
