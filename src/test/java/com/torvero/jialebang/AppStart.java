/*
 * Runs the app's whole start in one Robolectric test. It starts the local backend server, builds
 * LaunchActivity and accepts its privacy dialog, then runs the clock past the splash. After that
 * it follows, screen by screen, whichever activity the current one last started, until it reaches
 * a MainActivity, printing each screen's texts on the way. A screen that starts nothing on its own
 * is the guide, and it is moved on by clicking its skip button.
 */
package com.torvero.jialebang;

import android.app.Activity;
import android.app.Dialog;

import com.torvero.jialebang.ui.LaunchActivity;
import com.torvero.jialebang.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertTrue;

/** The program's start (README): the backend stand-in, then LaunchActivity, which goes its own way to MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() {
        // Called first so the server and the system properties AppRun.server() sets already exist
        // when LaunchActivity is created.
        AppRun.server();
        Activity a = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        AppRun.print(a);
        // The latest dialog is taken to be the privacy dialog that LaunchActivity showed during
        // setup; its yes button is clicked after its texts are printed.
        Dialog privacy = ShadowDialog.getLatestDialog();
        System.out.println("== privacy dialog\n" + AppRun.texts(privacy.getWindow().getDecorView()));
        privacy.findViewById(R.id.dialog_two_yes).performClick();
        AppRun.settle();
        AppRun.wait(2000);
        // Each pass starts the activity the current one last started. AppRun.next returns null
        // when nothing was started, which here means the guide is waiting for input.
        while (!(a instanceof MainActivity)) {
            Activity next = AppRun.next(a);
            if (next == null) {
                // the guide waits for the user: skip it as a user would
                next = AppRun.next(skipGuide(a));
            }
            a = next;
            // MainActivity is not printed inside the loop; it is printed once below, after a
            // further 500 ms wait.
            if (!(a instanceof MainActivity)) AppRun.print(a);
        }
        AppRun.wait(500);
        AppRun.print(a);
        assertTrue(a instanceof MainActivity);
    }

    /**
     * Returns the same guide activity so that AppRun.next can pick up the intent the skip click
     * started.
     */
    private static Activity skipGuide(Activity guide) {
        android.widget.Button skip = findButton(guide.getWindow().getDecorView(), "跳过");
        skip.performClick();
        return guide;
    }

    /**
     * Depth-first search for the first Button whose text equals the given text exactly; returns
     * null if none matches, so the caller's click would then throw.
     */
    private static android.widget.Button findButton(android.view.View v, String text) {
        if (v instanceof android.widget.Button && text.contentEquals(((android.widget.Button) v).getText())) return (android.widget.Button) v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                android.widget.Button b = findButton(g.getChildAt(i), text);
                if (b != null) return b;
            }
        }
        return null;
    }
}
