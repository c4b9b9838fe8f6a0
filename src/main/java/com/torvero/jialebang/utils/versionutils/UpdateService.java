/*
 * onStartCommand only starts the download and returns. The service stops itself from the download
 * callbacks, which run on OkHttp's thread.
 */
package com.torvero.jialebang.utils.versionutils;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import androidx.core.content.FileProvider;

import com.torvero.jialebang.utils.DownloadUtil;

import java.io.File;

/**
 * Downloads the APK named by the "apkUrl" extra into Download/ and opens the installer for it.
 */
public class UpdateService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // DownloadUtil places the "Download" folder under the external storage root; progress
        // calls are ignored here.
        DownloadUtil.get().download(intent.getStringExtra("apkUrl"), "Download", new DownloadUtil.OnDownloadListener() {
            @Override
            public void onDownloadSuccess(String path) {
                Uri uri = FileProvider.getUriForFile(UpdateService.this, "com.torvero.jialebang.provider", new File(path));
                // NEW_TASK is needed to start an activity from a service, and the read grant lets
                // the installer open the provider URI.
                startActivity(new Intent(Intent.ACTION_VIEW)
                        .setDataAndType(uri, "application/vnd.android.package-archive")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION));
                // stopSelf(startId) stops the service only if no later start has arrived, so
                // overlapping downloads keep it running.
                stopSelf(startId);
            }

            @Override
            public void onDownloading(int progress) {
            }

            @Override
            public void onDownloadFailed() {
                stopSelf(startId);
            }
        });
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
