/*
 * Robolectric tests that drive the Mine tab and the screens it opens against a local backend,
 * checking both what the screens show and what ends up in the backend's records. Each test takes a
 * server from AppRun and seeds a user and house with account. It then usually logs in through user
 * and reaches the tab through mine(), which builds MainActivity, switches tabs and waits for the
 * nickname to load. The helpers tap, open, type and until pace the looper so that clicks pass the
 * app's click guard and replies have time to arrive. The static seq and mainCtl are shared across
 * tests, and closeMain tears mainCtl down after each test. Assertions re-read the Rec returned at
 * seeding, so they expect the backend to update that same record.
 */
package com.torvero.jialebang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.bingoogolapple.badgeview.BGABadgeImageView;

import com.torvero.jialebang.common.BaseActivity;
import com.torvero.jialebang.common.MyApplication;
import com.torvero.jialebang.ui.MainActivity;
import com.torvero.jialebang.ui.login.LoginActivity;
import com.torvero.jialebang.ui.mine.MessageDetailsActivity;
import com.torvero.jialebang.ui.mine.SettingActivity;
import com.torvero.jialebang.ui.order.WashCarOrderActivity1;
import com.torvero.jialebang.ui.web.ServiceAgreementWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import stubserver.BackendServer;
import stubserver.Rec;

/** Jobs J47–J60: the Mine tab and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class MineJobsTest {
    /**
     * Keeps rising across all tests in the run, so every seeded or rebound phone number is new;
     * with "%03d" the first is 13600000001, and past 999 the number gains a digit.
     */
    private static int seq;
    /**
     * Set by mine() or by a test that builds MainActivity itself, and cleared after each test so
     * the next test starts without it.
     */
    private static org.robolectric.android.controller.ActivityController<MainActivity> mainCtl;

    /** Closes the Mine tab's MainActivity, which listens on the app-wide RxBus. */
    @org.junit.After
    public void closeMain() {
        // Null when a test never built MainActivity, as in j55 and j60. The calls follow the
        // lifecycle order pause, stop, destroy.
        if (mainCtl != null) mainCtl.pause().stop().destroy();
        mainCtl = null;
    }

    /** A user of our own with a verified house in the given village, logged in through the app. */
    private static Rec user(BackendServer s, String village) {
        // Seeds the records first, because logging in needs the backend to know the phone and the
        // password "secret1".
        Rec u = account(s, village);
        AppRun.logIn(u.s("tel"), "secret1");
        // Login replies arrive asynchronously, so this waits until the stored user data names this
        // phone. String.valueOf turns a missing value into "null" instead of throwing. If 10 s
        // pass, until returns quietly and a later assertion fails instead.
        until(() -> String.valueOf(MyApplication.myShare.getString("USERDATA")).contains(u.s("tel")));
        return u;
    }

    /**
     * Seeds a user and a verified default house but does not log in; j47 uses it directly to go
     * through the login screen itself.
     */
    private static Rec account(BackendServer s, String village) {
        // the uptime clock starts again with each test while the app keeps its last click time
        com.torvero.jialebang.utils.AppUtil.isFastClick();
        // Waiting 600 ms after recording a click time puts the test's first tap past the 500 ms
        // double-click guard.
        AppRun.wait(600);
        String tel = String.format("13600000%03d", ++seq);
        // These seeded values are what later tests assert against: user_coin 50.00 and user_coins
        // 8.00 appear as car_money and shopping_money, android_push "true" leaves the push box
        // checked in j59, and the empty nian lets j48 see the birthday get set.
        Rec u = s.db().add("users", Rec.of("tel", tel, "pw", "secret1", "user_nickname", "小明", "true_name", "张明", "user_sex", "1",
                "nian", "", "user_avatar", "", "user_coin", "50.00", "user_coins", "8.00", "android_push", "true", "perfect", true));
        // The house ties the user to a village; j58 relies on villages "1" and "2" differing, and
        // j56 expects feedback to carry this house's hid "1".
        s.db().add("houses", Rec.of("uid", u.s("id"), "name", "张明", "phone", tel, "city_id", "1", "village_id", village, "hid", "1",
                "unit_id", "2", "room_id", "3", "auth", "1", "is_default", "1", "identify", "1"));
        return u;
    }

    private static Rec user(BackendServer s) {
        return user(s, "1");
    }

    /** MainActivity on the Mine tab. */
    private static MainActivity mine() {
        // setup() runs create, start and resume; the controller is kept in mainCtl so closeMain
        // can destroy it.
        mainCtl = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainCtl.get();
        // Lets MainActivity's start-up requests finish before the tab switch.
        AppRun.settle();
        main.findViewById(R.id.main_nav4).performClick();
        // Both the village info in app state and the nickname come from backend replies. The null
        // check covers the tab's view not yet being inflated right after the click.
        until(() -> main.getApp().getValue("HOMEFRAGMENT_VILLAGEINFO") != null && main.findViewById(R.id.txt_nickname) != null
                && text(main, R.id.txt_nickname).length() > 0);
        return main;
    }

    /** Lets the looper run until the condition holds (replies can be slow the first time), at most 10 s. */
    private static void until(java.util.function.BooleanSupplier done) {
        // At most 50 rounds of 200 ms each, which is 10 s. It stops early once the condition holds
        // and never fails by itself.
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) AppRun.wait(200);
    }

    /** Taps a view as a user does (past the app's 500 ms double-click guard) and lets replies arrive. */
    private static void tap(View v) {
        // 600 ms is more than the 500 ms guard, so consecutive taps are never dropped as double
        // clicks.
        AppRun.wait(600);
        v.performClick();
        AppRun.settle();
    }

    private static void tap(Activity a, int id) {
        tap(a.findViewById(id));
    }

    /** Opens the screen that tapping the view starts. */
    private static Activity open(Activity a, int id) {
        tap(a, id);
        // The started activity is returned so chained calls like open(open(mine(), ...), ...) walk
        // deeper into the screens.
        return AppRun.next(a);
    }

    /**
     * Sets the text directly without key events, so any input filtering done on keystrokes is not
     * exercised.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The first view of the class, or the first with the text, under v. */
    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View v, Object what) {
        // A Class argument matches any view that is an instance of it, subclasses included. Any
        // other argument must equal a TextView's whole text. The view itself is tested before its
        // children, so the search is depth-first and returns the first match in layout order.
        if (what instanceof Class ? ((Class<?>) what).isInstance(v) : v instanceof TextView && what.equals(((TextView) v).getText().toString())) return (T) v;
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                T t = find(((android.view.ViewGroup) v).getChildAt(i), what);
                if (t != null) return t;
            }
        // Nothing under v matched.
        return null;
    }

    private static String toast() {
        // Returns the latest toast shown in the test, so a step that shows no toast leaves the
        // previous text in place.
        return ShadowToast.getTextOfLatestToast();
    }

    private static String screen(Activity a) {
        return AppRun.texts(a.getWindow().getDecorView());
    }

    private static Rec message(BackendServer s, Rec u, String title) {
        // Messages are seeded unread ("0") so they count toward the Mine tab's badge; the content
        // is a small HTML paragraph built from the title.
        return s.db().add("messages", Rec.of("uid", u.s("id"), "title", title, "content", "<p>" + title + "详情</p>", "is_read", "0",
                "create_time", String.valueOf(System.currentTimeMillis())));
    }

    @Test
    public void j47_mineTabShowsAccountSummary() {
        BackendServer s = AppRun.server();
        Rec u = account(s, "1");
        message(s, u, "欢迎");
        // Clearing the stored user data makes the app treat the user as logged out, so tapping the
        // Mine tab leads to the login screen.
        MyApplication.myShare.putString("USERDATA", "");
        mainCtl = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainCtl.get();
        Activity login = open(main, R.id.main_nav4); // the login gate
        assertTrue(login instanceof LoginActivity);
        type(login, R.id.et_phone, u.s("tel"));
        type(login, R.id.et_password, "secret1");
        tap(login, R.id.login);
        // Waits for the login screen to close itself after a successful reply.
        until(login::isFinishing);
        // Pausing and resuming makes MainActivity run its resume step again now that a user is
        // stored.
        mainCtl.pause().resume();
        tap(main, R.id.main_nav4);
        until(() -> main.findViewById(R.id.txt_nickname) != null && text(main, R.id.txt_nickname).length() > 0);
        assertEquals("小明", text(main, R.id.txt_nickname));
        assertEquals("50.00", text(main, R.id.car_money));
        assertEquals("8.00", text(main, R.id.shopping_money));
        // One unread message was seeded above, so the badge shows "1".
        assertEquals("1", ((BGABadgeImageView) main.findViewById(R.id.biv_icon)).getBadgeViewHelper().getBadgeText());
        tap(main, R.id.mine_score);
        assertEquals("暂未开通", toast());
        assertTrue(open(main, R.id.mine_iv) instanceof com.torvero.jialebang.ui.mine.MineInformationActivity);
    }

    /**
     * Checks the edit paths of the profile screen: the nickname, the sex choice and the
     * birth-decade wheel. Each change is checked both on the backend record and on the info
     * screen.
     */
    @Test
    public void j48_editProfileNicknameAndSex() {
        BackendServer s = AppRun.server();
        Rec u = user(s);
        Activity info = open(mine(), R.id.mine_iv);
        assertTrue(screen(info).contains("张明"));
        Activity nick = open(info, R.id.info_nickname);
        assertEquals("小明", text(nick, R.id.editText));
        // An empty nickname must be refused with a toast before the screen saves anything.
        type(nick, R.id.editText, "");
        tap(nick, R.id.save_btn);
        assertEquals("昵称不可以为空！", toast());
        type(nick, R.id.editText, "阿明");
        tap(nick, R.id.save_btn);
        assertEquals("修改成功", toast());
        assertTrue(nick.isFinishing());
        assertEquals("阿明", u.s("user_nickname"));

        tap(info, R.id.info_sex);
        Dialog sex = ShadowDialog.getLatestDialog();
        // The user was seeded with sex "1"; choosing woman is expected to store "2" and show 女 on
        // the info screen.
        tap(sex.findViewById(R.id.txt_woman));
        assertEquals("2", u.s("user_sex"));
        assertEquals("女", text(info, R.id.txt_sex));

        tap(info, R.id.info_birthday);
        // The wheel is located by class because it sits in a picker rather than under a known id.
        // Index 1 is expected to select 80后.
        android.widget.NumberPicker wheel = find(info.getWindow().getDecorView(), android.widget.NumberPicker.class);
        wheel.setValue(1);
        // The confirm button is found by its text, since its id is not referenced here.
        tap(find(info.getWindow().getDecorView(), "确定"));
        assertEquals("80后", u.s("nian"));
        assertEquals("80后", text(info, R.id.txt_birthday));
    }

    @Test
    public void j48_avatarFromAlbum() throws Exception {
        BackendServer s = AppRun.server();
        Rec u = user(s);
        Activity info = open(mine(), R.id.mine_iv);
        // Permissions are granted before the tap so the album path runs instead of a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE);
        tap(info, R.id.ivPicture);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.save_btnAlbum));
        // The album choice starts an ACTION_PICK request for a result, which the test captures and
        // later answers.
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File photo = File.createTempFile("avatar", ".jpg");
        Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        // Hands the temp file back as the picked image, just as the gallery's result would arrive.
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(photo)));
        AppRun.settle();
        assertEquals("修改成功", toast());
        // The upload is expected to store the avatar under a path beginning files/avatar.
        assertTrue(u.s("user_avatar").startsWith("files/avatar"));
    }

    @Test
    public void j49_changePassword() {
        BackendServer s = AppRun.server();
        Rec u = user(s);
        Activity pw = open(open(mine(), R.id.mine_iv), R.id.info_password);
        type(pw, R.id.editText, "secret1");
        type(pw, R.id.editText1, "newpass1");
        type(pw, R.id.editText2, "newpass2");
        tap(pw, R.id.save_btn);
        // The two new-password fields differ (newpass1 against newpass2), so the repeat check must
        // reject the save.
        assertEquals("输入的新密码与重复输入的新密码不一致！", toast());
        type(pw, R.id.editText2, "newpass1");
        tap(pw, R.id.save_btn);
        assertEquals("密码修改成功", toast());
        // The backend now holds the new password, which is read off the same seeded record.
        assertEquals("newpass1", u.s("pw"));
        assertTrue(pw.isFinishing());
    }

    @Test
    public void j49_passwordRules() {
        BackendServer s = AppRun.server();
        Rec u = user(s);
        Activity pw = open(open(mine(), R.id.mine_iv), R.id.info_password);
        // With every field empty, the first rule checked is that the original password is present.
        tap(pw, R.id.save_btn);
        assertEquals("请输入原始密码！", toast());
        type(pw, R.id.editText, "wrong11");
        type(pw, R.id.editText1, "newpass1");
        type(pw, R.id.editText2, "newpass1");
        tap(pw, R.id.save_btn);
        assertEquals("原密码错误", toast());
        type(pw, R.id.editText, "secret1");
        type(pw, R.id.editText1, "12345");
        type(pw, R.id.editText2, "12345");
        tap(pw, R.id.save_btn);
        // "12345" has 5 characters, below the 6–16 range.
        assertEquals("密码长度为6-16位", toast());
        // None of the three rejected attempts may change the stored password.
        assertEquals("secret1", u.s("pw"));
    }

    @Test
    public void j50_changeBoundPhone() {
        BackendServer s = AppRun.server();
        Rec u = user(s);
        // Takes a fresh number from the shared counter, so the new phone belongs to no seeded
        // account.
        String tel = String.format("13600000%03d", ++seq);
        Activity bind = open(open(mine(), R.id.mine_iv), R.id.info_bindphonenumber);
        // Seven digits, too short to count as a phone number.
        type(bind, R.id.editText_phone, "1360000");
        tap(bind, R.id.verification_code);
        assertEquals("请输入正确的手机号！", toast());
        type(bind, R.id.editText_phone, tel);
        tap(bind, R.id.verification_code);
        assertEquals("验证码已发送", toast());
        // Picks a code that must differ from the one just sent: "111111" if the sent code is
        // "000000", otherwise "000000".
        type(bind, R.id.editText_verif, "000000".equals(s.lastSmsCode(tel)) ? "111111" : "000000");
        tap(bind, R.id.save_btn);
        assertEquals("验证码错误", toast());
        // Requests another code before entering the right one; lastSmsCode is read afterwards, so
        // it gives the newest code.
        tap(bind, R.id.verification_code);
        type(bind, R.id.editText_verif, s.lastSmsCode(tel));
        tap(bind, R.id.save_btn);
        assertEquals("手机号修改成功", toast());
        assertEquals(tel, u.s("tel"));
    }

    @Test
    public void j51_rechargeUnpaidKeepsBalance() {
        BackendServer s = AppRun.server();
        Rec u = user(s);
        Activity pay = open(mine(), R.id.car_pay);
        // The balance line shows the seeded user_coin of 50.00.
        assertTrue(screen(pay).contains("当前账户余额50.00(元)"));
        assertEquals("洗车钱包充值满200送20", text(pay, R.id.activities_5));
        assertTrue(screen(pay).contains("200元储值卡"));
        // each card keeps its own colour
        java.util.Set<Integer> colours = new java.util.HashSet<>();
        // Only cards that are laid out are children of the list, so the colour check covers the
        // cards on screen.
        android.view.ViewGroup list = find(pay.getWindow().getDecorView(), androidx.recyclerview.widget.RecyclerView.class);
        for (int i = 0; i < list.getChildCount(); i++) {
            View card = list.getChildAt(i).findViewById(R.id.layou_root);
            if (card != null) colours.add(((android.graphics.drawable.GradientDrawable) card.getBackground()).getColor().getDefaultColor());
        }
        // More than one distinct colour means the cards are not all painted alike.
        assertTrue(colours.size() > 1);
        tap(pay, R.id.recharge_btn);
        assertEquals("充值金额不能为空！", toast());
        type(pay, R.id.edit_price, "100");
        tap(pay, R.id.recharge_btn);
        // PayTask.paid is false here, so the Alipay step does not report success and the order
        // stays unpaid.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_recharge_alipay));
        AppRun.wait(600);
        // The first recharge order belonging to this user; 100 is expected to be stored as
        // "100.00".
        Rec order = s.db().table("recharges").stream().filter(o -> o.s("uid").equals(u.s("id"))).findFirst().get();
        assertEquals("100.00", order.s("total"));
        assertEquals("0", order.s("is_pay"));
        assertNotNull(s.db().find("prepays", "order_num", order.s("order_num")));
        // An unpaid order must leave the balance at the seeded 50.00.
        assertEquals("50.00", u.s("user_coin"));
        assertFalse(pay.isFinishing());
    }

    @Test
    public void j52_walletDetailsAfterPaidCard() {
        BackendServer s = AppRun.server();
        Rec u = user(s);
        MainActivity main = mine();
        Activity pay = open(main, R.id.car_pay);
        RecyclerView cards = pay.findViewById(R.id.lr_list);
        // A static flag shared by every test: set to true, it makes the payment report success.
        // The finally block clears it even if a tap throws, so later tests still see unpaid.
        com.alipay.sdk.app.PayTask.paid = true;
        try {
            // Buys the first card on the list instead of typing an amount.
            tap(cards.getChildAt(0).findViewById(R.id.tv_pay));
            tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_recharge_alipay));
            AppRun.wait(600);
        } finally {
            com.alipay.sdk.app.PayTask.paid = false;
        }
        assertTrue(pay.isFinishing());
        Rec order = s.db().table("recharges").stream().filter(o -> o.s("uid").equals(u.s("id"))).findFirst().get();
        // Sends the payment notice for the order to the backend, which is expected to credit the
        // card: 50.00 + 200 = 250.00.
        assertTrue(s.notifyPaid(order.s("order_num")));
        assertEquals("250.00", u.s("user_coin"));
        mainCtl.pause().resume(); // back on the Mine tab, which reloads after a payment
        until(() -> text(main, R.id.car_money).equals("250.00"));
        assertEquals("250.00", text(main, R.id.car_money));
        Activity details = open(open(main, R.id.car_pay), R.id.head_vRight);
        String t = screen(details);
        // The screen text is passed as the failure message so a mismatch shows what was on screen.
        assertTrue(t, t.contains("+¥180.00") && t.contains("订单号:" + order.s("order_num")));
    }

    @Test
    public void j53_couponsByState() {
        BackendServer s = AppRun.server();
        Rec u = user(s);
        // Dates are stored in the form yyyy.MM.dd, built here from the ISO date by swapping the
        // dashes for dots.
        String today = java.time.LocalDate.now().toString().replace('-', '.');
        // A coupon valid from today for nine more days and not yet used, so it belongs on the
        // usable tab.
        s.db().add("coupons", Rec.of("uid", u.s("id"), "title", "洗车券", "price", "10", "coupon_type", "洗车优惠券", "limit", "满30元可用",
                "is_limit", "30", "start_time", today, "end_time", java.time.LocalDate.now().plusDays(9).toString().replace('-', '.'), "used", "0"));
        // Its end date has passed, so it should appear only under the expired tab.
        s.db().add("coupons", Rec.of("uid", u.s("id"), "title", "旧券", "price", "0", "coupon_type", "洗车免单券", "limit", "无门槛",
                "is_limit", "0", "start_time", "2020.01.01", "end_time", "2020.01.31", "used", "0"));
        Activity coupons = open(mine(), R.id.mine_coupon);
        // The fragments are read in tab order: index 0 holds usable coupons and index 2 expired
        // ones.
        java.util.List<androidx.fragment.app.Fragment> tabs = ((BaseActivity) coupons).getSupportFragmentManager().getFragments();
        RecyclerView list = tabs.get(0).getView().findViewById(R.id.recycler_view);
        assertTrue(AppRun.texts(list).contains("洗车券"));
        tap(list.getChildAt(0));
        // Tapping a usable coupon starts the car-wash order screen.
        assertEquals(WashCarOrderActivity1.class.getName(), shadowOf(coupons).getNextStartedActivity().getComponent().getClassName());
        RecyclerView expired = tabs.get(2).getView().findViewById(R.id.recycler_view);
        assertTrue(AppRun.texts(expired).contains("旧券"));
        tap(expired.getChildAt(0));
        // An expired coupon shows a toast instead of starting anything.
        assertEquals("优惠券已过期", toast());
    }

    @Test
    public void j54_messagesReadAndBadge() {
        BackendServer s = AppRun.server();
        Rec u = user(s);
        Rec first = message(s, u, "订单已发货");
        Rec second = message(s, u, "洗车完成");
        MainActivity main = mine();
        BGABadgeImageView badge = main.findViewById(R.id.biv_icon);
        // Two unread messages give a badge of "2".
        assertEquals("2", badge.getBadgeViewHelper().getBadgeText());
        Activity list = open(main, R.id.message);
        String t = screen(list);
        assertTrue(t, t.contains("订单已发货") && t.contains("洗车完成"));
        RecyclerView rv = list.findViewById(R.id.l_recycler_view);
        // Taps the last row, which the assertions below expect to be the first message added,
        // 订单已发货.
        tap(rv.getChildAt(rv.getChildCount() - 1).findViewById(R.id.view));
        Activity detail = AppRun.next(list);
        assertTrue(detail instanceof MessageDetailsActivity);
        assertEquals("订单已发货", text(detail, R.id.message_name));
        // Opening one message marks only that one read; the other stays "0".
        assertEquals("1", first.s("is_read"));
        assertEquals("0", second.s("is_read"));
        // The header's right button on the list marks the remaining messages read.
        tap(list, R.id.head_vRight);
        assertEquals("1", second.s("is_read"));
        mainCtl.pause().resume();
        AppRun.settle();
        // After the tab reloads with no unread messages, the badge is hidden.
        assertFalse(badge.isShowBadge());
    }

    @Test
    public void j56_feedback() {
        BackendServer s = AppRun.server();
        Rec u = user(s);
        Activity fb = open(mine(), R.id.mine_feedback);
        tap(fb, R.id.head_vRight);
        assertEquals("意见内容不能为空！", toast());
        ((EditText) fb.findViewById(R.id.et_desc)).getText().append("电梯经常停运");
        assertEquals("6/200", text(fb, R.id.tv_num));
        tap(fb, R.id.head_vRight);
        assertEquals("提交成功，感谢您的反馈", toast());
        Rec row = s.db().find("feedback", "uid", u.s("id"));
        assertEquals("电梯经常停运", row.s("content"));
        // The feedback carries the hid of the user's seeded house, "1".
        assertEquals("1", row.s("hid"));
    }

    @Test
    public void j57_customerServiceOnQq() {
        AppRun.server();
        user(AppRun.server());
        Activity kefu = open(mine(), R.id.tv_qq);
        RecyclerView rv = kefu.findViewById(R.id.l_recycler_view);
        assertTrue(AppRun.texts(rv).contains("在线客服小安"));
        // The first row starts QQ's chat view with the service account's uin.
        tap(rv.getChildAt(0));
        Intent qq = shadowOf(kefu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, qq.getAction());
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=800012345", qq.getDataString());
    }

    @Test
    public void j58_serviceManager() {
        BackendServer s = AppRun.server();
        user(s);
        Activity sm = open(mine(), R.id.tv_service);
        // The manager's name and title come from the backend for village "1".
        assertEquals("赵敏", text(sm, R.id.tv_name));
        assertEquals("幸福家园服务主管", text(sm, R.id.tv_title));
        tap(sm, R.id.tv_wechat);
        ClipboardManager cm = (ClipboardManager) sm.getSystemService(Context.CLIPBOARD_SERVICE);
        // Tapping the WeChat item copies the manager's WeChat id to the clipboard.
        assertEquals("zhaomin_service", cm.getPrimaryClip().getItemAt(0).getText().toString());
        // Closes the dialog shown after copying so the next tap reaches the activity.
        ShadowDialog.getLatestDialog().dismiss();
        tap(sm, R.id.tv_message);
        Intent sms = shadowOf(sm).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:13700000011", sms.getDataString());

        // A second user in village "2" logs in and gets a new Mine tab.
        user(s, "2");
        open(mine(), R.id.tv_service);
        // Village "2" has no service manager, so a toast shows instead of the screen opening.
        assertEquals("暂未分配服务主管", toast());
    }

    @Test
    public void j59_settings() throws Exception {
        BackendServer s = AppRun.server();
        Rec u = user(s);
        Context app = RuntimeEnvironment.getApplication();
        com.bumptech.glide.Glide.tearDown(); // Glide outlives a test; this test's cache folder is new
        File cache = new File(app.getCacheDir(), "image_manager_disk_cache");
        cache.mkdirs();
        // 4096 bytes in the image cache, so the size shown before clearing is not zero.
        Files.write(new File(cache, "old.0").toPath(), new byte[4096]);
        MainActivity main = mine();
        tap(main, R.id.setting);
        // The Mine tab starts settings for a result; the test builds SettingActivity itself from
        // that intent.
        Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
        Activity set = Robolectric.buildActivity(SettingActivity.class, started).setup().get();
        until(() -> text(set, R.id.setting_tel).length() > 0);
        assertEquals("01065001234", text(set, R.id.setting_tel));
        // The shown cache size must not start with "0" while the file exists.
        assertFalse(text(set, R.id.setting_cache).startsWith("0"));
        tap(set, R.id.clear_cache);
        assertEquals("清理完成", toast());
        // After clearing, the size shown is expected to start with "0".
        assertTrue(text(set, R.id.setting_cache).startsWith("0"));

        android.widget.CheckBox push = set.findViewById(R.id.push_check);
        assertTrue(push.isChecked());
        // Unchecking the box must turn push off on the backend record.
        tap(push);
        assertEquals("false", u.s("android_push"));

        // CALL_PHONE is granted first so confirming the dialog starts the call.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CALL_PHONE);
        tap(set, R.id.kefu);
        Dialog call = ShadowDialog.getLatestDialog();
        assertEquals("拨打01065001234", ((TextView) call.findViewById(R.id.tel)).getText().toString());
        tap(call.findViewById(R.id.tel));
        assertEquals("tel:01065001234", shadowOf(set).getNextStartedActivity().getDataString());

        Activity about = open(set, R.id.about);
        assertTrue(about instanceof ServiceAgreementWebActivity);
        // Opens the web screen with the bundle value "8" under SERVICE_AGREEMENT.
        assertEquals("8", about.getIntent().getBundleExtra(BaseActivity.BUNDLE).getString("SERVICE_AGREEMENT"));

        tap(set, R.id.setting_update);
        // The version check replies asynchronously, so this waits for its toast.
        until(() -> "已是最新版本！".equals(toast()));
        assertEquals("已是最新版本！", toast());

        tap(set, R.id.btn_exit);
        assertEquals(LoginActivity.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());
        // The result code tells the opener that the user logged out.
        assertEquals(SettingActivity.LOGOUT, shadowOf(set).getResultCode());
        // Logging out clears the stored user data.
        assertEquals("", MyApplication.myShare.getString("USERDATA"));
    }

    @Test
    public void j55_pushMessageNotifiesAndOpensMessages() {
        BackendServer s = AppRun.server();
        user(s);
        Context app = RuntimeEnvironment.getApplication();
        String pkg = app.getPackageName();
        // The registration broadcast goes first, carrying the id JPushInterface reports, before a
        // message arrives.
        app.sendBroadcast(new Intent("cn.jpush.android.intent.REGISTRATION").addCategory(pkg).setPackage(pkg)
                .putExtra("cn.jpush.android.REGISTRATION_ID", cn.jpush.android.api.JPushInterface.getRegistrationID(app)));
        app.sendBroadcast(new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED").addCategory(pkg).setPackage(pkg)
                .putExtra("cn.jpush.android.TITLE", "您的订单已发货").putExtra("cn.jpush.android.MESSAGE", "订单已发货")
                .putExtra("cn.jpush.android.EXTRA", "{\"sound\":\"messageMusic.mp3\"}"));
        AppRun.settle();
        android.app.NotificationManager nm = (android.app.NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The first notification posted must use the app's channel and the pushed title.
        android.app.Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("您的订单已发货", n.extras.getString(android.app.Notification.EXTRA_TITLE));
        assertEquals("channel_jialebang", n.getChannelId());

        app.sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").addCategory(pkg).setPackage(pkg)
                .putExtra("cn.jpush.android.EXTRA", "{}"));
        AppRun.settle();
        // The list is started from the application context, so it is read from the application's
        // shadow.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(com.torvero.jialebang.ui.mine.MessageListActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void j60_picturesSwipeAndSave() {
        user(AppRun.server());
        // a goods detail: its pictures come from the app's fixed picture host, here the stand-in
        Activity goods = Robolectric.buildActivity(com.torvero.jialebang.ui.goods.GoodsDetailActivity.class, new Intent().putExtra("gid", "1")).setup().get();
        android.view.ViewGroup banner = (android.view.ViewGroup) ((android.view.ViewGroup) goods.findViewById(R.id.banner_main_default)).getChildAt(0);
        // Waits until the first banner page holds an image that did not come from the b40_image
        // placeholder, meaning the picture has loaded.
        until(() -> banner.getChildCount() > 0 && shadowOf(((android.widget.ImageView) banner.getChildAt(0)).getDrawable()).getCreatedFromResId() != R.mipmap.b40_image);
        android.widget.ImageView first = (android.widget.ImageView) banner.getChildAt(0);
        assertTrue(first.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
        assertTrue(shadowOf(first.getDrawable()).getCreatedFromResId() != R.mipmap.b40_image);
        tap(first);
        Activity img = AppRun.next(goods);
        // The counter shows the position out of the two pictures, 1/2 on the first.
        assertTrue(screen(img).contains("1/2"));
        androidx.viewpager.widget.ViewPager pager = img.findViewById(R.id.image_vPager);
        pager.setCurrentItem(1);
        AppRun.settle();
        assertTrue(screen(img).contains("2/2"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE);
        View photo = pager.getChildAt(1);
        // Page children need not be in position order, so this picks the child whose left edge
        // matches the scroll, the page on screen; child 1 is the default.
        for (int i = 0; i < pager.getChildCount(); i++)
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) photo = pager.getChildAt(i);
        // A long press opens the save dialog.
        photo.performLongClick();
        Dialog save = ShadowDialog.getLatestDialog();
        assertTrue(save instanceof com.torvero.jialebang.ui.dialog.SaveDialog);
        tap(save.findViewById(R.id.save_btnSave));
        // Saving is asynchronous; String.valueOf handles there being no toast yet.
        until(() -> String.valueOf(toast()).startsWith("图片已保存到"));
        String dir = toast().substring("图片已保存到".length());
        // The saved file is named by the md5 of the picture's path plus .jpg; a nonzero length
        // means it was written.
        assertTrue(new File(dir, com.torvero.jialebang.utils.SignUtils.md5("files/seed/g1b.png") + ".jpg").length() > 0);
    }
}
