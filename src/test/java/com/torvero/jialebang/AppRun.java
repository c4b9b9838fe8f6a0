package com.torvero.jialebang;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.torvero.jialebang.ui.login.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import com.torvero.jialebang.lib.bluetooth.service.BluetoothService;

import stubserver.BackendServer;

/** Runs the app as its host would: the backend stand-in, activities started as the app starts them, the looper and network settled. */
public final class AppRun {
    private static BackendServer server;

    private AppRun() {
    }

    /** Starts the backend stand-in once and points the app at it. */
    public static BackendServer server() {
        try {
            if (server == null) server = BackendServer.start(0);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("api.base.url", server.url());
        // plain-http pictures from the app's fixed host come from the stand-in, which answers them by their path
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(java.net.URI.create(server.url()).getPort()));
        bindServices();
        return server;
    }

    /** Binds the app's own services as the system would from the manifest. */
    private static void bindServices() {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        android.app.Service service = Robolectric.buildService(BluetoothService.class).create().get();
        android.content.ComponentName name = new android.content.ComponentName(app, BluetoothService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(name, service.onBind(new Intent(app, BluetoothService.class)));
    }

    /** Runs the main looper until requests on other threads have answered and nothing is left to do. */
    public static void settle() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        int quiet = 0;
        for (int i = 0; i < 400 && quiet < 8; i++) {
            boolean busy = !looper.isIdle();
            looper.idle();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            quiet = busy || !looper.isIdle() ? 0 : quiet + 1;
        }
    }

    /** Lets the clock run on, e.g. past the splash's two seconds. */
    public static void wait(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        settle();
    }

    /** Starts the activity that the given one started last, as the system would. */
    public static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) return null;
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity a = Robolectric.buildActivity(cls, intent).setup().get();
            settle();
            return a;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Logs in through the app's own LoginActivity, as a user types and clicks. */
    public static void logIn(String phone, String password) {
        server();
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.login).performClick();
        settle();
        // the main screen that the login opens is left unbuilt: the test starts the screens it needs
        while (shadowOf(login).getNextStartedActivity() != null) ;
    }

    /** The texts a user sees in a view tree, one line each. */
    public static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.toString().trim().length() > 0) sb.append(t.toString().trim()).append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), sb);
        }
    }

    /** Prints a screen: the activity and the texts it shows. */
    public static void print(Activity a) {
        System.out.println("== " + a.getClass().getSimpleName() + "\n" + texts(a.getWindow().getDecorView()));
    }
}
