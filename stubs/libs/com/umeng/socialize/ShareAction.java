// Stand-in for Umeng Share's ShareAction: hands the text and link to the platform's app.
// ACTION_SEND to the app's package; onStart, then onResult, or onError when the platform has no keys or its app is
// not installed.
package com.umeng.socialize;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private final Activity activity;
    private String text;
    private UMWeb web;
    private SHARE_MEDIA platform;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public void share() {
        final SHARE_MEDIA p = platform;
        final UMShareListener l = callback;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (l != null) l.onStart(p);
            Throwable error = null;
            if (!PlatformConfig.KEYS.containsKey(p)) {
                error = new Throwable("没有配置" + p + "的appkey");
            } else if (!UMShareAPI.get(activity).isInstall(activity, p)) {
                error = new Throwable("没有安装应用");
            } else {
                try {
                    // Only the card's url is sent; its title, description and thumb are dropped.
                    activity.startActivity(new Intent(Intent.ACTION_SEND).setPackage(p.getAppPackage())
                            .setType("text/plain").putExtra(Intent.EXTRA_SUBJECT, text)
                            .putExtra(Intent.EXTRA_TEXT, web == null ? text : web.toUrl()));
                } catch (ActivityNotFoundException e) {
                    error = e;
                }
            }
            if (l == null) return;
            // onResult fires once the app opens, before any share or cancel, so onCancel never
            // comes; Umeng reports the platform's outcome.
            if (error == null) l.onResult(p);
            else l.onError(p, error);
        });
    }
}
