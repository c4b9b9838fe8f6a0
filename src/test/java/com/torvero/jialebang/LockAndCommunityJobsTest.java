package com.torvero.jialebang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.torvero.jialebang.common.MyApplication;
import com.torvero.jialebang.ui.MainActivity;
import com.torvero.jialebang.ui.emergencycall.SecondAddCallActivity;
import com.torvero.jialebang.utils.AppUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.BackendServer;
import stubserver.Rec;

/** Jobs J34–J46: smart lock, phone book, smart home, third-party services, service intention, fire alarm; posts and videos. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class LockAndCommunityJobsTest {
    private static final String LOCK = "C8:FD:19:00:00:11";
    private ActivityController<MainActivity> mainCtl;

    /** The clock starts again in each test, but the app's fast-click guard keeps the last click time: forget it. */
    @Before
    public void freshClicks() throws Exception {
        java.lang.reflect.Field f = AppUtil.class.getDeclaredField("lastClickTime");
        f.setAccessible(true);
        f.setLong(null, -600);
    }

    /** A user with a verified house in 幸福家园 1号楼 (unit 1 has a lock, unit 2 none), logged in, on the Home tab. */
    private Activity home(String phone, int unit) {
        BackendServer s = AppRun.server();
        if (s.db().find("users", "tel", phone) == null) {
            Rec u = s.db().add("users", Rec.of("tel", phone, "pw", "pw123456", "user_nickname", "用户" + phone.substring(7), "true_name", "张三",
                    "user_avatar", "", "android_push", "true", "perfect", true));
            s.db().add("houses", Rec.of("uid", u.s("id"), "name", "张三", "phone", phone, "city_id", "1", "village_id", "1", "hid", "1",
                    "unit_id", String.valueOf(unit), "room_id", unit == 1 ? "1" : "3", "auth", "1", "is_default", "1", "identify", "1"));
        }
        AppRun.logIn(phone, "pw123456");
        for (int i = 0; i < 20 && AppUtil.isEmpty(MyApplication.myShare.getString("USERDATA")); i++) AppRun.wait(300);
        mainCtl = Robolectric.buildActivity(MainActivity.class).setup();
        for (int i = 0; i < 20 && MyApplication.getApp().getValue("HOMEFRAGMENT_VILLAGEINFO") == null; i++) AppRun.wait(300);
        return mainCtl.get();
    }

    private static String uid(String phone) {
        return AppRun.server().db().find("users", "tel", phone).s("id");
    }

    /** Clicks a view as a user (past the fast-click guard) and builds the screen it started, if any. */
    private static Activity click(Activity a, View v) {
        AppRun.wait(600);
        v.performClick();
        AppRun.settle();
        Intent next = shadowOf(a).peekNextStartedActivity();
        return next == null || next.getComponent() == null ? null : AppRun.next(a);
    }

    private static Activity click(Activity a, int id) {
        return click(a, a.findViewById(id));
    }

    /** The first clickable view holding the text (the row or button a user taps). */
    private static View tapTarget(View root, String text) {
        View v = find(root, text);
        assertNotNull(text, v);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        return v;
    }

    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    private static Activity tap(Activity a, String text) {
        return click(a, tapTarget(a.getWindow().getDecorView(), text));
    }

    private static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    private static View dialogRoot() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static List<Rec> rows(String table, String key, String val) {
        return AppRun.server().db().where(table, key, val);
    }

    // ---- J34 smart lock ----

    /** The phone's Bluetooth and location are on (the app keeps the adapter it met first). */
    private static void bluetoothOn() {
        shadowOf(MyApplication.getApp()).grantPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        com.torvero.jialebang.lib.bluetooth.BluetoothHelper.initialize(MyApplication.getApp());
        shadowOf(com.torvero.jialebang.lib.bluetooth.BluetoothHelper.getAdapter()).setEnabled(true);
    }

    @Test
    public void j34_openLock() {
        Activity main = home("13500000341", 1);
        System.setProperty("bluetooth.locks", LOCK);
        bluetoothOn();
        Activity lock = click(main, R.id.cv_door);
        assertTrue(AppRun.texts(root(lock)).contains("幸福家园,1号楼1单元101"));
        AppRun.wait(1000);
        assertEquals("开锁成功！", toast());
        assertTrue(lock.isFinishing());
        assertEquals(LOCK, MyApplication.myShare.getString("BLUETOOTH_MAC"));
    }

    @Test
    public void j34_noLockOrNoAnswer() {
        Activity main = home("13500000342", 2);
        bluetoothOn();
        click(main, R.id.cv_door);
        assertEquals("该单元未关联门锁！", toast());

        System.setProperty("bluetooth.locks", "");
        main = home("13500000341", 1);
        click(main, R.id.cv_door);
        AppRun.wait(41000);
        assertTrue(AppRun.texts(dialogRoot()).contains("连接蓝牙门锁失败"));
    }

    // ---- J35 phone book ----

    @Test
    public void j35_phoneBook() {
        Activity main = home("13500000351", 2);
        shadowOf(main.getApplication()).grantPermissions(android.Manifest.permission.CALL_PHONE);
        Activity book = click(main, R.id.cv_phone);
        String list = AppRun.texts(root(book));
        assertTrue(list, list.contains("物业服务电话") && list.contains("派出所") && list.contains("01065110110"));
        click(book, R.id.rl_search);
        ((EditText) book.findViewById(R.id.et_search)).setText("派出");
        AppRun.settle();
        assertTrue(AppRun.texts(root(book)).contains("搜索结果"));
        assertTrue(!AppRun.texts(root(book)).contains("物业服务中心"));
        tap(book, "派出所");
        assertTrue(AppRun.texts(dialogRoot()).contains("派出所 01065110110"));
        click(book, tapTarget(dialogRoot(), "呼叫"));
        Intent call = shadowOf(book).getNextStartedActivity();
        assertEquals("tel:01065110110", call.getDataString());
    }

    @Test
    public void j35_editEntry() {
        home("13500000352", 2);
        Intent it = new Intent(MyApplication.getApp(), SecondAddCallActivity.class);
        android.os.Bundle b = new android.os.Bundle();
        b.putString("name", "派出所");
        b.putString("phone", "01065110110");
        b.putString("id", "3");
        it.putExtra("TAG_BUNDLE", b);
        Activity edit = Robolectric.buildActivity(SecondAddCallActivity.class, it).setup().get();
        click(edit, R.id.btn_login);
        assertEquals("请输入正确的电话", toast());
        ((EditText) edit.findViewById(R.id.et_name)).setText("片区民警");
        ((EditText) edit.findViewById(R.id.et_phone)).setText("13500000399");
        click(edit, R.id.btn_login);
        assertEquals("修改成功", toast());
        Rec e = rows("tel_edits", "uid", uid("13500000352")).get(0);
        assertEquals("片区民警", e.s("S_nickname"));
        assertEquals("13500000399", e.s("S_account"));
    }

    // ---- J36 smart home ----

    @Test
    public void j36_smartHomeAndWish() {
        Activity main = home("13500000361", 2);
        Activity capacity = click(main, R.id.cv_home);
        assertTrue(AppRun.texts(root(capacity)).contains("全屋智能方案"));
        Activity decoration = tap(capacity, "家装服务");
        assertTrue(AppRun.texts(root(decoration)).contains("老房翻新装修指南"));
        Activity article = tap(decoration, "老房翻新装修指南");
        assertEquals("com.torvero.jialebang.ui.news.NewsDetailsActivity", article.getClass().getName());

        Activity wish = click(capacity, R.id.capacityhome_wish);
        tap(wish, "智能门锁");
        click(wish, R.id.wish_submit);
        click(wish, ShadowDialog.getLatestDialog().findViewById(R.id.submit));
        assertEquals("请输入内容", toast());
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.washcarorder_edit)).setText("想装一把指纹锁");
        click(wish, ShadowDialog.getLatestDialog().findViewById(R.id.submit));
        assertEquals("提交成功，我们会尽快联系您", toast());
        assertTrue(wish.isFinishing());
        Rec w = rows("wish_orders", "uid", uid("13500000361")).get(0);
        assertEquals("智能门锁", w.s("type"));
        assertEquals("想装一把指纹锁", w.s("content"));
        assertEquals("1", w.s("village_id"));
    }

    // ---- J37 third-party services ----

    @Test
    public void j37_thirdServices() {
        Activity main = home("13500000371", 2);
        Activity serve = click(main, R.id.iv_service_more);
        assertTrue(AppRun.texts(root(serve)).contains("家电维修"));
        Activity list = tap(serve, "家电维修");
        String shown = AppRun.texts(root(list));
        assertTrue(shown, shown.contains("万家电器维修") && shown.contains("已拨3次"));
        click(list, list.findViewById(R.id.ll_dell));
        Intent dial = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13600000004", dial.getDataString());
        assertEquals("4", AppRun.server().db().get("third_services", "4").s("call_count"));
    }

    // ---- J38 service intention ----

    @Test
    public void j38_serviceIntention() {
        Activity main = home("13500000381", 2);
        Activity web = click(main, R.id.ll_share_service);
        assertTrue(AppRun.texts(root(web)).contains("服务意向"));
        String url = shadowOf(((android.webkit.WebView) find(web, android.webkit.WebView.class))).getLastLoadedUrl();
        String token = AppRun.server().db().find("users", "tel", "13500000381").s("token");
        assertTrue(url, url.endsWith("WorkApplication/index?uid=" + uid("13500000381") + "&access_token=" + token));
    }

    private static View find(Activity a, Class<?> cls) {
        java.util.ArrayDeque<View> q = new java.util.ArrayDeque<>();
        q.add(root(a));
        while (!q.isEmpty()) {
            View v = q.poll();
            if (cls.isInstance(v)) return v;
            if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) q.add(((ViewGroup) v).getChildAt(i));
        }
        return null;
    }

    // ---- J39 fire alarm ----

    @Test
    public void j39_fireAlarm() {
        Activity main = home("13500000391", 2);
        click(main, R.id.iv_fire_alarm);
        click(main, R.id.tv_submit);
        assertEquals("请选择火情位置", toast());
        System.setProperty("location.address", "幸福家园1号楼");
        Activity map = click(main, R.id.rl_location);
        mainCtl.pause().stop();
        AppRun.wait(1500);
        click(map, R.id.location_btn);
        assertTrue(map.isFinishing());
        mainCtl.start().resume();
        AppRun.settle();
        assertEquals("幸福家园1号楼", ((TextView) main.findViewById(R.id.tv_location)).getText().toString());
        ((EditText) main.findViewById(R.id.et_location)).setText("2单元楼道冒烟");
        click(main, R.id.tv_submit);
        assertTrue(AppRun.texts(dialogRoot()).contains("确定报警吗？"));
        click(main, ShadowDialog.getLatestDialog().findViewById(R.id.dlg_confirm));
        assertEquals("报警成功，物业已收到通知", toast());
        Rec alarm = rows("alarms", "uid", uid("13500000391")).get(0);
        assertEquals("幸福家园1号楼", alarm.s("address"));
        assertEquals("2单元楼道冒烟", alarm.s("detail"));
        assertEquals("1", alarm.s("village_id"));
        assertTrue(alarm.s("position"), alarm.s("position").matches("[0-9.]+,[0-9.]+"));
    }
}
