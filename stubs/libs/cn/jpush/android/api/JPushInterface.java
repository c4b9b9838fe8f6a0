// Stand-in for JPush's JPushInterface: push is an outside service; this reaches no server.
// It keeps the device's registration and tags in memory.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

public class JPushInterface {
    private static final Set<String> TAGS = Collections.synchronizedSet(new LinkedHashSet<>());
    private static boolean debug;
    private static String registrationId = "";

    public static void setDebugMode(boolean debugMode) {
        debug = debugMode;
    }

    /** Registers the device once and, like the real service, tells the app's receiver the new id. */
    public static void init(Context context) {
        if (registrationId.isEmpty()) {
            registrationId = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
            context.sendBroadcast(new Intent("cn.jpush.android.intent.REGISTRATION").addCategory(context.getPackageName())
                    .setPackage(context.getPackageName()).putExtra("cn.jpush.android.REGISTRATION_ID", registrationId));
        }
        if (debug) Log.d("JPush", "init, registration id " + registrationId);
    }

    public static String getRegistrationID(Context context) {
        return registrationId;
    }

    /** Replaces all tags of this device. */
    public static void setTags(Context context, int sequence, Set<String> tags) {
        synchronized (TAGS) {
            TAGS.clear();
            TAGS.addAll(tags);
        }
        if (debug) Log.d("JPush", "tags " + TAGS);
    }

    public static void deleteTags(Context context, int sequence, Set<String> tags) {
        TAGS.removeAll(tags);
        if (debug) Log.d("JPush", "tags " + TAGS);
    }
}
