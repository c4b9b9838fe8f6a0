/*
 * End-to-end Robolectric tests for car washing, wash and repair orders, the user's cars, repair
 * reports, property bills and payment orders. Each test adds records to the local server's Store,
 * logs in through the real login screen and drives the app with taps spaced 600 ms apart so the
 * app's fast-click check lets them through. It then checks both the screen texts and the server's
 * records. The Rec returned by Store.add is read again after the app's requests, so the server
 * updates that same record in place. Helpers find views by their exact text, climb to the
 * RecyclerView row that holds them and start whichever activity a screen last asked for.
 */
package com.torvero.jialebang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torvero.jialebang.common.MyApplication;
import com.torvero.jialebang.ui.MainActivity;
import com.torvero.jialebang.ui.address.HistoryPayActivity;
import com.torvero.jialebang.ui.mine.car.MineCarActivity;
import com.torvero.jialebang.ui.order.MineOrderActivity;
import com.torvero.jialebang.ui.order.washcar.WashCarOrderNewDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;
import stubserver.Rec;
import stubserver.Store;

/** J26–J33: car wash, wash orders, my cars, repairs, repair orders, property bills, payment history and orders. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class CarAndPropertyJobsTest {
    /**
     * Static, like the server AppRun keeps, so the same Store and its records carry over from one
     * test to the next in a run; newUser sets it before any helper that uses it.
     */
    private static BackendServer server;
    /**
     * The user newUser made last; tests mostly keep their own copy from its return value.
     */
    private Rec user;

    /** A user of 1340000xxxx with a verified house of their own in 幸福家园, logged in through the app. */
    private Rec newUser() {
        server = AppRun.server();
        // Storage and camera are granted up front so the app's permission checks pass when a test
        // picks a photo (car picture, bank transfer receipt).
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA);
        Store db = server.db();
        String phone;
        int n = 1;
        // Takes the first free number upward from 13400000001, because earlier tests' users stay
        // in the Store. For example, if ...0001 and ...0002 exist, the loop ends on ...0003 with n
        // already at 4, so the nickname is 车主4 and the room name 94.
        do phone = String.format("1340000%04d", n++); while (db.find("users", "tel", phone) != null);
        user = db.add("users", Rec.of("tel", phone, "pw", "pass1234", "user_nickname", "车主" + n, "true_name", "张伟", "user_sex", "1",
                "user_avatar", "", "user_coin", "0.00", "user_coins", "0.00", "perfect", true, "openid", "", "third_type", ""));
        // The room name "9" + n differs for each new user, and owner_tel ties the room to this
        // phone.
        Rec room = db.add("rooms", Rec.of("building_id", "1", "unit_id", "1", "room_name", "9" + n, "owner_tel", phone));
        // The house is verified (auth "1") and default. washRulesHouseGateExtrasAndFreeCoupon sets
        // auth to "0" to reach the house-review message instead of the wash screen.
        db.add("houses", Rec.of("uid", user.s("id"), "name", "张伟", "phone", phone, "city_id", "1", "village_id", "1", "hid", "1",
                "unit_id", "1", "room_id", room.s("id"), "auth", "1", "is_default", "1", "identify", "1"));
        // the uptime clock starts again with each test while the app keeps its last click time
        com.torvero.jialebang.utils.AppUtil.isFastClick();
        // The isFastClick call above records the current time; waiting 600 ms keeps the login
        // button's click out of the 500 ms window.
        AppRun.wait(600);
        AppRun.logIn(phone, "pass1234");
        String tel = phone;
        // The login reply is saved asynchronously, so this waits until the stored USERDATA holds
        // the phone; String.valueOf turns a missing value into "null" instead of throwing.
        until(() -> String.valueOf(MyApplication.myShare.getString("USERDATA")).contains(tel));
        return user;
    }

    /** MainActivity as the start leads to it, the home tab showing. */
    private Activity home() {
        // Built directly because logIn drops the MainActivity the login started.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home tab stores the village info when its request answers; j32BillHistoryByType
        // later passes that same value to HistoryPayActivity.
        until(() -> MyApplication.getApp().getValue("HOMEFRAGMENT_VILLAGEINFO") != null);
        AppRun.wait(600);
        return main;
    }

    /** Settles until the condition holds (a slow reply may come after one settle). */
    private static void until(java.util.function.BooleanSupplier done) {
        // Gives up silently after 40 settles, so a condition that never holds shows up only in the
        // assertion after it; start() passes a condition that is always false to run all 40.
        for (int i = 0; i < 40 && !done.getAsBoolean(); i++) AppRun.settle();
    }

    /** A tap, as a user makes it: not within 500 ms of the last one (AppUtil.isFastClick). */
    private static void click(Activity a, int id) {
        tap(a.findViewById(id));
    }

    /**
     * wait(600) moves the main looper clock on 600 ms before each click, past the 500 ms
     * fast-click window; settle() then lets the click's requests answer.
     */
    private static void tap(View v) {
        AppRun.wait(600);
        v.performClick();
        AppRun.settle();
    }

    /** Starts the activity that {@code from} started last; the controller lets a test send it back to the front. */
    private static ActivityController<? extends Activity> next(Activity from) {
        // Unlike AppRun.next there is no null check: if nothing was started, the intent is null
        // and getComponent throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // setup() runs create, start and resume. The controller is returned so placeAndSlot
            // can pause and resume the wash screen when the map screen is done.
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
            AppRun.settle();
            return c;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Only a user's first car is stored as default ("1"); later ones get "0".
     * j28MyCarsAddDefaultDelete relies on this when it moves the default to the second car.
     */
    private static Rec car(Rec u, String num) {
        return server.db().add("cars", Rec.of("car_uid", u.s("id"), "car_num", num, "car_brand_id", "1", "car_type_id", "1", "car_colour", "白色",
                "car_user", "张伟", "car_sex", "1", "car_age", "80后", "car_type", "1", "car_img", "", "buy_time", "1700000000000",
                "is_default", server.db().where("cars", "car_uid", u.s("id")).isEmpty() ? "1" : "0"));
    }

    /**
     * An 8x8 all-black JPEG in a temp file, handed to the app as a picked image through its file
     * Uri.
     */
    private static java.io.File photo() {
        try {
            java.io.File f = java.io.File.createTempFile("car", ".jpg");
            javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", f);
            return f;
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Null while no toast has been shown, which is why the waits compare with the expected text on
     * the left of equals.
     */
    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The car's place picked on the map, then the first free time slot; returns the slot. */
    private static String placeAndSlot(ActivityController<? extends Activity> c) {
        // Opens the map screen, confirms the place, then pauses and resumes the wash screen as the
        // system would when it comes back to the front. Then it types the parking spot, ticks
        // cb_wash_order, opens the time picker and accepts its first slot; bookWash compares the
        // slot text with the order's booking_time.
        Activity wash = c.get();
        click(wash, R.id.tv_location);
        Activity map = AppRun.next(wash);
        click(map, R.id.location_btn);
        c.pause().resume();
        ((EditText) wash.findViewById(R.id.et_location)).setText("B2层018车位");
        click(wash, R.id.cb_wash_order);
        click(wash, R.id.iv_arrow1);
        click(wash, R.id.tv_finish);
        return ((TextView) wash.findViewById(R.id.tv_select_time)).getText().toString();
    }

    /** Picks the user's first usable coupon on CouponActivity (type 2). */
    private static void coupon(Activity wash) {
        click(wash, R.id.rl_coupon);
        Activity coupons = AppRun.next(wash);
        // The coupon list is the recycler inside the activity's first fragment; clicking row 0
        // picks the first coupon shown.
        RecyclerView list = ((androidx.fragment.app.FragmentActivity) coupons).getSupportFragmentManager().getFragments().get(0)
                .getView().findViewById(R.id.recycler_view);
        list.getChildAt(0).performClick();
        AppRun.settle();
    }

    /**
     * Valid from today (the ISO date with its dashes turned into dots) to the end of 2099.
     * is_limit is the minimum spend: coupon(u, "10", "30") takes 10 off a total of at least 30,
     * and coupon(u, "0", "0") is the free coupon shown as 免单.
     */
    private static Rec coupon(Rec u, String price, String limit) {
        return server.db().add("coupons", Rec.of("uid", u.s("id"), "title", "洗车券", "price", price, "coupon_type", "洗车优惠券",
                "limit", "满" + limit + "元可用", "is_limit", limit, "start_time", java.time.LocalDate.now().toString().replace('-', '.'),
                "end_time", "2099.12.31", "used", "0"));
    }

    @Test
    public void j26BookCarWash() {
        // 朗逸 is a standard car, 途观 a larger one: each booked, charged and shown at its own size's price
        bookWash("1", "朗逸", 60);
        // Each call makes a new user through newUser, so the two bookings' orders, coupons and
        // wallets stay apart.
        bookWash("2", "途观", 72);
    }

    private void bookWash(String model, String name, int price) {
        // Changing the Rec in place changes the stored user, so the wash wallet holds 200.00
        // before the app reads it.
        Rec u = newUser();
        u.put("user_coin", "200.00");
        // the car as EditCarActivity sends it: the model's id, and its name as car_type
        Rec car = car(u, "京A2600" + model);
        car.put("car_type_id", model);
        car.put("car_type", name);
        Rec coupon = coupon(u, "10", "30");
        Activity main = home();
        click(main, R.id.cv_wash);
        ActivityController<? extends Activity> c = next(main);
        Activity wash = c.get();
        assertTrue(AppRun.texts(wash.getWindow().getDecorView()).contains("京A2600" + model));
        ((RecyclerView) wash.findViewById(R.id.recyclerView_type)).getChildAt(1).performClick();
        AppRun.wait(600);
        assertEquals(price + ".00", ((TextView) wash.findViewById(R.id.tv_total_price)).getText().toString());
        String slot = placeAndSlot(c);
        coupon(wash);
        String total = ((TextView) wash.findViewById(R.id.tv_total_price)).getText().toString();
        click(wash, R.id.go_pay);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        // The booking's reply comes later; peek leaves the started intent in place for AppRun.next
        // to take.
        until(() -> shadowOf(wash).peekNextStartedActivity() != null);
        Activity pay = AppRun.next(wash);
        Rec order = server.db().find("wash_orders", "uid", u.s("id"));
        assertEquals(slot, order.s("booking_time"));
        assertEquals(total, order.s("total"));
        // The server marks the coupon used when the order is placed, before any payment.
        assertEquals("1", coupon.s("used"));
        assertEquals(order.s("order_num"), pay.getIntent().getBundleExtra("TAG_BUNDLE").getString("order_num"));
        // 精致洗车 at the car's price, twice that at weekends, less the 10 coupon
        java.time.DayOfWeek day = java.time.LocalDate.parse(slot.substring(0, 10)).getDayOfWeek();
        assertEquals((day.getValue() >= 6 ? 2 * price : price) - 10 + ".00", total);
        // paid from the wash wallet: the amount the booking screen showed
        click(pay, R.id.rb_1);
        click(pay, R.id.tv_pay);
        assertEquals("1", order.s("is_pay"));
        // For example, a total of 50.00 leaves 150.00 of the 200.00; Locale.ROOT keeps the decimal
        // point a dot.
        assertEquals(String.format(java.util.Locale.ROOT, "%.2f", 200 - Double.parseDouble(total)), u.s("user_coin"));
        // the order's detail lists the service at the same price
        Activity detail = Robolectric.buildActivity(WashCarOrderNewDetailsActivity.class, new Intent().putExtra("did", order.s("id"))).setup().get();
        AppRun.settle();
        assertTrue(screen(detail), screen(detail).contains("精致洗车(¥" + price + ")") && screen(detail).contains("¥" + total));
    }

    /** The TextView showing exactly this text, searched from v down. */
    private static TextView find(View v, String text) {
        // Depth-first, returning the first shown TextView whose whole text matches; a hidden copy
        // of the same text is passed over.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) return (TextView) v;
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((android.view.ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        return null;
    }

    /**
     * Collects NumberPickers in tree order without looking inside them, so the list holds only the
     * outer wheels.
     */
    private static void wheels(View v, java.util.List<android.widget.NumberPicker> out) {
        if (v instanceof android.widget.NumberPicker) out.add((android.widget.NumberPicker) v);
        else if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) wheels(((android.view.ViewGroup) v).getChildAt(i), out);
    }

    /** The list row (an item of a RecyclerView) holding the view. */
    private static View row(View v) {
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        // v is now the RecyclerView's direct child, the item view whose ids (order, cancel,
        // btnDelete and the like) the tests look up.
        return v;
    }

    private static String screen(Activity a) {
        return AppRun.texts(a.getWindow().getDecorView());
    }

    /**
     * Puts the single key/value into the TAG_BUNDLE extra; until(() -> false) always runs all 40
     * settles, so the list's requests have answered before the screen is read.
     */
    private static Activity start(Class<? extends Activity> cls, String key, String value) {
        android.os.Bundle b = new android.os.Bundle();
        b.putString(key, value);
        Activity a = Robolectric.buildActivity(cls, new Intent().putExtra("TAG_BUNDLE", b)).setup().get();
        until(() -> false);
        return a;
    }

    /**
     * A paid order for one wash service, booked now, paid from the balance for 30.00; only its
     * status varies between tests.
     */
    private static Rec washOrder(Rec u, Rec car, String status) {
        return server.db().add("wash_orders", Rec.of("uid", u.s("id"), "kind", "wash", "order_num", "W" + System.nanoTime(), "village_id", "1",
                "car_id", car.s("id"), "car_address", "B2层", "coordinate", "39.92,116.46", "business_ids", new java.util.ArrayList<>(java.util.List.of("1")),
                "booking_time", "", "booking", String.valueOf(System.currentTimeMillis()), "remark", "", "imgs", new java.util.ArrayList<>(),
                "total", "30.00", "machine_id", "1", "status", status, "is_pay", "1", "pay_type", "balance", "add_time", "2026-01-01 10:00:00"));
    }

    @Test
    public void j27WashOrdersCancelConfirmDetail() {
        Rec u = newUser();
        Rec car = car(u, "京A27001");
        // Status "4" is listed as 待服务 and "-6" as 已服务, as the assertion below checks.
        Rec waiting = washOrder(u, car, "4"), done = washOrder(u, car, "-6");
        home();
        Activity orders = start(MineOrderActivity.class, "page_type", "WASHCARORDERTYPE");
        String t = screen(orders);
        assertTrue(t, t.contains("订单号：" + waiting.s("order_num")) && t.contains("待服务") && t.contains("已服务") && !t.contains("暂无订单"));
        // the served one's detail
        tap(row(find(orders.getWindow().getDecorView(), "订单号：" + done.s("order_num"))).findViewById(R.id.order));
        Activity detail = AppRun.next(orders);
        t = screen(detail);
        assertTrue(t, t.contains(done.s("order_num")) && t.contains("京A27001"));
        // the car on the map, and the ways to get there
        click(detail, R.id.ll_addr);
        Activity map = AppRun.next(detail);
        // head_vRight opens a dialog listing map apps; Amap (gaode) is not installed under
        // Robolectric, so choosing it only shows a toast.
        click(map, R.id.head_vRight);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.gaode));
        assertEquals("未检测到高德地图！", toast());
        // cancel the one waiting: paid from the wash wallet, the money goes back
        tap(row(find(orders.getWindow().getDecorView(), "订单号：" + waiting.s("order_num"))).findViewById(R.id.cancel));
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_confirm).performClick();
        until(() -> "订单已取消".equals(toast()));
        assertEquals("-1", waiting.s("status"));
        // The user started with a 0.00 wallet, so the 30.00 refund leaves exactly 30.00.
        assertEquals("30.00", u.s("user_coin"));
        // confirm the one served
        tap(row(find(orders.getWindow().getDecorView(), "订单号：" + done.s("order_num"))).findViewById(R.id.confirm));
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_confirm).performClick();
        // Confirming moves the served order from "-6" to "8".
        until(() -> done.s("status").equals("8"));
    }

    @Test
    public void j28MyCarsAddDefaultDelete() {
        Rec u = newUser();
        Rec first = car(u, "京A28001");
        home();
        Activity cars = start(MineCarActivity.class, "x", "");
        assertTrue(screen(cars).contains("京A28001"));
        click(cars, R.id.add_car);
        ActivityController<? extends Activity> ec = next(cars);
        Activity edit = ec.get();
        // Saving before any photo is chosen must stop at the photo check.
        click(edit, R.id.add_car);
        assertEquals("请上传车辆照片！", toast());
        click(edit, R.id.img_picture);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.save_btnAlbum));
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        // The album button started an activity for a result; the test answers it with RESULT_OK
        // and the temp JPEG.
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(photo())));
        AppRun.settle();
        ((EditText) edit.findViewById(R.id.et_carnum)).setText("京B28002");
        click(edit, R.id.car_type);
        Activity brands = AppRun.next(edit);
        // Tapping the 丰田 row opens its model list, and 卡罗拉 is chosen there; the saved car later
        // shows brand id 2 and model id 3 from this pick.
        tap(row(find(brands.getWindow().getDecorView(), "丰田")));
        Activity models = AppRun.next(brands);
        tap(find(models.getWindow().getDecorView(), "卡罗拉"));
        click(edit, R.id.edit_car_title);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.men));
        click(edit, R.id.edit_car_age);
        click(edit, R.id.tv_finish);
        ((EditText) edit.findViewById(R.id.et_carcorol)).setText("黑色");
        ((EditText) edit.findViewById(R.id.et_name)).setText("张先生");
        click(edit, R.id.add_car);
        // A successful save closes the edit form, so its finishing is the sign that the reply has
        // arrived.
        until(edit::isFinishing);
        assertEquals("添加成功", toast());
        Rec added = server.db().find("cars", "car_num", "京B28002");
        assertEquals("2", added.s("car_brand_id"));
        assertEquals("3", added.s("car_type_id"));
        assertTrue(added.s("car_img").startsWith("files/"));
        // 男 is sent as its code, as the edit form sends it
        assertEquals("1", added.s("car_sex"));
        // back on the list: the new car as default, then the first one deleted
        ActivityController<? extends Activity> lc = Robolectric.buildActivity(MineCarActivity.class).setup();
        cars = lc.get();
        until(() -> screen(lc.get()).contains("京B28002"));
        // Row texts join the plate and the colour with two spaces.
        View second = row(find(cars.getWindow().getDecorView(), "车牌号：京B28002  黑色"));
        tap(second.findViewById(R.id.empty_check));
        // Making the second car default is checked on the server, where the first car drops to
        // "0".
        until(() -> "1".equals(added.s("is_default")));
        assertEquals("0", first.s("is_default"));
        // edit it: the form comes filled in
        tap(second.findViewById(R.id.btnEdit));
        edit = AppRun.next(cars);
        // The stored sex code "1" comes back on the form as 男.
        assertEquals("男", ((TextView) edit.findViewById(R.id.sextv)).getText().toString());
        ((EditText) edit.findViewById(R.id.et_carcorol)).setText("银色");
        click(edit, R.id.add_car);
        until(() -> "修改成功".equals(toast()));
        assertEquals("银色", added.s("car_colour"));
        // delete the first
        tap(row(find(cars.getWindow().getDecorView(), "车牌号：京A28001  白色")).findViewById(R.id.btnDelete));
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_confirm).performClick();
        until(() -> "删除成功".equals(toast()));
        // After the delete the server has no car with that plate at all.
        assertEquals(null, server.db().find("cars", "car_num", "京A28001"));
        assertTrue(screen(cars).contains("车牌号：京B28002"));
        assertTrue(!screen(cars).contains("京A28001"));
    }

    @Test
    public void j28SecondModelListSendsThePick() {
        newUser();
        home();
        java.util.List<com.torvero.jialebang.ui.mine.car.CarEvent> picked = new java.util.ArrayList<>();
        // Subscribed before the screen is built, so the event sent on the pick is caught.
        io.reactivex.disposables.Disposable d = com.torvero.jialebang.data.retrofit.RxBus.getDefault()
                .toObservable(com.torvero.jialebang.ui.mine.car.CarEvent.class).subscribe(picked::add);
        android.os.Bundle b = new android.os.Bundle();
        b.putString("id", "2");
        b.putString("pid", "2");
        Activity models = Robolectric.buildActivity(com.torvero.jialebang.ui.mine.car.CarModel2Activity.class,
                new Intent().putExtra("TAG_BUNDLE", b)).setup().get();
        until(() -> find(models.getWindow().getDecorView(), "卡罗拉") != null);
        tap(row(find(models.getWindow().getDecorView(), "卡罗拉")));
        // Disposed right after the tap, so the list holds only the event from this one pick.
        d.dispose();
        assertEquals(1, picked.size());
        assertEquals("2", picked.get(0).getcar_brand_id());
        assertEquals("3", picked.get(0).getcar_type_id());
        assertEquals("卡罗拉", picked.get(0).getcar_type());
        // The model list closes itself once the pick is sent.
        assertTrue(models.isFinishing());
    }

    @Test
    public void j29ReportRepairPayOnline() {
        Rec u = newUser();
        Activity main = home();
        click(main, R.id.cv_repair);
        // the screen's own start-up click (private repair) must not fall within 500 ms of the tap
        AppRun.wait(600);
        Activity repair = AppRun.next(main);
        // The repair types load from the server, so the test waits until the 水管维修 entry is shown.
        until(() -> find(repair.getWindow().getDecorView(), "水管维修") != null);
        tap(row(find(repair.getWindow().getDecorView(), "水管维修")).findViewById(R.id.ll_main));
        click(repair, R.id.tv_submit);
        // Submitting without a visit time must stop at the time check.
        assertEquals("请您预约上门时间！", toast());
        click(repair, R.id.rl_select_private_date);
        // an hour later than the picker offers (its first time may be this very minute)
        java.util.List<android.widget.NumberPicker> wheels = new java.util.ArrayList<>();
        wheels(repair.getWindow().getDecorView(), wheels);
        // Wheel 3 is raised by one unless it already shows 23, in which case wheel 2 is raised
        // instead. For example, 14 on wheel 3 becomes 15, while 23 stays put and the wheel before
        // it moves on.
        android.widget.NumberPicker w = wheels.get(wheels.get(3).getValue() < 23 ? 3 : 2);
        // setValueInternal with notify true is called through ReflectionHelpers so the picker's
        // value-change listener runs as it would on a user's scroll.
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(w, "setValueInternal",
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(int.class, w.getValue() + 1),
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(boolean.class, true));
        tap(find(repair.getWindow().getDecorView(), "确定"));
        click(repair, R.id.ll_private_has);
        ((EditText) repair.findViewById(R.id.et_private)).setText("厨房水管漏水");
        click(repair, R.id.tv_submit);
        // Submitting opens the payment choice dialog; online payment is chosen, then confirmed.
        android.app.Dialog pay = ShadowDialog.getLatestDialog();
        tap(pay.findViewById(R.id.rl_pay_online));
        tap(pay.findViewById(R.id.tv_confirm));
        until(() -> shadowOf(repair).peekNextStartedActivity() != null);
        Activity payment = AppRun.next(repair);
        Rec order = server.db().find("repairs", "uid", u.s("id"));
        // The server prices this repair at 50.00, and d_state "1" is the state it gives a new
        // order.
        assertEquals("50.00", order.s("total"));
        assertEquals("1", order.s("d_state"));
        assertEquals("厨房水管漏水", order.s("remark"));
        assertEquals(order.s("order_num"), payment.getIntent().getBundleExtra("TAG_BUNDLE").getString("order_num"));
        assertEquals("提交成功", toast());
    }

    /**
     * A repair for the user's house with one repair type "2"; d_state and online_pay come from the
     * caller, and the order is unpaid at 60.00.
     */
    private static Rec repair(Rec u, String state, String onlinePay) {
        Rec h = server.db().find("houses", "uid", u.s("id"));
        return server.db().add("repairs", Rec.of("uid", u.s("id"), "kind", "repair", "order_num", "R" + System.nanoTime(), "house_id", h.s("id"),
                "types", new java.util.ArrayList<>(java.util.List.of("2")), "option", "1", "part_status", "2", "booking", "1900000000000",
                "remark", "插座没电", "imgs", new java.util.ArrayList<>(), "online_pay", onlinePay, "total", "60.00", "is_pay", "0", "pay_type", "",
                "d_state", state, "add_date", "2026-01-01 10:00:00"));
    }

    @Test
    public void j30RepairOrdersDetailCancelDelete() {
        Rec u = newUser();
        // State "4" with online_pay "2" is listed as 待服务, and state "1" with online_pay "1" as
        // 待付款; type "2" shows as 电路检修.
        Rec later = repair(u, "4", "2"), unpaid = repair(u, "1", "1");
        home();
        Activity orders = start(MineOrderActivity.class, "page_type", "MAINTAINACTIVITY_TYPE");
        String t = screen(orders);
        assertTrue(t, t.contains("订单号：" + later.s("order_num")) && t.contains("待服务") && t.contains("待付款") && t.contains("维修项目：电路检修"));
        // the unpaid one: pay leads to the payment screen
        tap(row(find(orders.getWindow().getDecorView(), "订单号：" + unpaid.s("order_num"))).findViewById(R.id.pay));
        assertEquals(unpaid.s("order_num"), AppRun.next(orders).getIntent().getBundleExtra("TAG_BUNDLE").getString("order_num"));
        // detail
        tap(row(find(orders.getWindow().getDecorView(), "订单号：" + later.s("order_num"))).findViewById(R.id.order));
        t = screen(AppRun.next(orders));
        assertTrue(t, t.contains(later.s("order_num")) && t.contains("插座没电"));
        // cancel, then delete
        tap(row(find(orders.getWindow().getDecorView(), "订单号：" + later.s("order_num"))).findViewById(R.id.cancel));
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_confirm).performClick();
        until(() -> "订单已取消".equals(toast()));
        // Cancelling sets d_state to "-2".
        assertEquals("-2", later.s("d_state"));
        // Waits for the list to refresh with the cancelled state before looking for the row's
        // delete button.
        until(() -> find(orders.getWindow().getDecorView(), "取消订单") != null);
        tap(row(find(orders.getWindow().getDecorView(), "订单号：" + later.s("order_num"))).findViewById(R.id.del));
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_confirm).performClick();
        until(() -> "删除成功".equals(toast()));
        assertEquals(null, server.db().find("repairs", "order_num", later.s("order_num")));
        // an evaluated order's detail shows its rating
        Rec rated = repair(u, "9", "2");
        // State "9" with a score, time and text is an evaluated order; the detail must show the
        // text and the score time.
        rated.putAll(Rec.of("score", "4", "score_time", "2026-01-02 10:00:00", "score_text", "修得很快"));
        Activity detail = Robolectric.buildActivity(com.torvero.jialebang.ui.order.maintain.MaintainOrderDetailsActivity.class,
                new Intent().putExtra("repairs_id", rated.s("order_num"))).setup().get();
        until(() -> screen(detail).contains("修得很快"));
        assertTrue(screen(detail).contains("2026-01-02 10:00:00"));
    }

    @Test
    public void j26MapKeepsTheDraggedPlace() {
        newUser();
        Activity map = Robolectric.buildActivity(com.torvero.jialebang.ui.map.SelectLocationActivity.class).setup().get();
        AppRun.wait(500);
        View mv = map.findViewById(R.id.mapview);
        long t = android.os.SystemClock.uptimeMillis();
        // All three events share the down time t: a press at (100, 100), a move to (100, 300) and
        // a release there, a 200-pixel drag straight down.
        mv.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, 100, 0));
        mv.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_MOVE, 100, 300, 0));
        mv.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_UP, 100, 300, 0));
        // the phone's fixes go on arriving while the user reads the place's name
        AppRun.wait(1500);
        click(map, R.id.location_btn);
        // The saved value is comma-separated; its second field, read as a number, must be above
        // 39.916 after the drag.
        String[] saved = ((String) MyApplication.getApp().getValue("CARLOCATION_ADDRESS")).split(",");
        assertTrue(saved[1], Double.parseDouble(saved[1]) > 39.916);
    }

    @Test
    public void j31PayWaterBillByBankTransfer() {
        Rec u = newUser();
        Activity main = home();
        click(main, R.id.cv_pay);
        Activity bills = AppRun.next(main);
        until(() -> find(bills.getWindow().getDecorView(), "水费") != null);
        String t = screen(bills);
        assertTrue(t, t.contains("物业费") && t.contains("停车费"));
        // the parking fee needs a car
        tap(row(find(bills.getWindow().getDecorView(), "停车费")));
        Activity parking = AppRun.next(bills);
        click(parking, R.id.tv_pay);
        assertTrue(AppRun.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("暂无车辆缴费信息"));
        tap(row(find(bills.getWindow().getDecorView(), "水费")));
        Activity detail = AppRun.next(bills);
        click(detail, R.id.tv_pay);
        Activity fee = AppRun.next(detail);
        // The card payment option appears only once the bill's amount has loaded.
        until(() -> fee.findViewById(R.id.cb_pay_card_container).isShown());
        assertTrue(screen(fee).contains("¥45.00"));
        click(fee, R.id.cb_pay_card);
        click(fee, R.id.tv_submit);
        // Choosing bank transfer without a receipt must stop at the receipt check.
        assertEquals("请上传凭证！", toast());
        RecyclerView pics = fee.findViewById(R.id.recycler_view);
        // The picture list's add cell opens the photo source dialog.
        tap(pics.findViewById(R.id.ivPicture));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.save_btnAlbum));
        Intent pick = shadowOf(fee).getNextStartedActivityForResult().intent;
        shadowOf(fee).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(photo())));
        // A delete button on the picture cell shows that the picked image has been added to the
        // list.
        until(() -> pics.findViewById(R.id.ivDelete) != null && pics.findViewById(R.id.ivDelete).isShown());
        click(fee, R.id.tv_submit);
        until(() -> "提交成功".equals(toast()));
        Rec order = server.db().find("bill_orders", "uid", u.s("id"));
        assertEquals("45.00", order.s("total"));
        assertEquals("bank", order.s("pay_type"));
        assertTrue(order.s("img").contains("files/"));
        // The component's short class name may be fully qualified or start with a dot; the regex
        // keeps only the part after the last dot.
        assertEquals("MineOrderActivity", shadowOf(fee).getNextStartedActivity().getComponent().getShortClassName().replaceAll(".*\\.", ""));
    }

    /**
     * pay_type is "bank" only for a paid order (isPay "1"); all times are millisecond timestamps.
     */
    private static Rec billOrder(Rec u, String payid, String total, String isPay) {
        Rec h = server.db().find("houses", "uid", u.s("id"));
        return server.db().add("bill_orders", Rec.of("uid", u.s("id"), "kind", "bill", "order_num", "B" + System.nanoTime(), "bill_id", "",
                "payid", payid, "pay_title", "水费", "house_id", h.s("id"), "room_id", h.s("room_id"), "total", total, "is_pay", isPay,
                "pay_type", "1".equals(isPay) ? "bank" : "", "pay_time", "1765929600000", "img", "", "start_time", "1764547200000",
                "end_time", "1767225599999", "o_addr_name", "张伟", "o_addr_tel", u.s("tel"), "status", "1", "add_time", "1765929600000"));
    }

    @Test
    public void j32BillHistoryByType() {
        Rec u = newUser();
        billOrder(u, "3", "45.00", "1");
        home();
        // where a paid bill leads (Router.route2billsHistory): the house and the bill type's tab
        android.os.Bundle b = new android.os.Bundle();
        // The same village info the home tab stored is passed as the house, with page 2 as the tab
        // to open.
        b.putSerializable("data", (java.io.Serializable) MyApplication.getApp().getValue("HOMEFRAGMENT_VILLAGEINFO"));
        b.putSerializable("page", 2);
        Activity history = Robolectric.buildActivity(HistoryPayActivity.class, new Intent().putExtra("TAG_BUNDLE", b)).setup().get();
        until(() -> find(history.getWindow().getDecorView(), "45.00") != null);
        String t = screen(history);
        assertTrue(t, t.contains("水费") && t.contains("张伟"));
    }

    @Test
    public void j33PropertyPaymentOrdersPayDelete() {
        Rec u = newUser();
        // The paid order is a 45.00 bill with payid "3"; the unpaid one is a 2400.00 bill with
        // payid "1".
        Rec paid = billOrder(u, "3", "45.00", "1"), unpaid = billOrder(u, "1", "2400.00", "0");
        home();
        Activity orders = start(MineOrderActivity.class, "page_type", "COMMUNITYAVAIABLEACTIVITY");
        until(() -> find(orders.getWindow().getDecorView(), "订单号：" + paid.s("order_num")) != null);
        View row = row(find(orders.getWindow().getDecorView(), "订单号：" + unpaid.s("order_num")));
        assertEquals("未缴费", ((TextView) row.findViewById(R.id.state)).getText().toString());
        assertEquals("成功", ((TextView) row(find(orders.getWindow().getDecorView(), "订单号：" + paid.s("order_num")))
                .findViewById(R.id.state)).getText().toString());
        // detail of the paid one
        tap(row(find(orders.getWindow().getDecorView(), "订单号：" + paid.s("order_num"))).findViewById(R.id.order));
        assertTrue(screen(AppRun.next(orders)).contains(paid.s("order_num")));
        // pay leads to the payment screen with the amount
        tap(row.findViewById(R.id.btnPay));
        android.os.Bundle pay = shadowOf(orders).getNextStartedActivity().getBundleExtra("TAG_BUNDLE");
        assertEquals(unpaid.s("order_num"), pay.getString("order_num"));
        // The payment screen gets the order number and the amount as strings in TAG_BUNDLE.
        assertEquals("2400.00", pay.getString("total_price"));
        // delete the unpaid one
        tap(row.findViewById(R.id.btnDelete));
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_confirm).performClick();
        until(() -> "删除成功".equals(toast()));
        assertEquals(null, server.db().find("bill_orders", "order_num", unpaid.s("order_num")));
    }

    @Test
    public void washRulesHouseGateExtrasAndFreeCoupon() {
        Rec u = newUser();
        Rec house = server.db().find("houses", "uid", u.s("id"));
        // With the house unverified, tapping wash must give the review message and not open the
        // wash screen.
        house.put("auth", "0");
        click(home(), R.id.cv_wash);
        assertEquals("您的房屋正在审核中，请耐心等候。", toast());
        house.put("auth", "1");
        car(u, "京A26101");
        Rec free = coupon(u, "0", "0");
        // A new MainActivity is built after the house is verified again and the car and free
        // coupon are added.
        Activity main = home();
        click(main, R.id.cv_wash);
        ActivityController<? extends Activity> c = next(main);
        Activity wash = c.get();
        // an extra that goes only with a wash
        tap(row(find(wash.getWindow().getDecorView(), "打蜡")).findViewById(R.id.check));
        assertTrue(AppRun.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("该服务需和洗车服务同时进行"));
        // time slots need the car's place
        click(wash, R.id.iv_arrow1);
        // Choosing a time slot before the car's place is set must stop at the location check.
        assertEquals("请确认车辆定位！", toast());
        ((RecyclerView) wash.findViewById(R.id.recyclerView_type)).getChildAt(0).performClick();
        placeAndSlot(c);
        // The total before any coupon, which cancelling the coupon screen must bring back.
        String full = ((TextView) wash.findViewById(R.id.tv_total_price)).getText().toString();
        coupon(wash);
        // cancelling the coupon screen puts the services' price back
        click(wash, R.id.rl_coupon);
        // tv_right on the coupon screen leaves it without picking a coupon.
        click(AppRun.next(wash), R.id.tv_right);
        assertEquals(full, ((TextView) wash.findViewById(R.id.tv_total_price)).getText().toString());
        coupon(wash);
        assertEquals("免单", ((TextView) wash.findViewById(R.id.tv_coupon)).getText().toString());
        click(wash, R.id.go_pay);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        until(() -> shadowOf(wash).peekNextStartedActivity() != null);
        // free: no payment, straight to the wash orders
        assertEquals(MineOrderActivity.class.getName(), shadowOf(wash).getNextStartedActivity().getComponent().getClassName());
        Rec order = server.db().find("wash_orders", "uid", u.s("id"));
        // The free coupon brings the total to 0.00, and the order is stored as paid, with status
        // "4", without any payment screen.
        assertEquals("0.00", order.s("total"));
        assertEquals("1", order.s("is_pay"));
        assertEquals("4", order.s("status"));
        assertEquals("1", free.s("used"));
    }

    @Test
    public void repairAndCarChecksAndExpiredLogin() throws Exception {
        Rec u = newUser();
        car(u, "京A33001");
        Activity main = home();
        click(main, R.id.cv_repair);
        AppRun.wait(600);
        Activity repair = AppRun.next(main);
        until(() -> find(repair.getWindow().getDecorView(), "水管维修") != null);
        // Submitting with no repair type chosen must stop at the type check.
        click(repair, R.id.tv_submit);
        assertEquals("请选择报修类型！", toast());
        Activity cars = start(MineCarActivity.class, "x", "");
        tap(row(find(cars.getWindow().getDecorView(), "车牌号：京A33001  白色")).findViewById(R.id.btnEdit));
        Activity edit = AppRun.next(cars);
        ((EditText) edit.findViewById(R.id.et_carnum)).setText("京A330");
        click(edit, R.id.add_car);
        assertEquals("请输入正确的车牌号！", toast());
        // signed in on another phone: this one's token is refused (998) and the app asks for a new login
        new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url(server.url() + "Api/User/login.html")
                .post(new okhttp3.FormBody.Builder().add("tel", u.s("tel")).add("pw", "pass1234").build()).build()).execute().close();
        tap(row(find(cars.getWindow().getDecorView(), "车牌号：京A33001  白色")).findViewById(R.id.btnDelete));
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_confirm).performClick();
        // A refused token clears USERDATA to "" and sets the goToMainActivity flag; the car is
        // still on the server because the delete was refused.
        until(() -> "".equals(MyApplication.myShare.getString("USERDATA")));
        assertEquals(Boolean.TRUE, MyApplication.getApp().getValue("goToMainActivity"));
        assertTrue(server.db().find("cars", "car_num", "京A33001") != null);
    }

    @Test
    public void j31OnlinePayLeftUnpaidByWeChat() {
        Rec u = newUser();
        Activity main = home();
        click(main, R.id.cv_pay);
        Activity bills = AppRun.next(main);
        until(() -> find(bills.getWindow().getDecorView(), "物业费") != null);
        tap(row(find(bills.getWindow().getDecorView(), "物业费")));
        Activity detail = AppRun.next(bills);
        click(detail, R.id.tv_pay);
        Activity fee = AppRun.next(detail);
        click(fee, R.id.tv_submit);
        // Submitting without choosing another payment method goes to WeChat Pay; the test waits
        // for the screen that follows.
        until(() -> shadowOf(fee).peekNextStartedActivity() != null);
        // the WeChat Pay stand-in answers unpaid: the order waits among the payment orders
        assertEquals(MineOrderActivity.class.getName(), shadowOf(fee).getNextStartedActivity().getComponent().getClassName());
        Rec order = server.db().find("bill_orders", "uid", u.s("id"));
        assertEquals("2400.00", order.s("total"));
        assertEquals("0", order.s("is_pay"));
        // The server keeps a prepay record under the order's number even though the order stays
        // unpaid.
        assertTrue(server.db().find("prepays", "order_num", order.s("order_num")) != null);
    }

    @Test
    public void j28PickerReturnsCarToBooking() {
        Rec u = newUser();
        car(u, "京A28101");
        car(u, "京A28102");
        Activity main = home();
        click(main, R.id.cv_wash);
        Activity wash = AppRun.next(main);
        assertTrue(screen(wash).contains("京A28101"));
        click(wash, R.id.tv_change_car);
        // Changing the car starts a screen for a result. That same intent is used to build
        // MineCarActivity, so the list knows it is picking a car.
        Intent ask = shadowOf(wash).getNextStartedActivityForResult().intent;
        Activity picker = Robolectric.buildActivity(MineCarActivity.class, ask).setup().get();
        until(() -> find(picker.getWindow().getDecorView(), "车牌号：京A28102  白色") != null);
        // Tapping the row's main layout picks that car and finishes the list.
        tap(row(find(picker.getWindow().getDecorView(), "车牌号：京A28102  白色")).findViewById(R.id.main_layout));
        assertTrue(picker.isFinishing());
        // The picker's result code and data are handed back to the wash screen as the system would
        // on return.
        shadowOf(wash).receiveResult(ask, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        AppRun.settle();
        assertTrue(screen(wash).contains("京A28102"));
    }
}
