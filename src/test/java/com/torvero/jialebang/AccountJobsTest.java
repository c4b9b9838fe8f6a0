/*
 * Robolectric tests that drive the account screens against the server that AppRun.server()
 * returns, whose store the tests seed and inspect through db(). Each test builds activities, types
 * into fields and clicks, then checks toasts, started activities, saved preferences and server
 * records. The helpers handle the waiting: until polls AppRun.settle, next waits for a started
 * activity, and click waits 600 first so the app's fast-click guard accepts each tap. user() is
 * idempotent per phone number, so the tests can share one server.
 */
package com.torvero.jialebang;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.torvero.jialebang.ui.GuideActivity;
import com.torvero.jialebang.ui.LaunchActivity;
import com.torvero.jialebang.ui.MainActivity;
import com.torvero.jialebang.ui.dialog.CouponDialog;
import com.torvero.jialebang.ui.login.LoginActivity;
import com.torvero.jialebang.ui.login.PerfectMessageActivity;
import com.torvero.jialebang.ui.login.RegisterActivity;
import com.torvero.jialebang.ui.login.SetPasswordActivity;
import com.torvero.jialebang.utils.baseutils.MyShare;
import com.torvero.jialebang.view.NavView;
import com.torvero.jialebang.view.UpgradeDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubserver.Rec;
import stubserver.Store;

/** J01–J07: start, upgrade, log in, register, profile, log out, new-user coupon. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * The password for every seeded user; its 8 characters pass the 6-16 length rule that
     * rules_logIn checks.
     */
    private static final String PW = "pass1234";

    /** The clock starts again in each test, but the app's fast-click guard keeps the last click time: forget it. */
    @Before
    public void freshClicks() throws Exception {
        // Reads the guard's private static field by reflection, because no setter exists for it.
        java.lang.reflect.Field f = com.torvero.jialebang.utils.AppUtil.class.getDeclaredField("lastClickTime");
        f.setAccessible(true);
        // A negative time makes the guard see the first click of each test as well after the last
        // one.
        f.setLong(null, -600);
    }

    private static MyShare prefs() { return MyShare.get(RuntimeEnvironment.getApplication()); }

    /**
     * Calls AppRun.server() on each use, so the server exists before the store is read.
     */
    private static Store db() { return AppRun.server().db(); }

    /** Whether a toast with this text was shown (the Umeng SDK's own toast may come later). */
    private static boolean toasted(String text) {
        // until returns quietly when it gives up, so the last check here is what decides the
        // result.
        until(() -> ShadowToast.showedToast(text));
        return ShadowToast.showedToast(text);
    }

    /** Settles until the condition holds (a first request in a fresh sandbox can take a while). */
    private static void until(java.util.function.BooleanSupplier done) {
        // At most 40 settle rounds; it stops as soon as the condition holds and does not fail on
        // timeout.
        for (int i = 0; i < 40 && !done.getAsBoolean(); i++) AppRun.settle();
    }

    /** The activity that a started last, once the network has answered and any delay has run. */
    private static Activity next(Activity a) {
        // peekNextStartedActivity does not consume the intent, so polling leaves it for
        // AppRun.next; after 40 waits of 250 it proceeds anyway.
        for (int i = 0; i < 40 && shadowOf(a).peekNextStartedActivity() == null; i++) AppRun.wait(250);
        return AppRun.next(a);
    }

    private static boolean shows(Activity a, String text) {
        // The text must appear somewhere in the whole window, for example a version label on the
        // settings screen.
        until(() -> AppRun.texts(a.getWindow().getDecorView()).contains(text));
        return AppRun.texts(a.getWindow().getDecorView()).contains(text);
    }

    /** A user with a complete profile and a verified house in 幸福家园, password PW. */
    private static Rec user(String tel) {
        // Finding and adding under the store's lock keeps one phone number from being added twice.
        synchronized (db()) {
            Rec u = db().find("users", "tel", tel);
            // An existing record is returned unchanged, so tests that use the same number share
            // the account.
            if (u != null) return u;
            // The nickname takes the number from index 7 on: 13100000031 gives 邻居0031, which
            // j03_logIn expects on the Me tab.
            u = db().add("users", Rec.of("tel", tel, "pw", PW, "user_nickname", "邻居" + tel.substring(7), "true_name", "张三",
                    "user_sex", "1", "android_push", "true", "openid", "", "third_type", "", "perfect", true));
            // The house record is tied to the user by id and marked with auth and is_default 1;
            // j03_logInAtTabGateKnowsHouse expects its community name in the home title.
            db().add("houses", Rec.of("uid", u.s("id"), "name", "张三", "phone", tel, "city_id", "1", "village_id", "1", "hid", "1",
                    "unit_id", "2", "room_id", "3", "auth", "1", "is_default", "1", "identify", "1"));
            return u;
        }
    }

    /**
     * Sets the text directly, without key events.
     */
    private static void type(Activity a, int id, String text) { ((EditText) a.findViewById(id)).setText(text); }

    private static void click(Activity a, int id) {
        // The wait keeps consecutive clicks far enough apart for the fast-click guard.
        AppRun.wait(600);
        a.findViewById(id).performClick();
        AppRun.settle();
    }

    /** The last visible view in the tree that matches. */
    private static View find(View v, java.util.function.Predicate<View> match) {
        // A parent that matches wins over its children; a match that is not shown is skipped, but
        // its subtree is still searched.
        if (match.test(v) && v.isShown()) return v;
        // For a ViewGroup the index starts at the last child, so the view drawn on top is tried
        // first; for other views it starts at -1 and the loop is skipped.
        for (int i = v instanceof ViewGroup ? ((ViewGroup) v).getChildCount() - 1 : -1; i >= 0; i--) {
            View f = find(((ViewGroup) v).getChildAt(i), match);
            if (f != null) return f;
        }
        return null;
    }

    private static View byText(View root, String text) {
        // contentEquals compares with the view's CharSequence, so styled text still matches.
        return find(root, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
    }

    /** Clicks the nearest clickable view around the text (a list row). */
    private static void clickText(View root, String text) {
        // Waits for the text to show up, since list rows can fill in after a network reply.
        until(() -> byText(root, text) != null);
        View v = byText(root, text);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        AppRun.settle();
    }

    /** Opens a picker with the given row, turns its wheel to index and confirms. */
    private static void pick(Activity a, int row, int index) {
        click(a, row);
        View content = a.findViewById(android.R.id.content);
        // A negative index leaves the picker at its default, as the birthday pick does; otherwise
        // the last shown NumberPicker is set.
        if (index >= 0) ((NumberPicker) find(content, v -> v instanceof NumberPicker)).setValue(index);
        byText(content, "确定").performClick();
    }

    private static MainActivity main() {
        // setup() takes the activity through create, start and resume before the settle.
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppRun.settle();
        return m;
    }

    @Test
    public void j01_openApp() {
        // Starts the server before the launch screen makes its first request.
        AppRun.server();
        Activity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(AppRun.texts(privacy.getWindow().getDecorView()).contains("服务条款"));
        privacy.findViewById(R.id.dialog_two_cancel).performClick();
        // Declining the privacy terms finishes the launch screen without storing the agreement.
        assertTrue(launch.isFinishing());
        assertFalse(prefs().getBoolean("see_privacy"));

        // asked again on the next start; agreeing loads the splash and goes on
        launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Dialog again = ShadowDialog.getLatestDialog();
        // A new dialog instance shows that the question is asked again on each start while it is
        // unanswered.
        assertNotSame(privacy, again);
        again.findViewById(R.id.dialog_two_yes).performClick();
        // Agreeing triggers the request for the launch image URL; the extra wait lets the splash
        // delay run.
        until(() -> prefs().getString("LAUNCH_URL") != null);
        AppRun.wait(2000);
        assertTrue(prefs().getBoolean("see_privacy"));
        // The stored URL is the server's base URL plus the seeded image path.
        assertEquals(AppRun.server().url() + "files/seed/launch.png", prefs().getString("LAUNCH_URL"));
        assertTrue(next(launch) instanceof MainActivity);

        // a new version shows the guide first
        prefs().putInt("LAST_VERSION", 0);
        // LAST_VERSION was set to 0 just before, which makes this start count as a new version and
        // show the guide.
        launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        AppRun.wait(2000);
        Activity guide = next(launch);
        assertTrue(guide instanceof GuideActivity);
        byText(guide.getWindow().getDecorView(), "跳过").performClick();
        MainActivity main = (MainActivity) AppRun.next(guide);
        assertTrue(AppRun.texts(main.getWindow().getDecorView()).contains("我的"));

        // logged out: tabs 1-4 and the fire button ask for login, the footer stays on Home
        for (int id : new int[]{R.id.main_nav1, R.id.main_nav2, R.id.main_nav3, R.id.main_nav4, R.id.iv_fire_alarm}) {
            // Each pass clicks one tab or the fire button while logged out.
            click(main, id);
            // getNextStartedActivity consumes the intent, so each pass checks only its own start.
            assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            // The footer must stay on the Home tab after each refused tab.
            assertTrue(((NavView) main.findViewById(R.id.main_nav0)).isChecked());
        }
    }

    @Test
    public void j02_upgrade() {
        // The upgrade entry is shared server config; the finally block restores the old version
        // for later tests.
        Rec up = (Rec) db().conf.get("upgrade");
        String old = up.s("version");
        up.put("version", "3.1.0");
        try {
            // Grants storage and install permissions so the download path can run without prompts.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
            MainActivity main = main();
            // Other dialogs may be showing too, so only an UpgradeDialog is waited for and picked.
            until(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof UpgradeDialog));
            Dialog dialog = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof UpgradeDialog).findFirst().get();
            assertEquals("发现新版本！（3.1.0）", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
            dialog.findViewById(R.id.tv_action).performClick();
            // The download goes to app-release.apk under Download; the test expects the file to
            // exist and then the package-check-failed toast.
            File apk = new File(Environment.getExternalStorageDirectory(), "Download/app-release.apk");
            until(() -> !dialog.isShowing());
            assertTrue(apk.isFile());
            assertTrue(toasted("安装包校验失败,请重试！"));
        } finally {
            up.put("version", old);
        }
    }

    @Test
    public void j02_settingsSaysUpToDate() {
        user("13100000021");
        // Logs in through AppRun before MainActivity starts, so the Me tab opens without the login
        // screen.
        AppRun.logIn("13100000021", PW);
        MainActivity main = main();
        click(main, R.id.main_nav4);
        main.findViewById(R.id.setting).performClick();
        Activity setting = AppRun.next(main);
        assertTrue(shows(setting, "v3.0.1"));
        // With the server's upgrade entry left as it is, the update check only toasts that the app
        // is current.
        click(setting, R.id.setting_update);
        assertTrue(toasted("已是最新版本！"));
    }

    @Test
    public void j03_logIn() {
        Rec u = user("13100000031");
        MainActivity main = main();
        click(main, R.id.main_nav4);
        Activity login = AppRun.next(main);
        type(login, R.id.et_phone, "13100000031");
        type(login, R.id.et_password, "wrong123");
        // A wrong password keeps the login screen open with an error toast.
        click(login, R.id.login);
        assertTrue(toasted("密码错误"));

        type(login, R.id.et_password, PW);
        click(login, R.id.login);
        assertTrue(login.isFinishing());
        // A successful login stores the user data, which holds the server's token for the user.
        assertTrue(prefs().getString("USERDATA").contains(u.s("token")));
        click(main, R.id.main_nav4);
        assertTrue(shows(main, "邻居0031"));
    }

    @Test
    public void j03_logInAtTabGateKnowsHouse() {
        user("13100000034");
        MainActivity main = main();
        // Before any login the home title asks the user to add an address.
        assertEquals("请添加地址", ((TextView) main.findViewById(R.id.tv_title)).getText().toString());
        click(main, R.id.main_nav4);
        Activity login = AppRun.next(main);
        type(login, R.id.et_phone, "13100000034");
        type(login, R.id.et_password, PW);
        click(login, R.id.login);
        // Logging in from the tab gate starts MainActivity again instead of only finishing the
        // login screen.
        MainActivity home = (MainActivity) next(login);
        TextView title = home.findViewById(R.id.tv_title);
        // The title changes only after the house data arrives, so the test waits for the community
        // name.
        until(() -> "幸福家园".contentEquals(title.getText()));
        assertEquals("幸福家园", title.getText().toString());
        click(home, R.id.main_nav4);
        home.findViewById(R.id.setting).performClick();
        assertTrue(shows(AppRun.next(home), "01065001234"));
    }

    @Test
    public void j03_forgotPassword() {
        user("13100000032");
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.tv_forget);
        type(login, R.id.et_phone, "13100000032");
        // Requesting a code makes the server record one, which lastSmsCode reads back.
        click(login, R.id.verification_code);
        type(login, R.id.et_verify, AppRun.server().lastSmsCode("13100000032"));
        type(login, R.id.et_new_password, "newpass99");
        type(login, R.id.et_confirm, "newpass99");
        click(login, R.id.forget_submit);
        assertTrue(toasted("密码修改成功"));
        // The server record must hold the new password after the reset.
        assertEquals("newpass99", db().find("users", "tel", "13100000032").s("pw"));
        // After the reset the login panel is visible again, ready for the new password.
        assertTrue(login.findViewById(R.id.ll_login).isShown());
        type(login, R.id.et_password, "newpass99");
        click(login, R.id.login);
        assertTrue(toasted("登录成功"));
        assertTrue(login.isFinishing());
    }

    @Test
    public void j03_weChatSignIn() {
        AppRun.server();
        // the account signed in on this machine's WeChat, as the sign-in stand-in reads it
        System.setProperty("umeng.weixin.openid", "wx-openid-0033");
        System.setProperty("umeng.weixin.name", "微信邻居");
        // The finally block clears the properties, so later tests such as rules_logIn see no
        // third-party account.
        try {
            Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            click(login, R.id.tv_wechat);
            // A new third-party account has no profile yet, so the app asks for one and opens the
            // profile screen.
            assertTrue(toasted("请完善个人信息"));
            until(() -> shadowOf(login).peekNextStartedActivity() != null);
            android.content.Intent i = shadowOf(login).getNextStartedActivity();
            android.os.Bundle b = i.getBundleExtra(com.torvero.jialebang.common.BaseActivity.BUNDLE);
            // The bundle marks the third-party path with type 1 and passes on the openid.
            assertEquals(1, b.getInt("type"));
            assertEquals("wx-openid-0033", b.getString("openid"));
            // Builds the profile screen from the captured intent so it gets the same extras.
            ActivityController<PerfectMessageActivity> pc = Robolectric.buildActivity(PerfectMessageActivity.class, i).setup();
            Activity perf = pc.get();
            type(perf, R.id.perf_phone, "13100000033");
            click(perf, R.id.verification_code);
            type(perf, R.id.perf_verify, AppRun.server().lastSmsCode("13100000033"));
            type(perf, R.id.perf_name, "孙八");
            room(pc);
            click(perf, R.id.submit);
            // A third-party account has no password yet, so saving the profile leads to the
            // set-password screen.
            assertTrue(toasted("请设置登录密码"));
            Activity set = next(perf);
            assertTrue(set instanceof SetPasswordActivity);
            type(set, R.id.et_password, PW);
            type(set, R.id.et_confirm, PW);
            click(set, R.id.submit);
            assertTrue(toasted("密码设置成功"));
            assertTrue(next(set) instanceof MainActivity);
            Rec u = db().find("users", "openid", "wx-openid-0033");
            // Joining five fields into one string checks phone, type, name, password and profile
            // flag in a single assertion.
            assertEquals("13100000033|1|孙八|" + PW + "|true", u.s("tel") + "|" + u.s("third_type") + "|" + u.s("true_name") + "|" + u.s("pw") + "|" + u.s("perfect"));
            assertTrue(prefs().getString("USERDATA").contains(u.s("token")));
        } finally {
            System.clearProperty("umeng.weixin.openid");
            System.clearProperty("umeng.weixin.name");
        }
    }

    @Test
    public void j04_register() {
        AppRun.server();
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.tv_register);
        Activity reg = next(login);
        type(reg, R.id.register_phone, "13100000041");
        click(reg, R.id.verification_code);
        String code = AppRun.server().lastSmsCode("13100000041");
        type(reg, R.id.register_password1, PW);
        type(reg, R.id.register_password2, PW);
        ((android.widget.CheckBox) reg.findViewById(R.id.service_check)).setChecked(true);
        // The wrong code is whichever of two fixed codes differs from the real one, so it never
        // matches by chance.
        type(reg, R.id.register_verify, code.equals("123456") ? "654321" : "123456");
        click(reg, R.id.register);
        assertTrue(toasted("验证码错误"));
        // A rejected code must not create the user.
        assertNull(db().find("users", "tel", "13100000041"));
        type(reg, R.id.register_verify, code);
        click(reg, R.id.register);
        assertTrue(toasted("注册成功"));
        assertTrue(reg.isFinishing());
        // The server stores the password from the form once the right code is given.
        assertEquals(PW, db().find("users", "tel", "13100000041").s("pw"));
    }

    @Test
    public void j05_completeProfile() {
        // A user without a house and with perfect false, so the login leads to the profile screen.
        synchronized (db()) {
            if (db().find("users", "tel", "13100000051") == null)
                db().add("users", Rec.of("tel", "13100000051", "pw", PW, "user_nickname", "用户00051", "perfect", false, "openid", "", "third_type", ""));
        }
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_phone, "13100000051");
        type(login, R.id.et_password, PW);
        click(login, R.id.login);
        assertTrue(toasted("请完善个人信息"));
        until(() -> shadowOf(login).peekNextStartedActivity() != null);
        ActivityController<PerfectMessageActivity> pc = Robolectric.buildActivity(PerfectMessageActivity.class, shadowOf(login).getNextStartedActivity()).setup();
        Activity perf = pc.get();
        type(perf, R.id.perf_name, "赵六");
        // Index 1 on the sex picker is stored as 2, and index 1 on the year picker as 80后, as the
        // assertion below shows.
        pick(perf, R.id.ll_sex, 1);
        pick(perf, R.id.ll_year, 1);
        pick(perf, R.id.ll_birthday, -1);
        room(pc);
        click(perf, R.id.submit);
        assertTrue(toasted("保存成功"));
        assertTrue(next(perf) instanceof MainActivity);
        Rec u = db().find("users", "tel", "13100000051");
        assertTrue(prefs().getString("USERDATA").contains(u.s("token")));
        assertEquals("赵六|2|80后|true", u.s("true_name") + "|" + u.s("user_sex") + "|" + u.s("nian") + "|" + u.s("perfect"));
        // room_id 3 comes from the room picked in room().
        assertEquals("3", db().where("houses", "uid", u.s("id")).get(0).s("room_id"));
    }

    /** Picks 北京市幸福家园1号楼2单元201 on the profile screen, through the area, community, building, unit and room screens. */
    private static void room(ActivityController<PerfectMessageActivity> pc) {
        Activity perf = pc.get();
        click(perf, R.id.ll_room);
        Activity area = next(perf);
        clickText(area.getWindow().getDecorView(), "北京市");
        Activity city = next(area);
        clickText(city.getWindow().getDecorView(), "幸福家园");
        Activity floor = next(city);
        clickText(floor.getWindow().getDecorView(), "1号楼");
        Activity unit = next(floor);
        clickText(unit.getWindow().getDecorView(), "2单元");
        // The room list opens in a dialog; the test waits until it holds the list view.
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.lr_list) != null);
        Dialog rooms = ShadowDialog.getLatestDialog();
        clickText(rooms.getWindow().getDecorView(), "201");
        // clickText does not wait, so this wait keeps the cancel click clear of the fast-click
        // guard.
        AppRun.wait(600);
        rooms.findViewById(R.id.fl_cancel).performClick();
        // Picking a room finishes the area and unit screens on the way back.
        assertTrue(area.isFinishing() && unit.isFinishing());
        // Pausing and resuming makes the profile screen reload and show the chosen room.
        pc.pause().resume();
        assertEquals("北京市幸福家园1号楼2单元201", ((TextView) perf.findViewById(R.id.tv_room)).getText().toString());
    }

    /** The tags the push stand-in holds for this device. */
    @SuppressWarnings("unchecked")
    private static java.util.Set<String> pushTags() throws Exception {
        // Reads the private static TAGS set by reflection; there is no getter.
        java.lang.reflect.Field f = cn.jpush.android.api.JPushInterface.class.getDeclaredField("TAGS");
        f.setAccessible(true);
        return (java.util.Set<String>) f.get(null);
    }

    @Test
    public void j06_logOut() throws Exception {
        Rec u = user("13100000061");
        AppRun.logIn("13100000061", PW);
        // Logging in registers the tag jlb_ plus the user's token.
        assertTrue(pushTags().contains("jlb_" + u.s("token")));
        MainActivity main = main();
        click(main, R.id.main_nav4);
        main.findViewById(R.id.setting).performClick();
        Activity setting = AppRun.next(main);
        click(setting, R.id.btn_exit);
        // Logging out stores an empty string, not null.
        assertEquals("", prefs().getString("USERDATA"));
        assertFalse(pushTags().contains("jlb_" + u.s("token")));
        // Both screens finish and the login screen is started.
        assertTrue(main.isFinishing() && setting.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void j06_expiredTokenLogsOut() {
        Rec u = user("13100000062");
        AppRun.logIn("13100000062", PW);
        // Swaps the token inside the stored data for one the server does not know.
        prefs().putString("USERDATA", prefs().getString("USERDATA").replace(u.s("token"), "expired"));
        MainActivity main = main();
        // The app clears the stored data once the server rejects the token.
        until(() -> "".equals(prefs().getString("USERDATA")));
        assertEquals("", prefs().getString("USERDATA"));
        // the login screen opens; logging in there brings back the main screen
        Activity login = next(main);
        assertTrue(login instanceof LoginActivity);
        type(login, R.id.et_phone, "13100000062");
        type(login, R.id.et_password, PW);
        click(login, R.id.login);
        assertTrue(next(login) instanceof MainActivity);
        assertTrue(prefs().getString("USERDATA").contains(u.s("token")));
    }

    private static java.util.List<Dialog> offers() {
        // Returns every CouponDialog shown so far, in the shadow's order.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof CouponDialog).collect(java.util.stream.Collectors.toList());
    }

    /** Starts MainActivity and takes up its new-user coupon offer. */
    private static MainActivity claimOffer() {
        // Counting the offers first makes the new dialog the one at index seen.
        int seen = offers().size();
        MainActivity main = main();
        until(() -> offers().size() > seen);
        offers().get(seen).findViewById(R.id.tv_get_coupon).performClick();
        AppRun.settle();
        return main;
    }

    @Test
    public void j07_newUserCoupon() {
        Rec u = user("13100000071");
        AppRun.logIn("13100000071", PW);
        MainActivity main = claimOffer();
        assertTrue(toasted("领取优惠券成功！"));
        // A successful claim is remembered locally with have_coupon 1.
        assertEquals(1, prefs().getInt("have_coupon"));
        assertEquals(1, db().where("coupons", "uid", u.s("id")).size());
        // The coupon list opened after the claim shows the coupon.
        assertTrue(shows(next(main), "新人洗车券"));
    }

    @Test
    public void j07_couponRules() {
        AppRun.server();
        // logged out: 领取 asks for login first
        assertTrue(next(claimOffer()) instanceof LoginActivity);
        // a second claim is refused by the server
        Rec u = user("13100000072");
        // Logs in, then claims once, which succeeds.
        AppRun.logIn("13100000072", PW);
        claimOffer();
        // Resetting the local flag makes the app offer again, so the server's own refusal is
        // tested.
        prefs().putInt("have_coupon", 0);
        claimOffer();
        assertTrue(toasted("您已经领取过新人优惠券了"));
        // The refused claim adds no second coupon.
        assertEquals(1, db().where("coupons", "uid", u.s("id")).size());
        // once claimed, no more offers
        prefs().putInt("have_coupon", 1);
        // With have_coupon 1, starting MainActivity must add no new offer.
        int seen = offers().size();
        main();
        assertEquals(seen, offers().size());
    }

    @Test
    public void rules_logIn() {
        AppRun.server();
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Checks run in order: empty phone, bad format, short password, unknown number.
        click(login, R.id.login);
        assertTrue(toasted("请输入手机号！"));
        type(login, R.id.et_phone, "1310000");
        click(login, R.id.login);
        assertTrue(toasted("请输入正确的手机号！"));
        type(login, R.id.et_phone, "13100000099");
        type(login, R.id.et_password, "12345");
        click(login, R.id.login);
        assertTrue(toasted("请输入6-16位密码！"));
        type(login, R.id.et_password, PW);
        click(login, R.id.login);
        assertTrue(toasted("该手机号未注册"));
        // third-party sign-in: with no account set for the sign-in stand-in, it declines
        click(login, R.id.tv_wechat);
        // With the sign-in properties unset, the third-party sign-in fails with the not-installed
        // toast.
        assertTrue(toasted("授权失败：没有安装应用"));
        // forgot password without a code
        click(login, R.id.tv_forget);
        click(login, R.id.forget_submit);
        assertTrue(toasted("请获取验证码！"));
        // Failed logins never write user data, so the key is still null.
        assertNull(prefs().getString("USERDATA"));
    }

    @Test
    public void rules_register() {
        user("13100000042");
        Activity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(reg, R.id.register_phone, "13100000042");
        // Registering without requesting a code is refused before anything else.
        click(reg, R.id.register);
        assertTrue(toasted("请获取验证码！"));
        click(reg, R.id.verification_code);
        // Requesting a code for a registered number is refused.
        assertTrue(toasted("该手机号已注册"));
        type(reg, R.id.register_phone, "13100000043");
        click(reg, R.id.verification_code);
        type(reg, R.id.register_verify, AppRun.server().lastSmsCode("13100000043"));
        type(reg, R.id.register_password1, PW);
        type(reg, R.id.register_password2, PW + "x");
        click(reg, R.id.register);
        assertTrue(toasted("输入密码与重复密码不一致！"));
        type(reg, R.id.register_password2, PW);
        click(reg, R.id.register);
        // Matching passwords still need the terms box ticked; nothing is created without it.
        assertTrue(toasted("请查看并同意服务条款"));
        assertNull(db().find("users", "tel", "13100000043"));
    }

    @Test
    public void rules_profileAndPassword() {
        Rec u = user("13100000052");
        AppRun.logIn("13100000052", PW);
        // Stores the same session under LOGIN_USERDATA as well, before the screens are built
        // directly.
        prefs().putString("LOGIN_USERDATA", prefs().getString("USERDATA"));
        Activity perf = Robolectric.buildActivity(PerfectMessageActivity.class).setup().get();
        click(perf, R.id.submit);
        assertTrue(toasted("请输入姓名！"));
        type(perf, R.id.perf_name, "钱七");
        click(perf, R.id.submit);
        // With a name given, the missing room is the next check.
        assertTrue(toasted("请选择房间号！"));

        Activity set = Robolectric.buildActivity(SetPasswordActivity.class).setup().get();
        type(set, R.id.et_password, "newpass77");
        type(set, R.id.et_confirm, "newpass78");
        click(set, R.id.submit);
        assertTrue(toasted("输入密码与重复密码不一致！"));
        type(set, R.id.et_confirm, "newpass77");
        click(set, R.id.submit);
        assertTrue(toasted("密码设置成功"));
        // u is the record object that user() returned; no new lookup is made.
        assertEquals("newpass77", u.s("pw"));
        assertTrue(next(set) instanceof MainActivity);
    }
}
