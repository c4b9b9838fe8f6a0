// Stand-in for Umeng Share's UMShareAPI: social sign-in returns the account set for this machine.
// The account signed in on a platform is named by system properties umeng.<platform>.openid and umeng.<platform>.name
// (platform in lower case, e.g. umeng.weixin.openid); getPlatformInfo completes with it. Without one, it answers
// onCancel if the platform's app is installed, else onError.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class UMShareAPI {
    private static UMShareAPI instance;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static UMShareAPI get(Context context) {
        if (instance == null) instance = new UMShareAPI();
        return instance;
    }

    /** Whether the platform's app is installed on the device. */
    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        try {
            activity.getPackageManager().getPackageInfo(platform.getAppPackage(), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        final boolean installed = isInstall(activity, platform);
        final String key = "umeng." + platform.name().toLowerCase(Locale.ROOT), openid = System.getProperty(key + ".openid");
        handler.post(() -> {
            listener.onStart(platform);
            if (openid != null) {
                Map<String, String> data = new HashMap<>();
                data.put("openid", openid);
                data.put("name", System.getProperty(key + ".name", ""));
                data.put("iconurl", "");
                data.put("accessToken", "token-" + openid);
                listener.onComplete(platform, UMAuthListener.ACTION_GET_PROFILE, data);
            } else if (installed) {
                listener.onCancel(platform, UMAuthListener.ACTION_GET_PROFILE);
            } else {
                listener.onError(platform, UMAuthListener.ACTION_GET_PROFILE, new Throwable("没有安装应用"));
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Shares and sign-ins answer as soon as they are made here, so no platform result is ever pending.
    }
}
