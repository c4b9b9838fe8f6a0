package com.torvero.jialebang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.torvero.jialebang.common.MyApplication;
import com.torvero.jialebang.ui.MainActivity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;
import stubserver.Rec;
import stubserver.Store;

/** J26–J33: car wash, wash orders, my cars, repairs, repair orders, property bills, payment history and orders. */
@RunWith(RobolectricTestRunner.class)
public class CarAndPropertyJobsTest {
    private static BackendServer server;
    private Rec user;

    /** A user of 1340000xxxx with a verified house of their own in 幸福家园, logged in through the app. */
    private Rec newUser() {
        server = AppRun.server();
        Store db = server.db();
        String phone;
        int n = 1;
        do phone = String.format("1340000%04d", n++); while (db.find("users", "tel", phone) != null);
        user = db.add("users", Rec.of("tel", phone, "pw", "pass1234", "user_nickname", "车主" + n, "true_name", "张伟", "user_sex", "1",
                "user_avatar", "", "user_coin", "0.00", "user_coins", "0.00", "perfect", true, "openid", "", "third_type", ""));
        Rec room = db.add("rooms", Rec.of("building_id", "1", "unit_id", "1", "room_name", "9" + n, "owner_tel", phone));
        db.add("houses", Rec.of("uid", user.s("id"), "name", "张伟", "phone", phone, "city_id", "1", "village_id", "1", "hid", "1",
                "unit_id", "1", "room_id", room.s("id"), "auth", "1", "is_default", "1", "identify", "1"));
        AppRun.wait(600);
        AppRun.logIn(phone, "pass1234");
        until(() -> MyApplication.myShare.getString("USERDATA") != null);
        return user;
    }

    /** MainActivity as the start leads to it, the home tab showing. */
    private Activity home() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        until(() -> MyApplication.getApp().getValue("HOMEFRAGMENT_VILLAGEINFO") != null);
        AppRun.wait(600);
        return main;
    }

    /** Settles until the condition holds (a slow reply may come after one settle). */
    private static void until(java.util.function.BooleanSupplier done) {
        for (int i = 0; i < 40 && !done.getAsBoolean(); i++) AppRun.settle();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        AppRun.wait(600);
    }

    /** Starts the activity that {@code from} started last; the controller lets a test send it back to the front. */
    private static ActivityController<? extends Activity> next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
            AppRun.settle();
            return c;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Rec car(Rec u, String num) {
        return server.db().add("cars", Rec.of("car_uid", u.s("id"), "car_num", num, "car_brand_id", "1", "car_type_id", "1", "car_colour", "白色",
                "car_user", "张伟", "car_sex", "1", "car_age", "80后", "car_type", "1", "car_img", "", "buy_time", "1700000000000",
                "is_default", server.db().where("cars", "car_uid", u.s("id")).isEmpty() ? "1" : "0"));
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void j26BookCarWash() {
        Rec u = newUser();
        car(u, "京A26001");
        String today = java.time.LocalDate.now().toString().replace('-', '.');
        Rec coupon = server.db().add("coupons", Rec.of("uid", u.s("id"), "title", "洗车券", "price", "10", "coupon_type", "洗车优惠券",
                "limit", "满30元可用", "is_limit", "30", "start_time", today, "end_time", "2099.12.31", "used", "0"));
        Activity main = home();
        click(main, R.id.cv_wash);
        ActivityController<? extends Activity> c = next(main);
        Activity wash = c.get();
        assertTrue(AppRun.texts(wash.getWindow().getDecorView()).contains("京A26001"));
        ((RecyclerView) wash.findViewById(R.id.recyclerView_type)).getChildAt(1).performClick();
        AppRun.wait(600);
        assertEquals("60.00", ((TextView) wash.findViewById(R.id.tv_total_price)).getText().toString());
        // the car's place, picked on the map
        click(wash, R.id.tv_location);
        Activity map = AppRun.next(wash);
        click(map, R.id.location_btn);
        c.pause().resume();
        // a time slot
        click(wash, R.id.cb_wash_order);
        click(wash, R.id.iv_arrow1);
        System.out.println("TOAST " + toast());
        click(wash, R.id.tv_finish);
        String slot = ((TextView) wash.findViewById(R.id.tv_select_time)).getText().toString();
        // the coupon
        click(wash, R.id.rl_coupon);
        Activity coupons = AppRun.next(wash);
        RecyclerView list = ((androidx.fragment.app.FragmentActivity) coupons).getSupportFragmentManager().getFragments().get(0)
                .getView().findViewById(R.id.recycler_view);
        list.getChildAt(0).performClick();
        AppRun.settle();
        String total = ((TextView) wash.findViewById(R.id.tv_total_price)).getText().toString();
        click(wash, R.id.go_pay);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        AppRun.settle();
        Activity pay = AppRun.next(wash);
        AppRun.print(pay);
        Rec order = server.db().find("wash_orders", "uid", u.s("id"));
        assertEquals(slot, order.s("booking_time"));
        assertEquals(total, order.s("total"));
        assertEquals("1", coupon.s("used"));
        assertTrue(AppRun.texts(pay.getWindow().getDecorView()).contains(total));
    }
}
