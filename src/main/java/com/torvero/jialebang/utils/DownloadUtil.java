/*
 * Runs each download as an asynchronous call on one shared OkHttp client, so download returns at
 * once. The response is streamed to disk in 8 KB chunks, with a progress call after each chunk. A
 * network failure, a bad status, a folder that cannot be created or a write error all end in
 * onDownloadFailed; a finished copy ends in onDownloadSuccess.
 */
package com.torvero.jialebang.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a file into a folder of external storage, named after the last part of its URL.
 * The listener is called on OkHttp's thread.
 */
public class DownloadUtil {

    public interface OnDownloadListener {
        void onDownloadSuccess(String path);

        /** Percent done, 0 to 100; -1 while the size is unknown. */
        void onDownloading(int progress);

        void onDownloadFailed();
    }

    /**
     * One instance, and so one OkHttpClient with its connection pool, serves every caller.
     */
    private static final DownloadUtil INSTANCE = new DownloadUtil();
    private final OkHttpClient client = new OkHttpClient();

    public static DownloadUtil get() {
        return INSTANCE;
    }

    public void download(String url, String saveDir, OnDownloadListener listener) {
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onDownloadFailed();
            }

            @Override
            public void onResponse(Call call, Response response) {
                File dir = new File(Environment.getExternalStorageDirectory(), saveDir);
                // The name is the text after the last '/', so .../app/v2.apk is saved as v2.apk
                // inside saveDir.
                File file = new File(dir, url.substring(url.lastIndexOf('/') + 1));
                try (ResponseBody body = response.body()) {
                    // A non-2xx status or a folder that cannot be made is turned into an
                    // IOException, so both take the same cleanup path below.
                    if (!response.isSuccessful() || (!dir.isDirectory() && !dir.mkdirs())) {
                        throw new IOException("cannot save " + url);
                    }
                    long total = body.contentLength();
                    long done = 0;
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                            done += n;
                            // done is a long, so done * 100 cannot overflow on large files; 500 of
                            // 2000 bytes gives 25, and a contentLength of -1 gives -1.
                            listener.onDownloading(total > 0 ? (int) (done * 100 / total) : -1);
                        }
                    }
                } catch (IOException e) {
                    // Removes whatever part of the file was written before the failure.
                    file.delete();
                    listener.onDownloadFailed();
                    return;
                }
                listener.onDownloadSuccess(file.getAbsolutePath());
            }
        });
    }
}
