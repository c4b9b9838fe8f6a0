/*
 * Drives the app end to end under Robolectric against a stub backend, one test per job, for the
 * smart lock, phone book, smart home, third-party services, service intention, fire alarm,
 * community posts and videos, plus the login and expired-token gates. Each job test first calls
 * home() to seed a user and house, log in and build MainActivity. It then walks screens through
 * the click, tap and press helpers. It asserts what the user sees (view texts, toasts, dialogs,
 * started intents) and what the backend stored (rows read back from the stub's tables). The
 * lastClickTime reset before every test and the 600 wait inside each click helper keep taps past
 * the app's fast-click guard.
 */
package com.torvero.jialebang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
    /**
     * MAC-shaped address handed to the Bluetooth stub through the bluetooth.locks system property;
     * j34_openLock expects the app to store this same value under BLUETOOTH_MAC.
     */
    private static final String LOCK = "C8:FD:19:00:00:11";
    /**
     * Controller of the MainActivity built by the latest home() call; j39 pauses, stops and
     * resumes it while the map screen is on top.
     */
    private ActivityController<MainActivity> mainCtl;

    /** The clock starts again in each test, but the app's fast-click guard keeps the last click time: forget it. */
    @Before
    public void freshClicks() throws Exception {
        // Reflection is needed because the field is read and written only inside AppUtil.
        java.lang.reflect.Field f = AppUtil.class.getDeclaredField("lastClickTime");
        f.setAccessible(true);
        // The field is static, so the target is null; -600 puts the last click 600 before a
        // restarted clock's zero, the same gap that click() and press() wait before each tap.
        f.setLong(null, -600);
    }

    /** A user with a verified house in 幸福家园 1号楼 (unit 1 has a lock, unit 2 none), logged in, on the Home tab. */
    private Activity home(String phone, int unit) {
        // Ensures the stub server is up before the database is touched.
        BackendServer s = AppRun.server();
        AppRun.wait(600);
        // Seeds only when no user has this phone, so a second home() call for the same phone
        // reuses the existing user and house rather than adding duplicates.
        if (s.db().find("users", "tel", phone) == null) {
            // The profile is marked complete ("perfect") so that login lands on the main screen;
            // the nickname ends in the phone's last four digits, e.g. 13500000341 gives 用户0341.
            Rec u = s.db().add("users", Rec.of("tel", phone, "pw", "pw123456", "user_nickname", "用户" + phone.substring(7), "true_name", "张三",
                    "user_avatar", "", "android_push", "true", "perfect", true));
            // The house is verified and default; unit 1 maps to room 1 and any other unit to room
            // 3, and j34 expects the address text 幸福家园,1号楼1单元101 for unit 1.
            s.db().add("houses", Rec.of("uid", u.s("id"), "name", "张三", "phone", phone, "city_id", "1", "village_id", "1", "hid", "1",
                    "unit_id", String.valueOf(unit), "room_id", unit == 1 ? "1" : "3", "auth", "1", "is_default", "1", "identify", "1"));
        }
        AppRun.logIn(phone, "pw123456");
        // Polls at most 20 times at 300 each, giving up after 6000 in all, until login has written
        // USERDATA into the app's shared store.
        for (int i = 0; i < 20 && AppUtil.isEmpty(MyApplication.myShare.getString("USERDATA")); i++) AppRun.wait(300);
        mainCtl = Robolectric.buildActivity(MainActivity.class).setup();
        // Same bounded poll, this time until the Home tab has loaded village info, so that the
        // tiles clicked next have their data.
        for (int i = 0; i < 20 && MyApplication.getApp().getValue("HOMEFRAGMENT_VILLAGEINFO") == null; i++) AppRun.wait(300);
        return mainCtl.get();
    }

    private static String uid(String phone) {
        // Assumes the user was already seeded; it reads the id the stub database gave that row.
        return AppRun.server().db().find("users", "tel", phone).s("id");
    }

    /** Clicks a view as a user (past the fast-click guard) and builds the screen it started, if any. */
    private static Activity click(Activity a, View v) {
        AppRun.wait(600);
        v.performClick();
        AppRun.settle();
        // peek leaves the intent queued for AppRun.next; an intent without a component, such as an
        // implicit dial intent, yields null, and the caller can still take it with
        // getNextStartedActivity.
        Intent next = shadowOf(a).peekNextStartedActivity();
        return next == null || next.getComponent() == null ? null : AppRun.next(a);
    }

    /** Clicks as a user, leaving any screen it starts unbuilt. */
    private static void press(View v) {
        // Used where the click opens a dialog or a picker whose screen must not be built, or where
        // a test reads the started intent itself.
        AppRun.wait(600);
        v.performClick();
        AppRun.settle();
    }

    private static Activity click(Activity a, int id) {
        return click(a, a.findViewById(id));
    }

    /** The first clickable view holding the text (the row or button a user taps). */
    private static View tapTarget(View root, String text) {
        // Fails the test, with the text as the message, when no visible TextView contains it.
        View v = find(root, text);
        assertNotNull(text, v);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        return v;
    }

    private static View find(View v, String text) {
        // Invisible and gone subtrees are skipped entirely, so hidden copies of a label, such as
        // the search results in j35, never match.
        if (v.getVisibility() != View.VISIBLE) return null;
        // Substring match, depth-first in child order: the first match wins, so a longer text that
        // contains the wanted one can be hit first.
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
        // Only the most recently shown dialog is reachable, so each caller must read it right
        // after the click that opened it.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static List<Rec> rows(String table, String key, String val) {
        return AppRun.server().db().where(table, key, val);
    }

    // ---- J34 smart lock ----

    /** The phone has Bluetooth LE, and its Bluetooth and location are on (the app keeps the adapter it met first). */
    private static void bluetoothOn() {
        // Declares the BLE feature and grants coarse location, which the lock screen checks before
        // it scans.
        shadowOf(MyApplication.getApp().getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(MyApplication.getApp()).grantPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // The helper keeps the adapter it first saw, so its own adapter is enabled again after
        // initialize rather than relying only on the default adapter's shadow.
        com.torvero.jialebang.lib.bluetooth.BluetoothHelper.initialize(MyApplication.getApp());
        shadowOf(com.torvero.jialebang.lib.bluetooth.BluetoothHelper.getAdapter()).setEnabled(true);
    }

    @Test
    public void j34_openLock() {
        Activity main = home("13500000341", 1);
        // Tells the Bluetooth stub which lock address answers, before the door tile is clicked.
        System.setProperty("bluetooth.locks", LOCK);
        bluetoothOn();
        Activity lock = click(main, R.id.cv_door);
        assertTrue(AppRun.texts(root(lock)).contains("幸福家园,1号楼1单元101"));
        // Gives the scan, connect and unlock steps time to finish before the toast and the
        // finishing state are checked.
        AppRun.wait(1000);
        assertEquals("开锁成功！", toast());
        assertTrue(lock.isFinishing());
        assertEquals(LOCK, MyApplication.myShare.getString("BLUETOOTH_MAC"));
    }

    @Test
    public void j34_noLockOrNoAnswer() {
        Activity main = home("13500000342", 2);
        bluetoothOn();
        // Unit 2's house has no lock, so the app stops with a toast and no lock screen is
        // expected.
        click(main, R.id.cv_door);
        assertEquals("该单元未关联门锁！", toast());

        // An empty lock list means no device answers, so the unit-1 user's attempt runs until it
        // times out.
        System.setProperty("bluetooth.locks", "");
        main = home("13500000341", 1);
        click(main, R.id.cv_door);
        // The failure dialog is checked only after this long wait, which has to outlast the app's
        // connection timeout.
        AppRun.wait(41000);
        assertTrue(AppRun.texts(dialogRoot()).contains("连接蓝牙门锁失败"));
    }

    @Test
    public void bindCodeMadeForAMacPassesItsCheck() {
        // Round trip: a bind code generated for an id must pass the check for that same id.
        String code = com.torvero.jialebang.lib.bluetooth.attribute.JudgeBindCode.getCollectBindCode("e37c");
        assertTrue(code, com.torvero.jialebang.lib.bluetooth.attribute.JudgeBindCode.isCollectBindCode("e37c", code));
    }

    // ---- J35 phone book ----

    @Test
    public void j35_phoneBook() {
        Activity main = home("13500000351", 2);
        // Without CALL_PHONE the call button would not start the tel: intent asserted at the end.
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
        // Consumes the dial intent that click() peeked but could not build because it has no
        // component.
        Intent call = shadowOf(book).getNextStartedActivity();
        assertEquals("tel:01065110110", call.getDataString());
    }

    @Test
    public void j35_editEntry() {
        home("13500000352", 2);
        // Opens the edit screen directly with the extras it reads from the TAG_BUNDLE bundle:
        // name, phone and the entry id.
        Intent it = new Intent(MyApplication.getApp(), SecondAddCallActivity.class);
        android.os.Bundle b = new android.os.Bundle();
        b.putString("name", "派出所");
        b.putString("phone", "01065110110");
        b.putString("id", "3");
        it.putExtra("TAG_BUNDLE", b);
        Activity edit = Robolectric.buildActivity(SecondAddCallActivity.class, it).setup().get();
        // The prefilled landline number fails the screen's phone check, so nothing is saved until
        // a mobile number is entered.
        click(edit, R.id.btn_login);
        assertEquals("请输入正确的电话", toast());
        ((EditText) edit.findViewById(R.id.et_name)).setText("片区民警");
        ((EditText) edit.findViewById(R.id.et_phone)).setText("13500000399");
        click(edit, R.id.btn_login);
        assertEquals("修改成功", toast());
        // The edit is stored per user in tel_edits, with the new name in S_nickname and the new
        // number in S_account.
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

        // The wish screen is opened from the capacity screen, which stays alive after the article
        // screens were started from it.
        Activity wish = click(capacity, R.id.capacityhome_wish);
        tap(wish, "智能门锁");
        click(wish, R.id.wish_submit);
        // Submitting an empty dialog text is rejected with a toast; the wish type chosen earlier
        // stays selected.
        click(wish, ShadowDialog.getLatestDialog().findViewById(R.id.submit));
        assertEquals("请输入内容", toast());
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.washcarorder_edit)).setText("想装一把指纹锁");
        click(wish, ShadowDialog.getLatestDialog().findViewById(R.id.submit));
        assertEquals("提交成功，我们会尽快联系您", toast());
        assertTrue(wish.isFinishing());
        Rec w = rows("wish_orders", "uid", uid("13500000361")).get(0);
        assertEquals("智能门锁", w.s("type"));
        assertEquals("想装一把指纹锁", w.s("content"));
        // The village id comes from the seeded house, village 1.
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
        // The list shows the stored call count, 3, for the first provider.
        assertTrue(shown, shown.contains("万家电器维修") && shown.contains("已拨3次"));
        // Dialing goes through an implicit ACTION_DIAL intent, so click() returns null and the
        // intent is read below.
        click(list, list.findViewById(R.id.ll_dell));
        Intent dial = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13600000004", dial.getDataString());
        // The tap also bumps the count on the server, from the 3 shown in the list to 4.
        assertEquals("4", AppRun.server().db().get("third_services", "4").s("call_count"));
    }

    // ---- J38 service intention ----

    @Test
    public void j38_serviceIntention() {
        Activity main = home("13500000381", 2);
        Activity web = click(main, R.id.ll_share_service);
        assertTrue(AppRun.texts(root(web)).contains("服务意向"));
        // find(Activity, Class) locates the WebView even when it is not visible; the shadow
        // records the last URL it loaded.
        String url = shadowOf(((android.webkit.WebView) find(web, android.webkit.WebView.class))).getLastLoadedUrl();
        String token = AppRun.server().db().find("users", "tel", "13500000381").s("token");
        // The page receives the user's id and current access token as query parameters.
        assertTrue(url, url.endsWith("WorkApplication/index?uid=" + uid("13500000381") + "&access_token=" + token));
        // the token travels only over an encrypted connection
        assertTrue(url, url.startsWith("https://"));
    }

    private static View find(Activity a, Class<?> cls) {
        // Breadth-first over the whole tree, ignoring visibility, unlike the text search above; it
        // returns null when no view is of the class.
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
        // Opens the fire-alarm form on the main screen itself; no new activity is started.
        click(main, R.id.iv_fire_alarm);
        // Submitting before a location is chosen only shows the prompt toast.
        click(main, R.id.tv_submit);
        assertEquals("请选择火情位置", toast());
        // The map stub reports this address while the property is set; the property is cleared
        // right after the pick so that later tests do not see it.
        System.setProperty("location.address", "幸福家园1号楼");
        Activity map = click(main, R.id.rl_location);
        // Main is moved to the background as if the map screen covered it, and is resumed
        // afterwards so the picked address is applied on return.
        mainCtl.pause().stop();
        AppRun.wait(1500);
        click(map, R.id.location_btn);
        System.clearProperty("location.address");
        assertTrue(map.isFinishing());
        mainCtl.start().resume();
        AppRun.settle();
        assertEquals("幸福家园1号楼", ((TextView) main.findViewById(R.id.tv_location)).getText().toString());
        ((EditText) main.findViewById(R.id.et_location)).setText("2单元楼道冒烟");
        click(main, R.id.tv_submit);
        assertTrue(AppRun.texts(dialogRoot()).contains("确定报警吗？"));
        // The alarm is sent only after the confirm dialog is accepted.
        click(main, ShadowDialog.getLatestDialog().findViewById(R.id.dlg_confirm));
        assertEquals("报警成功，物业已收到通知", toast());
        Rec alarm = rows("alarms", "uid", uid("13500000391")).get(0);
        assertEquals("幸福家园1号楼", alarm.s("address"));
        assertEquals("2单元楼道冒烟", alarm.s("detail"));
        assertEquals("1", alarm.s("village_id"));
        // The position is stored as two decimal numbers joined by a comma, without signs.
        assertTrue(alarm.s("position"), alarm.s("position").matches("[0-9.]+,[0-9.]+"));
    }

    // ---- J40–J43 community posts ----

    /** A post of this user, reviewed by the back office (pass: published; else refused with a reason). */
    private static Rec post(String phone, String title, Boolean pass) {
        // Status 2 is the state before review; the pics list is empty and created_at is the
        // current time in seconds.
        Rec p = AppRun.server().db().add("posts", Rec.of("uid", uid(phone), "title", title, "content", title + "，详情见图。",
                "pics", new java.util.ArrayList<>(), "type_id", "1", "status", "2", "remark", "", "village_id", "1",
                "created_at", String.valueOf(System.currentTimeMillis() / 1000)));
        // null leaves the post waiting for review; true publishes it; false refuses it with the
        // fixed reason that j43 expects to see listed.
        if (pass != null) AppRun.server().review("posts", p.s("id"), pass, "内容不符合社区规范");
        return p;
    }

    @Test
    public void j40_postsByCategory() {
        Activity main = home("13500000401", 2);
        Activity list = click(main, R.id.cv_colorful);
        String shown = AppRun.texts(root(list));
        assertTrue(shown, shown.contains("谁家的小猫走丢了？") && shown.contains("出一辆儿童自行车") && shown.contains("宠物天地"));
        // Only rows inside the category strip are searched, so the same label elsewhere on the
        // screen is not tapped.
        click(list, tapTarget(list.findViewById(R.id.rv_category), "二手闲置"));
        shown = AppRun.texts(list.findViewById(R.id.recyclerView));
        assertTrue(shown, shown.contains("出一辆儿童自行车") && !shown.contains("谁家的小猫走丢了？"));
        click(list, R.id.tv_hot);
        // The hot sort marks its tab as selected and reloads the filtered list, which still holds
        // the second-hand post.
        assertTrue(list.findViewById(R.id.tv_hot).isSelected());
        assertTrue(AppRun.texts(list.findViewById(R.id.recyclerView)).contains("出一辆儿童自行车"));
        // pulling up asks for page 2, which is empty: nothing is added
        ((com.scwang.smartrefresh.layout.SmartRefreshLayout) list.findViewById(R.id.refresh)).autoLoadMore();
        AppRun.wait(3000);
        shown = AppRun.texts(list.findViewById(R.id.recyclerView));
        // Equal first and last positions mean the title appears once, so the empty second page
        // added no copies.
        assertEquals(shown, shown.indexOf("出一辆儿童自行车"), shown.lastIndexOf("出一辆儿童自行车"));
    }

    @Test
    public void j41_postDetailLikeCommentShareReport() {
        Activity main = home("13500000411", 2);
        Activity list = click(main, R.id.cv_colorful);
        Activity detail = tap(list, "谁家的小猫走丢了？");
        assertTrue(AppRun.texts(root(detail)).contains("在2号楼下看到一只橘猫"));
        click(detail, R.id.ll_zan);
        assertEquals("点赞成功", toast());
        // The like count starts at 0 for the seeded post and reads 1 after one like.
        assertEquals("1", ((TextView) detail.findViewById(R.id.tv_zan)).getText().toString());
        // The comment box is searched through the avatar's parent, which scopes it to the bottom
        // input bar.
        EditText et = ((View) detail.findViewById(R.id.iv_comment_avatar).getParent()).findViewById(R.id.et_comment);
        // Sending is triggered through the keyboard's send action; with an empty box only a toast
        // appears.
        et.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEND);
        assertEquals("请输入评论内容！", toast());
        et.setText("我家的，谢谢帮忙！");
        et.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEND);
        AppRun.settle();
        assertEquals("评论成功", toast());
        assertTrue(AppRun.texts(detail.findViewById(R.id.rv_comments)).contains("我家的，谢谢帮忙！"));
        String me = uid("13500000411");
        assertEquals(1, rows("likes", "uid", me).size());
        // The comment's target is the id of the post opened, 1.
        assertEquals("1", rows("comments", "uid", me).get(0).s("target"));

        click(detail, R.id.iv_menu);
        // No messaging package is installed yet, so sharing stops at the not-installed toast.
        click(detail, ShadowDialog.getLatestDialog().findViewById(R.id.ll_share_wx_friend));
        assertEquals("设备未安装微信客户端！", toast());
        click(detail, R.id.iv_menu);
        Activity report = click(detail, ShadowDialog.getLatestDialog().findViewById(R.id.ll_report));
        click(report, R.id.tv_right);
        // The report needs a type before it can be sent.
        assertEquals("请选择举报类型！", toast());
        tap(report, "垃圾广告");
        ((EditText) report.findViewById(R.id.et)).setText("反复发广告");
        click(report, R.id.tv_right);
        assertEquals("提交成功！", toast());
        Rec r = rows("reports", "uid", me).get(0);
        assertEquals("post", r.s("kind"));
        // 垃圾广告 is stored as reason id 1; j44 shows 人身攻击 stored as 3.
        assertEquals("1", r.s("reason_ids"));
        assertEquals("反复发广告", r.s("content"));
    }

    @Test
    public void j42_publishPost() throws Exception {
        Activity main = home("13500000421", 2);
        click(main, R.id.iv_publish);
        // The publish menu is a PopupWindow, not a dialog, so it is read from the application's
        // latest popup.
        android.widget.PopupWindow pop = shadowOf(MyApplication.getApp()).getLatestPopupWindow();
        Activity publish = click(main, pop.getContentView().findViewById(R.id.ll_tiezi));
        ((EditText) publish.findViewById(R.id.et_title)).setText("小区樱花开了");
        click(publish, R.id.tv_right);
        // Validation runs in order: type first, then pictures; the title alone is not enough.
        assertEquals("请先选择类型！", toast());
        click(publish, R.id.cv_types);
        // the picker's first column: 邻里互助
        click(publish, tapTarget(root(publish), "确定"));
        assertEquals("邻里互助", ((TextView) publish.findViewById(R.id.tv_type)).getText().toString());
        ((EditText) publish.findViewById(R.id.et_content)).setText("三号楼前的樱花开得正好。");
        click(publish, R.id.tv_right);
        assertEquals("请至少选择一张图片！", toast());

        // Storage permissions are granted first, so the album picker can be started.
        shadowOf(MyApplication.getApp()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(publish, publish.findViewById(R.id.ivPicture));
        // press(), not click(), because the album screen must stay unbuilt; its result is
        // delivered by hand below.
        press(ShadowDialog.getLatestDialog().findViewById(R.id.save_btnAlbum));
        java.io.File pic = new java.io.File(publish.getCacheDir(), "sakura.jpg");
        // A 4x4 JPEG written to the cache directory serves as the picked picture.
        android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, new java.io.FileOutputStream(pic));
        com.luck.picture.lib.entity.LocalMedia media = new com.luck.picture.lib.entity.LocalMedia();
        media.setPath(pic.getPath());
        Intent picked = com.luck.picture.lib.PictureSelector.putIntentResult(new java.util.ArrayList<>(java.util.Collections.singletonList(media)));
        // Answers the pending start-for-result with RESULT_OK and the picker's result intent, as
        // if the album had returned one photo.
        shadowOf(publish).receiveResult(shadowOf(publish).getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked);
        AppRun.settle();
        click(publish, R.id.tv_right);
        AppRun.settle();
        assertEquals("发布成功，请等待审核", toast());
        assertTrue(publish.isFinishing());
        Rec p = rows("posts", "uid", uid("13500000421")).get(0);
        assertEquals("小区樱花开了", p.s("title"));
        // New posts are stored awaiting review, status 2, which matches the success toast.
        assertEquals("2", p.s("status"));
        assertEquals(1, ((List<?>) p.get("pics")).size());
    }

    @Test
    public void j42_leaveConfirm() {
        Activity main = home("13500000422", 2);
        Activity list = click(main, R.id.cv_colorful);
        Activity publish = click(list, tapTarget(list.findViewById(R.id.rv_publish), "二手闲置"));
        // Back on the publish screen asks for confirmation instead of closing it at once.
        click(publish, R.id.tv_left);
        assertTrue(!publish.isFinishing());
        click(publish, ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm));
        assertTrue(publish.isFinishing());
    }

    private Activity mine(String phone, int entry) {
        Activity main = home(phone, 2);
        // The fourth tab is the user's own page; press() is used because switching tabs starts no
        // activity.
        press(main.findViewById(R.id.main_nav4));
        return click(main, entry);
    }

    @Test
    public void j43_myPosts() {
        String phone = "13500000431";
        home(phone, 2);
        post(phone, "待审核的帖子", null);
        // Three posts cover each review state: pending, published and refused.
        Rec published = post(phone, "已发布的帖子", true);
        post(phone, "被退回的帖子", false);
        Activity my = mine(phone, R.id.mine_colorful);
        String shown = AppRun.texts(root(my));
        assertTrue(shown, shown.contains("待审核的帖子") && shown.contains("已发布的帖子") && shown.contains("被退回的帖子")
                && shown.contains("内容不符合社区规范"));
        // The delete control is found inside the published post's own row, so the other rows are
        // left alone.
        press(rowOf(my, "已发布的帖子").findViewById(R.id.delete));
        assertEquals("删除成功", toast());
        // The post is removed on the server, and its row disappears from the list.
        assertEquals(null, AppRun.server().db().get("posts", published.s("id")));
        assertTrue(!AppRun.texts(root(my)).contains("已发布的帖子"));
    }

    /** The list row (a child of a RecyclerView) showing the text. */
    private static View rowOf(Activity a, String text) {
        View v = find(root(a), text);
        while (!(v.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) v = (View) v.getParent();
        return v;
    }

    // ---- J44–J46 videos ----

    @Test
    public void j44_videos() throws Exception {
        Activity main = home("13500000441", 2);
        Activity list = click(main, R.id.cv_wonder);
        // Gives the video list time to load before its texts are read.
        AppRun.wait(1000);
        assertTrue(AppRun.texts(root(list)).contains("小区的早晨"));
        Activity detail = click(list, rowOf(list, "小区的早晨"));
        assertTrue(AppRun.texts(root(detail)).contains("次播放"));
        // Reads the count before playing so that the +1 check below does not depend on the seeded
        // value.
        int plays = Integer.parseInt(AppRun.server().db().get("videos", "1").s("play_count"));
        // The start button is a protected field of the player, so it is taken by reflection and
        // tapped directly.
        java.lang.reflect.Field start = com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer.class.getDeclaredField("startButton");
        start.setAccessible(true);
        press((View) start.get(detail.findViewById(R.id.detail_player)));
        assertEquals(String.valueOf(plays + 1), AppRun.server().db().get("videos", "1").s("play_count"));

        press(detail.findViewById(R.id.ll_zan));
        assertEquals("点赞成功", toast());
        EditText et = ((View) detail.findViewById(R.id.iv_comment_avatar).getParent()).findViewById(R.id.et_comment);
        et.setText("拍得真好");
        et.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEND);
        AppRun.settle();
        assertEquals("评论成功", toast());
        String me = uid("13500000441");
        assertEquals("video", rows("likes", "uid", me).get(0).s("kind"));
        assertEquals("拍得真好", rows("comments", "uid", me).get(0).s("comment"));

        android.content.pm.PackageInfo wx = new android.content.pm.PackageInfo();
        wx.packageName = "com.tencent.mm";
        // With this package installed, sharing starts an ACTION_SEND intent instead of the
        // not-installed toast seen in j41.
        shadowOf(MyApplication.getApp().getPackageManager()).installPackage(wx);
        press(detail.findViewById(R.id.iv_menu));
        press(ShadowDialog.getLatestDialog().findViewById(R.id.ll_share_wx_friend));
        Intent send = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text carries the video's web link with id 1.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT), send.getStringExtra(Intent.EXTRA_TEXT).contains("w1.html?id=1"));

        press(detail.findViewById(R.id.iv_menu));
        Activity report = click(detail, ShadowDialog.getLatestDialog().findViewById(R.id.ll_report));
        tap(report, "人身攻击");
        click(report, R.id.tv_right);
        assertEquals("提交成功！", toast());
        Rec r = rows("reports", "uid", me).get(0);
        assertEquals("video", r.s("kind"));
        assertEquals("3", r.s("reason_ids"));
    }

    @Test
    public void j45_publishVideo() {
        Activity main = home("13500000451", 2);
        click(main, R.id.iv_publish);
        android.widget.PopupWindow pop = shadowOf(MyApplication.getApp()).getLatestPopupWindow();
        Activity publish = click(main, pop.getContentView().findViewById(R.id.ll_video));
        // Validation order is title, then a recorded video.
        click(publish, R.id.tv_submit);
        assertEquals("请填写标题！", toast());
        ((EditText) publish.findViewById(R.id.et_title)).setText("楼下的晚霞");
        click(publish, R.id.tv_submit);
        assertEquals("请先录制视频！", toast());

        shadowOf(MyApplication.getApp()).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The camera feature and its permissions must be present before the record screen can
        // open.
        shadowOf(MyApplication.getApp().getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_CAMERA_ANY, true);
        Activity camera = click(publish, R.id.tv_record);
        assertTrue(AppRun.texts(root(camera)).contains("长按录像"));
        ViewGroup cam = camera.findViewById(R.id.jCameraView);
        // Every child of the camera view is long-pressed, so the one that handles recording
        // receives the gesture without being looked up.
        for (int i = 0; i < cam.getChildCount(); i++) cam.getChildAt(i).performLongClick();
        AppRun.settle();
        assertTrue(camera.isFinishing());
        org.robolectric.shadows.ShadowActivity sc = shadowOf(camera);
        // The camera's result code and intent are handed to the publish screen by hand, since the
        // two screens were built separately.
        shadowOf(publish).receiveResult(new Intent(publish, com.torvero.jialebang.ui.camera.CameraRecordActivity.class), sc.getResultCode(), sc.getResultIntent());
        // The label shows the recorded file name, which starts with video_.
        assertTrue(((TextView) publish.findViewById(R.id.tv_record)).getText().toString().startsWith("已录制：video_"));
        click(publish, R.id.tv_submit);
        assertEquals("发布成功，请等待审核", toast());
        assertTrue(publish.isFinishing());
        Rec v = rows("videos", "uid", uid("13500000451")).get(0);
        assertEquals("楼下的晚霞", v.s("title"));
        assertEquals("2", v.s("status"));
        // The stored path shows the clip was uploaded through the stub's upload endpoint.
        assertTrue(v.s("video"), v.s("video").contains("/files/up"));
    }

    @Test
    public void j46_myVideos() {
        String phone = "13500000461";
        home(phone, 2);
        BackendServer s = AppRun.server();
        // The created_at values differ by one second, so the two videos are distinct rows.
        Rec mineVideo = s.db().add("videos", Rec.of("uid", uid(phone), "title", "我的第一条视频", "video", "files/seed/v1.mp4", "cover", "",
                "status", "2", "remark", "", "play_count", "0", "created_at", "1710000000"));
        // One video is approved and one refused, so the list shows both a published item and the
        // refusal reason.
        s.review("videos", mineVideo.s("id"), true, "");
        Rec refused = s.db().add("videos", Rec.of("uid", uid(phone), "title", "被退回的视频", "video", "files/seed/v1.mp4", "cover", "",
                "status", "2", "remark", "", "play_count", "0", "created_at", "1710000001"));
        s.review("videos", refused.s("id"), false, "画面模糊");
        Activity my = mine(phone, R.id.mine_video);
        String shown = AppRun.texts(root(my));
        assertTrue(shown, shown.contains("我的第一条视频") && shown.contains("画面模糊"));
        press(rowOf(my, "我的第一条视频").findViewById(R.id.ll_zan));
        assertEquals("点赞成功", toast());
        // Liking from the list row creates exactly one like for this user.
        assertEquals(1, rows("likes", "uid", uid(phone)).size());
        press(rowOf(my, "我的第一条视频").findViewById(R.id.delete));
        assertEquals("删除成功", toast());
        assertEquals(null, s.db().get("videos", mineVideo.s("id")));
    }

    // ---- gates: login, expired token ----

    @Test
    public void gates_loginAndExpiredToken() throws Exception {
        AppRun.server();
        // MainActivity is built with nobody logged in.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppRun.settle();
        // Each of these entries requires a session, so each opens the login screen instead of its
        // feature.
        for (int id : new int[]{R.id.cv_door, R.id.cv_wonder, R.id.ll_share_service}) {
            Activity next = click(main, id);
            assertEquals("com.torvero.jialebang.ui.login.LoginActivity", next.getClass().getName());
        }
        Activity list = click(main, R.id.cv_colorful);
        // Publishing from the post list is gated the same way.
        Activity next = click(list, tapTarget(list.findViewById(R.id.rv_publish), "邻里互助"));
        assertEquals("com.torvero.jialebang.ui.login.LoginActivity", next.getClass().getName());

        // the same account signs in elsewhere: this phone's token is no longer valid (code 998)
        main = home("13500000349", 1);
        // A second login for the same account, made straight against the stub's HTTP API, replaces
        // the token the app holds.
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(AppRun.server().url() + "Api/User/login").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write("tel=13500000349&pw=pw123456".getBytes());
        assertEquals(200, c.getResponseCode());
        // The next request that needs the session fails; the app then clears the stored user and
        // starts the login screen.
        click(main, R.id.cv_door);
        assertTrue(AppUtil.isEmpty(MyApplication.myShare.getString("USERDATA")));
        assertEquals("com.torvero.jialebang.ui.login.LoginActivity",
                shadowOf(MyApplication.getApp()).getNextStartedActivity().getComponent().getClassName());
    }
}
