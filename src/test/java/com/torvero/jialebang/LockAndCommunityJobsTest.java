package com.torvero.jialebang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.torvero.jialebang.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;
import stubserver.Rec;

/** Jobs J34–J46: smart lock, phone book, smart home, third-party services, service intention, fire alarm; posts and videos. */
@RunWith(RobolectricTestRunner.class)
public class LockAndCommunityJobsTest {

    /** A user with a verified house in 幸福家园 1号楼 (unit 1 has lock C8:FD:19:00:00:11, unit 2 none), logged in. */
    private static Activity home(String phone, int unit) {
        BackendServer s = AppRun.server();
        if (s.db().find("users", "tel", phone) == null) {
            Rec u = s.db().add("users", Rec.of("tel", phone, "pw", "pw123456", "user_nickname", "用户" + phone.substring(7), "true_name", "张三",
                    "user_avatar", "", "android_push", "true", "perfect", true));
            s.db().add("houses", Rec.of("uid", u.s("id"), "name", "张三", "phone", phone, "city_id", "1", "village_id", "1", "hid", "1",
                    "unit_id", String.valueOf(unit), "room_id", unit == 1 ? "1" : "3", "auth", "1", "is_default", "1", "identify", "1"));
        }
        AppRun.logIn(phone, "pw123456");
        for (int i = 0; i < 20 && com.torvero.jialebang.utils.AppUtil.isEmpty(com.torvero.jialebang.common.MyApplication.myShare.getString("USERDATA")); i++) AppRun.wait(300);
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int i = 0; i < 20 && app(main).getValue("HOMEFRAGMENT_VILLAGEINFO") == null; i++) AppRun.wait(300);
        return main;
    }

    private static com.torvero.jialebang.common.MyApplication app(Activity a) {
        return (com.torvero.jialebang.common.MyApplication) a.getApplication();
    }

    private static Activity click(Activity a, int id) {
        AppRun.wait(600);
        a.findViewById(id).performClick();
        AppRun.settle();
        return AppRun.next(a);
    }

    @Test
    public void j34_openLock() {
        Activity main = home("13500000341", 1);
        System.setProperty("bluetooth.locks", "C8:FD:19:00:00:11");
        shadowOf(main.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        AppRun.print(main);
        System.out.println("VILLAGE " + ((com.torvero.jialebang.common.MyApplication) main.getApplication()).getValue("HOMEFRAGMENT_VILLAGEINFO"));
        AppRun.wait(600);
        main.findViewById(R.id.cv_door).performClick();
        AppRun.settle();
        System.out.println("TOAST0 " + ShadowToast.getTextOfLatestToast());
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (d != null) System.out.println("DIALOG " + AppRun.texts(d.getWindow().getDecorView()));
        Activity lock = AppRun.next(main);
        AppRun.print(lock);
        AppRun.wait(1000);
        System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
        System.out.println("SHOWED " + ShadowToast.showedToast("开锁成功！") + " finishing " + lock.isFinishing());
        android.app.Dialog d2 = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        System.out.println("DIALOG2 " + AppRun.texts(d2.getWindow().getDecorView()));
        assertEquals("开锁成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(lock.isFinishing());
    }
}
