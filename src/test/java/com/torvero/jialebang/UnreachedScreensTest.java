/*
 * Exercises app screens under Robolectric against an in-process backend whose Store the tests both
 * seed and inspect. Every test first calls newUser for a fresh logged-in user with a verified
 * house. It then drives views by id, reads the text of the view tree, checks toasts, and asserts
 * on the same Rec objects the server updates. Screens the app starts are fetched with AppRun.next.
 * Pickers started for a result are built from the captured intent and answered with receiveResult.
 * Payment clicks run with a static paid flag raised only around the click, and are then confirmed
 * through server.notifyPaid.
 */
package com.torvero.jialebang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.torvero.jialebang.common.MyApplication;
import com.torvero.jialebang.ui.MainActivity;
import com.torvero.jialebang.ui.emergencycall.EmergencyCallActivity;
import com.torvero.jialebang.ui.property.AvaiableActivity;
import com.torvero.jialebang.ui.property.EmailActivity;
import com.torvero.jialebang.ui.property.ExpressActivity;
import com.torvero.jialebang.ui.property.ExpressHistoryActivity;
import com.torvero.jialebang.utils.AppUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.BackendServer;
import stubserver.Rec;
import stubserver.Store;

/** J61–J75: the screens nothing in the app starts, each started directly with the extras its code reads. */
@RunWith(RobolectricTestRunner.class)
public class UnreachedScreensTest {
    /**
     * Set by newUser at the start of each test; the helpers and assertions share it for the rest
     * of that test.
     */
    private BackendServer server;
    /**
     * Store of the server above; records added here are what the screens load, and server-side
     * changes land in the same Rec objects.
     */
    private Store db;
    /**
     * The user and house records returned by db.add, read later to check fields the server wrote
     * into them.
     */
    private Rec user, house;

    /** A user of 1370000xxxx with a verified house in 幸福家园, logged in, the home tab shown once (it sets the current house). */
    private Rec newUser() {
        // Server, store, user and house are reassigned here, so the fields always refer to this
        // test's data.
        server = AppRun.server();
        db = server.db();
        String phone;
        int n = 1;
        // Tries suffixes 0001, 0002 and so on until no user has that tel; n is bumped after
        // formatting, so a first free suffix of 0001 leaves n at 2, giving nickname 邻居2 and room
        // name 72.
        do phone = String.format("1370000%04d", n++); while (db.find("users", "tel", phone) != null);
        user = db.add("users", Rec.of("tel", phone, "pw", "pass1234", "user_nickname", "邻居" + n, "true_name", "刘洋", "user_sex", "1",
                "user_avatar", "", "user_coin", "100.00", "user_coins", "100.00", "perfect", true, "openid", "", "third_type", ""));
        Rec room = db.add("rooms", Rec.of("building_id", "1", "unit_id", "1", "room_name", "7" + n, "owner_tel", phone));
        house = db.add("houses", Rec.of("uid", user.s("id"), "name", "刘洋", "phone", phone, "city_id", "1", "village_id", "1", "hid", "1",
                "unit_id", "1", "room_id", room.s("id"), "auth", "1", "is_default", "1", "identify", "1"));
        // the uptime clock starts again with each test while the app keeps its last click time: a dropped click is made again
        for (int i = 0; i < 3 && AppUtil.isEmpty(MyApplication.myShare.getString("USERDATA")); i++) {
            // Waits 600 ms before each attempt; the loop stops once USERDATA is filled or after
            // three tries.
            AppRun.wait(600);
            AppRun.logIn(phone, "pass1234");
        }
        // Opening the main screen once makes the home tab load the village info and set the
        // current house that later screens read.
        Robolectric.buildActivity(MainActivity.class).setup();
        // i == 0 forces at least one 600 ms wait even if the value is already set; at most 20
        // waits, about 12 s, are spent for HOMEFRAGMENT_VILLAGEINFO to appear.
        for (int i = 0; i < 20 && (i == 0 || app().getValue("HOMEFRAGMENT_VILLAGEINFO") == null); i++) AppRun.wait(600);
        return user;
    }

    /**
     * Application cast so tests can use its putValue and getValue store.
     */
    private static MyApplication app() {
        return (MyApplication) RuntimeEnvironment.getApplication();
    }

    /**
     * Builds and fully sets up the activity (create through resume), then lets pending work settle
     * so server replies are already drawn when the test reads the screen.
     */
    private static Activity start(Class<? extends Activity> cls, Bundle bundle) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), cls);
        // A null bundle leaves the intent without the TAG_BUNDLE extra; screens that read no
        // extras are started this way.
        if (bundle != null) i.putExtra("TAG_BUNDLE", bundle);
        Activity a = Robolectric.buildActivity(cls, i).setup().get();
        AppRun.settle();
        return a;
    }

    /**
     * Text of every view under the window, as AppRun.texts joins it; assertions match
     * line-separated runs such as a label followed by its value.
     */
    private static String shown(Activity a) {
        return AppRun.texts(a.getWindow().getDecorView());
    }

    /** Every view with this id in the screen, in order (rows of a list). */
    private static List<View> all(Activity a, int id) {
        // Pre-order depth-first walk, so list rows come out in layout order and index 0 is the top
        // visible row.
        List<View> out = new ArrayList<>();
        collect(a.getWindow().getDecorView(), id, out);
        return out;
    }

    /**
     * Each view is checked before its children; a match that is itself a ViewGroup is still
     * searched further.
     */
    private static void collect(View v, int id, List<View> out) {
        if (v.getId() == id) out.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), id, out);
    }

    /**
     * Clicks synchronously, then waits 600 ms so any request and toast or screen change the click
     * triggers is finished before the next assertion.
     */
    private static void click(View v) {
        v.performClick();
        AppRun.wait(600);
    }

    /** The text view showing exactly this text. */
    private static View text(View v, String t) {
        // Returns the first depth-first match, or null when no TextView holds exactly this text.
        if (v instanceof android.widget.TextView && t.equals(((android.widget.TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View f = text(((ViewGroup) v).getChildAt(i), t);
            if (f != null) return f;
        }
        return null;
    }

    /** The list row (item view) holding this view. */
    private static View row(View v) {
        while (!(v.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) v = (View) v.getParent();
        // Climbs parents until the direct child of a RecyclerView, the view whose click handler
        // the adapter sets; the view passed must sit inside a RecyclerView.
        return v;
    }

    /**
     * Sets the text straight into the field, so no key events or focus changes take place.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Whether a toast with this text was shown (the messaging SDK stand-in may toast later). */
    private static boolean saw(String text) {
        // Matches any toast shown so far with exactly this text, not only the latest one.
        return ShadowToast.showedToast(text);
    }

    @Test
    public void j65EmergencyCallContacts() {
        newUser();
        Activity list = start(EmergencyCallActivity.class, null);
        // With no user entries, the list shows the built-in alarm number.
        assertTrue(shown(list).contains("报警电话\n110"));
        click(list.findViewById(R.id.head_vRight));
        Activity add = AppRun.next(list);
        // A name of only spaces counts as empty and is refused with a toast.
        type(add, R.id.tel_name, "  ");
        click(add.findViewById(R.id.head_vRight));
        assertTrue(saw("电话名称不能为空！"));
        type(add, R.id.tel_name, "物业值班室");
        type(add, R.id.tel_num, "01065000000");
        click(add.findViewById(R.id.head_vRight));
        assertTrue(saw("添加成功"));
        // A successful add closes the add screen; the new entry is the user's only row in
        // urgent_calls.
        assertTrue(add.isFinishing());
        Rec mine = db.where("urgent_calls", "uid", user.s("id")).get(0);
        assertEquals("01065000000", mine.s("tel"));

        // Restarted rather than refreshed, so the list reloads and now includes the user's entry.
        list = start(EmergencyCallActivity.class, null);
        assertTrue(shown(list).contains("物业值班室\n01065000000"));
        // Row 0 is a built-in number, which cannot be deleted.
        click(all(list, R.id.btnDelete).get(0));
        assertTrue(saw("系统设置不能删除！"));
        // Indices 0 to 2 are built-in numbers and 3 is the user's own, as the deletion below
        // confirms; choosing it stores 1:id.
        click(all(list, R.id.cb_county).get(3));
        assertTrue(saw("设置成功"));
        assertEquals("1:" + mine.s("id"), user.s("urgent_def"));
        // Choosing built-in row 1 stores 2:119, so the 1 or 2 prefix marks an own or a built-in
        // number.
        click(all(list, R.id.cb_county).get(1));
        assertEquals("2:119", user.s("urgent_def"));
        // Deleting the user's row at index 3 empties their urgent_calls and removes it from the
        // list on screen.
        click(all(list, R.id.btnDelete).get(3));
        assertTrue(saw("删除成功"));
        assertTrue(db.where("urgent_calls", "uid", user.s("id")).isEmpty());
        assertTrue(!shown(list).contains("物业值班室"));
    }

    @Test
    public void j64ParcelsAndLetters() {
        newUser();
        String tel = user.s("tel");
        // mail_state 1 is an uncollected parcel; the ExpressActivity list shows it.
        Rec parcel = db.add("mails", Rec.of("member_id", "", "mail_recipients", "刘洋", "mail_recipients_tel", tel, "mail_village_id", "1",
                "mail_state", "1", "mail_sign_time", "", "mail_add_time", "1710000000", "mail_collection_tel", "01065001234",
                "mail_img", "", "mail_name", "顺丰快递 取件码 8-2-1005"));
        // a newer parcel, already picked up, comes first in the list
        Rec taken = db.add("mails", Rec.of("member_id", "", "mail_recipients", "刘洋", "mail_recipients_tel", tel, "mail_village_id", "1",
                "mail_state", "2", "mail_sign_time", "1710100000", "mail_add_time", "1710090000", "mail_collection_tel", "01065001234",
                "mail_img", "", "mail_name", "圆通快递 取件码 3-1-0801"));
        // The current parcel list shows the uncollected parcel.
        Activity express = start(ExpressActivity.class, null);
        assertTrue(shown(express).contains("顺丰快递 取件码 8-2-1005"));
        // Removing the collected parcel makes the uncollected one row 0 in the history list.
        db.table("mails").remove(taken);
        Activity history = start(ExpressHistoryActivity.class, null);
        // Deleting is refused while the parcel's state is still 1.
        click(all(history, R.id.btnDelete).get(0));
        assertTrue(saw("只有领取了的快递才能删除"));
        // Tapping the state marks the parcel collected, state 2, which then allows the delete
        // below.
        click(all(history, R.id.tv_state).get(0));
        assertEquals("2", parcel.s("mail_state"));
        assertTrue(shown(history).contains("已领取"));
        click(all(history, R.id.btnDelete).get(0));
        assertTrue(db.where("mails", "mail_recipients_tel", tel).isEmpty());

        // Status 0 is a letter not yet requested; price holds the two reward amounts offered in
        // the dialog.
        Rec letter = db.add("letters", Rec.of("tel", tel, "status", "0", "date", "2024-03-10", "img", "", "img2", "", "price", List.of("2", "5")));
        Activity mail = start(EmailActivity.class, null);
        assertTrue(shown(mail).contains("2024-03-10"));
        // Submitting with no letter checked is refused.
        click(mail.findViewById(R.id.email_bottom));
        assertTrue(saw("请勾选代收邮件!"));
        click(all(mail, R.id.email_check).get(0));
        click(mail.findViewById(R.id.email_bottom));
        assertTrue(saw("申请代收成功"));
        // A checked and submitted letter moves to status 1.
        assertEquals("1", letter.s("status"));
        click(all(mail, R.id.email_bottom_button).get(0));
        android.app.Dialog reward = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // txt_price1 picks the second of the letter's prices, 5, and the order stores it with two
        // decimals as 5.00.
        click(reward.findViewById(R.id.txt_price1));
        click(reward.findViewById(R.id.dlg_email_button));
        Activity pay = AppRun.next(mail);
        Rec order = db.find("rewards", "mail_id", letter.s("id"));
        assertEquals("5.00", order.s("total"));
        // Raised only for the pay click and reset in finally, so a failing click cannot leave
        // later tests paying automatically.
        com.alipay.sdk.app.PayTask.paid = true;
        try {
            click(pay.findViewById(R.id.check_alipay));
            click(pay.findViewById(R.id.go_pay));
        } finally {
            com.alipay.sdk.app.PayTask.paid = false;
        }
        // notifyPaid returns true for a known order number and marks it paid, which is_pay 1 then
        // shows.
        assertTrue(server.notifyPaid(order.s("order_num")));
        assertEquals("1", order.s("is_pay"));
        assertTrue(pay.isFinishing());
    }

    @Test
    public void j63OnlinePaymentAccounts() {
        newUser();
        Activity home = start(AvaiableActivity.class, null);
        // The account entry on AvaiableActivity opens the account list; its header button opens
        // the add-account screen.
        click(home.findViewById(R.id.avaiable_community));
        Activity accounts = AppRun.next(home);
        click(accounts.findViewById(R.id.head_vRight));
        Activity add = AppRun.next(accounts);
        assertTrue(shown(add).contains("幸福家园"));
        click(add.findViewById(R.id.account_next));
        assertTrue(saw("需同意自助缴费服务协议才可下一步"));
        // is_txt toggles agreement with the service terms; without it the next step is refused.
        click(add.findViewById(R.id.is_txt));
        click(add.findViewById(R.id.account_next));
        // The add screen closes itself after a delay, so the test waits 3 s before checking that
        // it is finishing.
        AppRun.wait(3000);
        assertTrue(add.isFinishing());
        Rec approve = db.where("approves", "uid", user.s("id")).get(0);
        // Status 2 is displayed as approved on the account list below.
        assertEquals("2", approve.s("status"));

        accounts = start(com.torvero.jialebang.ui.property.AvaiableAccountAcitivity.class, null);
        assertTrue(shown(accounts).contains("已通过"));
        click(accounts.findViewById(R.id.main_layout));
        Activity fees = AppRun.next(accounts);
        assertTrue(shown(fees).contains("物业费"));
        // Clicking the row, not the label, reaches the adapter's row listener and opens the first
        // fee's bill.
        click(row(all(fees, R.id.txt_name).get(0)));
        Activity bill = AppRun.next(fees);
        // One press of the add control plus the check gives an order of 2 months totalling 400.00.
        click(bill.findViewById(R.id.communityavaiable_add));
        click(bill.findViewById(R.id.community_check));
        assertTrue(shown(bill).contains("¥400.00"));
        click(bill.findViewById(R.id.go_pay));
        Rec order = db.where("cost_orders", "uid", user.s("id")).get(0);
        assertEquals("400.00", order.s("total"));
        assertEquals("2", order.s("months"));
        Activity pay = AppRun.next(bill);
        // Same bracketing as the other payment flag, for the second payment method.
        com.tencent.mm.opensdk.openapi.WXAPIFactory.paid = true;
        try {
            click(pay.findViewById(R.id.check_wechat));
            click(pay.findViewById(R.id.go_pay));
        } finally {
            com.tencent.mm.opensdk.openapi.WXAPIFactory.paid = false;
        }
        assertTrue(server.notifyPaid(order.s("order_num")));
        // expire_1 is in seconds, so it is scaled to ms; 50L keeps 50 × 24 × 3600 × 1000 =
        // 4,320,000,000 in long range, above the int limit, and the paid months must push expiry
        // past 50 days from now.
        assertTrue(Long.parseLong(approve.s("expire_1")) * 1000 > System.currentTimeMillis() + 50L * 24 * 3600 * 1000);
        assertTrue(pay.isFinishing());
    }

    @Test
    public void j61OldCarWashBookingAndDetail() {
        newUser();
        // The booking screen reads its address from this app value: a place text and two
        // coordinates, separated by commas.
        app().putValue("CARLOCATION_ADDRESS", "幸福家园地下车库B2,39.92,116.46");
        Activity book = start(com.torvero.jialebang.ui.order.WashCarOrderActivity.class, null);
        click(book.findViewById(R.id.go_pay));
        assertTrue(saw("请选择车辆！"));
        // The first char of the user id keeps plate numbers apart between users; the car is added
        // after the screen opened, so it must be picked.
        Rec car = db.add("cars", Rec.of("car_uid", user.s("id"), "car_num", "京A1234" + user.s("id").charAt(0), "car_brand_id", "1", "car_type_id", "1",
                "car_colour", "白色", "is_default", "1", "car_img", ""));
        click(book.findViewById(R.id.car_select));
        // Robolectric only records started activities, so the picker is built from the captured
        // intent and its result is handed back to the booking screen by hand.
        Intent pick = org.robolectric.Shadows.shadowOf(book).peekNextStartedActivityForResult().intent;
        Activity cars = Robolectric.buildActivity(com.torvero.jialebang.ui.mine.car.MineCarActivity.class, pick).setup().get();
        AppRun.settle();
        click(all(cars, R.id.main_layout).get(0));
        org.robolectric.Shadows.shadowOf(book).receiveResult(pick, Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(cars).getResultIntent());
        AppRun.settle();
        click(book.findViewById(R.id.go_pay));
        assertTrue(saw("请选择洗车业务！"));
        // the other-packages picker lists the packages it is given
        List<com.torvero.jialebang.bean.WashCarOrderBean.DataBean.XicheBean> packages = List.of(new com.google.gson.Gson().fromJson(
                "{busines_name:'精致洗车',busines_price:'80',busines_new_price:'60',busines_def:'0'}", com.torvero.jialebang.bean.WashCarOrderBean.DataBean.XicheBean.class));
        new com.torvero.jialebang.ui.dialog.WashCarOrderDialog(book, packages, new android.widget.TextView(book), new android.widget.TextView(book)).show();
        AppRun.settle();
        android.app.Dialog picker = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(AppRun.texts(picker.getWindow().getDecorView()).contains("¥80"));
        picker.dismiss();
        // Checking the first service makes the booking valid; the stored order carries the chosen
        // car and a total of 30.00.
        click(all(book, R.id.checkbox).get(0));
        click(book.findViewById(R.id.go_pay));
        AppRun.wait(1000);
        Rec booked = db.where("wash_orders", "uid", user.s("id")).get(0);
        assertEquals(car.s("id"), booked.s("car_id"));
        assertEquals("30.00", booked.s("total"));
        assertTrue(shown(AppRun.next(book)).contains("支付订单"));
        // A separate paid wash order is seeded for the detail screen, which loads by the did
        // extra.
        Rec order = db.add("wash_orders", Rec.of("uid", user.s("id"), "kind", "wash", "order_num", "W" + System.nanoTime(), "car_id", car.s("id"),
                "business_ids", List.of("1"), "status", "1", "total", "30.00", "is_pay", "1", "booking", "1710036000", "remark", "车在B2层",
                "imgs", new ArrayList<>(), "add_time", "2024-03-10 09:00:00"));
        Intent i = new Intent(RuntimeEnvironment.getApplication(), com.torvero.jialebang.ui.order.washcar.WashCarOrderDetailsActivity.class).putExtra("did", order.s("id"));
        Activity detail = Robolectric.buildActivity(com.torvero.jialebang.ui.order.washcar.WashCarOrderDetailsActivity.class, i).setup().get();
        AppRun.settle();
        assertTrue(shown(detail).contains("交易单号:" + order.s("order_num")));
        // The remark is followed by the total on screen.
        assertTrue(shown(detail).contains("车在B2层\n¥30.00"));
    }

    @Test
    public void j62OldPropertyBills() {
        newUser();
        Activity bills = start(com.torvero.jialebang.ui.property.Second.Avaiable2Activity.class, null);
        // The bill types appear as a grid of names, two to a line.
        assertTrue(shown(bills).contains("物业费\n停车费"));
        assertTrue(shown(bills).contains("电费\n燃气费"));
        click(row(all(bills, R.id.tv_title).get(0)));
        Activity fee = AppRun.next(bills);
        // The fee screen shows the unit price per m² and the computed total 2400.00, which the
        // order below stores with payid 1.
        assertTrue(shown(fee).contains("¥2.50/m²"));
        assertTrue(shown(fee).contains("2400.00"));
        click(fee.findViewById(R.id.tv_confirm));
        Rec order = db.where("bill_orders", "uid", user.s("id")).get(0);
        assertEquals("2400.00", order.s("total"));
        assertEquals("1", order.s("payid"));
        Activity pay = AppRun.next(fee);
        assertTrue(shown(pay).contains("支付订单"));
    }

    @Test
    public void j62GardenAndHeatingShowBlankRowsAndOpenPayment() {
        newUser();
        // Both screens share the same layout ids and the same checks.
        for (Class<? extends Activity> cls : java.util.Arrays.<Class<? extends Activity>>asList(
                com.torvero.jialebang.ui.property.Second.GardenActivity.class, com.torvero.jialebang.ui.property.Second.HeatingActivity.class)) {
            Activity a = start(cls, null);
            // the blank rows bind (as many as the screen fits) and stay empty
            assertTrue(all(a, R.id.tv_1).size() > 1);
            assertEquals("", ((android.widget.TextView) all(a, R.id.tv_1).get(0)).getText().toString());
            // txt_right opens payment; head_vRight then opens a web page, checked by the class of
            // the started activity.
            click(a.findViewById(R.id.txt_right));
            assertTrue(shown(AppRun.next(a)).contains("支付订单"));
            click(a.findViewById(R.id.head_vRight));
            assertEquals(com.torvero.jialebang.ui.web.WebActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void j63OwnerCertificationPicksBuildingAndUnit() {
        newUser();
        Bundle b = new Bundle();
        b.putString("city", "北京市"); b.putString("cityId", "1"); b.putString("village", "幸福家园"); b.putString("villageId", "1");
        // The certification screen reads city and village names and ids from TAG_BUNDLE.
        Activity cert = start(com.torvero.jialebang.ui.property.CertificationActivity.class, b);
        click(cert.findViewById(R.id.building));
        // The building picker is started for a result; it is built from the captured intent and
        // its result is fed back as in the car picker.
        Intent pick = org.robolectric.Shadows.shadowOf(cert).peekNextStartedActivityForResult().intent;
        Activity floors = Robolectric.buildActivity(com.torvero.jialebang.ui.area.CommunityActivity.class, pick).setup().get();
        AppRun.settle();
        assertTrue(shown(floors).contains("1\n2\n1号楼\n2号楼"));
        // Picking a unit closes the picker; the certification screen then shows building name and
        // unit together.
        click(all(floors, R.id.unit).get(0));
        assertTrue(floors.isFinishing());
        org.robolectric.Shadows.shadowOf(cert).receiveResult(pick, Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(floors).getResultIntent());
        assertTrue(shown(cert).contains("1号楼1"));
        // Without a room number the form is refused.
        click(cert.findViewById(R.id.certification_confirm));
        assertTrue(saw("请输入房间号！"));
        // Uses the room name of the user's house so the server can match the room id.
        type(cert, R.id.edit_room, db.get("rooms", house.s("room_id")).s("room_name"));
        click(cert.findViewById(R.id.certification_confirm));
        // The certification screen closes after a delay; the stored approval carries unit 1, the
        // house's room id and status 2.
        AppRun.wait(3000);
        assertTrue(cert.isFinishing());
        Rec approve = db.where("approves", "uid", user.s("id")).get(0);
        assertEquals("1", approve.s("unit_id"));
        assertEquals(house.s("room_id"), approve.s("room_id"));
        assertEquals("2", approve.s("status"));
    }

    @Test
    public void j66AfterSalesInThreeTabs() {
        newUser();
        Rec car = db.add("cars", Rec.of("car_uid", user.s("id"), "car_num", "京B5432" + user.s("id").charAt(0), "car_brand_id", "1", "car_type_id", "1",
                "car_colour", "黑色", "is_default", "1", "car_img", ""));
        // Status 8 paired with the after-sale record below of class 2, which only the second tab
        // lists.
        db.add("wash_orders", Rec.of("uid", user.s("id"), "kind", "wash", "order_num", "W20240310" + user.s("id"), "car_id", car.s("id"),
                "business_ids", List.of("1"), "status", "8", "total", "30.00", "is_pay", "1"));
        db.add("after_sales", Rec.of("uid", user.s("id"), "r_class", "2", "order_num", "W20240310" + user.s("id"), "did", "", "r_type", "1", "reason", "没洗干净",
                "imgs", new ArrayList<>(), "status_text", "审核中", "time", "2024-03-10 12:00:00"));
        Activity a = start(com.torvero.jialebang.ui.aftersale.MineAfterSaleActivity.class, null);
        // The first tab shows no after-sale record for this order.
        assertTrue(!shown(a).contains("审核中"));
        click(a.findViewById(R.id.checkbox_2));
        // After the switch, the row shows total, plate, car model and order number in that order.
        assertTrue(shown(a).contains("¥30.00\n京B5432" + user.s("id").charAt(0) + "\n大众朗逸\n订单号：W20240310" + user.s("id")));
        assertTrue(shown(a).contains("审核中"));
    }

    @Test
    public void j67to70And73And75SmallScreens() {
        newUser();
        Activity points = start(com.torvero.jialebang.ui.points.PointsActivity.class, null);
        assertTrue(shown(points).contains("10元物业费抵扣券"));
        ((com.google.android.material.tabs.TabLayout) points.findViewById(R.id.tabLayout)).getTabAt(1).select();
        AppRun.settle();
        assertEquals(1, ((androidx.viewpager.widget.ViewPager) points.findViewById(R.id.viewPager)).getCurrentItem());

        Activity worker = start(com.torvero.jialebang.ui.worker.ApplyForWorkerActivity.class, null);
        // The apply action is refused until the user agreement is checked.
        click(worker.findViewById(R.id.tv_action));
        assertTrue(saw("请先勾选用户协议"));

        Activity other = start(com.torvero.jialebang.ui.goods.OtherBusinessActivity.class, null);
        assertTrue(shown(other).contains("鲜花速递"));
        // The row click starts a screen with the row's url in TAG_BUNDLE.
        click(row(all(other, R.id.san_name).get(0)));
        assertEquals("https://example.com/flower", org.robolectric.Shadows.shadowOf(other).getNextStartedActivity().getBundleExtra("TAG_BUNDLE").getString("url"));

        Activity feedback = start(com.torvero.jialebang.ui.mine.BusinessFeedbackActivity.class, null);
        click(feedback.findViewById(R.id.head_vRight));
        assertTrue(saw("意见内容不能为空！"));
        type(feedback, R.id.et_desc, "希望增加周末上门服务");
        click(feedback.findViewById(R.id.head_vRight));
        assertTrue(saw("提交成功，感谢您的反馈"));
        Rec fb = db.where("feedback", "uid", user.s("id")).get(0);
        // Feedback from this screen is stored with type 2 and the current house id 1, which
        // newUser's home tab set.
        assertEquals("2", fb.s("type"));
        assertEquals("1", fb.s("hid"));
        assertTrue(feedback.isFinishing());

        Activity notices = start(com.torvero.jialebang.ui.news.NoticeListActivity.class, null);
        assertTrue(shown(notices).contains("关于3月15日停水的通知\n幸福家园"));

        Bundle art = new Bundle();
        // An existing article id shows its title; an unknown id toasts that the article does not
        // exist.
        art.putString("CAPACITY_HOME_DETAILS", "5");
        Activity detail = start(com.torvero.jialebang.ui.property.CapacityHomeDetailsActivity.class, art);
        assertTrue(shown(detail).contains("全屋智能方案"));
        art.putString("CAPACITY_HOME_DETAILS", "999");
        start(com.torvero.jialebang.ui.property.CapacityHomeDetailsActivity.class, art);
        assertTrue(saw("文章不存在"));
    }

    @Test
    public void j71CouponList() {
        newUser();
        // Dates in yyyy.MM.dd form; the coupon runs from today for nine more days, so it counts as
        // current.
        String today = java.time.LocalDate.now().toString().replace('-', '.');
        db.add("coupons", Rec.of("uid", user.s("id"), "template_id", "2", "title", "洗车满减券", "price", "5", "coupon_type", "洗车优惠券", "limit", "满20元可用",
                "is_limit", "20", "start_time", today, "end_time", java.time.LocalDate.now().plusDays(9).toString().replace('-', '.'), "is_expired", false, "used", "0"));
        // TYPE 1 with empty business and booking time opens the list for picking; picking a coupon
        // starts WashCarOrderActivity1.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), com.torvero.jialebang.ui.coupon.CouponListActivity.class)
                .putExtra("TYPE", 1).putExtra("BUSINESS_ID", "").putExtra("BOOKING_TIME", "");
        Activity a = Robolectric.buildActivity(com.torvero.jialebang.ui.coupon.CouponListActivity.class, i).setup().get();
        AppRun.settle();
        assertTrue(shown(a).contains("洗车满减券"));
        click(row(text(a.getWindow().getDecorView(), "洗车满减券")));
        assertEquals(com.torvero.jialebang.ui.order.WashCarOrderActivity1.class.getName(),
                org.robolectric.Shadows.shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void j72PaymentOrdersByCostType() {
        newUser();
        // no cost types at all: the screen opens with no tabs
        List<Rec> types = new ArrayList<>(db.table("bill_types"));
        db.table("bill_types").clear();
        try {
            androidx.fragment.app.FragmentActivity none = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup().get();
            // commitNow attaches the fragment synchronously, so its views exist before settle and
            // the tab count check.
            none.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new com.torvero.jialebang.ui.order.avaiable.AvaiableFragment()).commitNow();
            AppRun.settle();
            assertEquals(0, ((com.google.android.material.tabs.TabLayout) none.findViewById(R.id.dingdan_tab_view)).getTabCount());
            none.finish();
        } finally {
            db.table("bill_types").addAll(types);
        }
        androidx.fragment.app.FragmentActivity host = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new com.torvero.jialebang.ui.order.avaiable.AvaiableFragment()).commitNow();
        AppRun.settle();
        // Tabs follow the stored bill types in order, with index 0 property fees and index 2 water
        // fees.
        assertTrue(shown(host).contains("物业费\n停车费\n水费"));
        assertTrue(shown(host).contains("暂无订单"));
        host.finish();
        // two stored bill orders: each tab lists its own cost's order, on its first view and after a switch
        db.add("bill_orders", Rec.of("uid", user.s("id"), "order_num", "B72001", "payid", "1", "pay_title", "物业费", "house_id", house.s("id"), "total", "1200.00", "is_pay", "0", "end_time", "1767196800", "add_time", "1765000000000"));
        db.add("bill_orders", Rec.of("uid", user.s("id"), "order_num", "B72002", "payid", "3", "pay_title", "水费", "house_id", house.s("id"), "total", "45.00", "is_pay", "0", "end_time", "1767196800", "add_time", "1765000000000"));
        // A new host is built so the fragment loads again after the orders were added.
        host = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new com.torvero.jialebang.ui.order.avaiable.AvaiableFragment()).commitNow();
        AppRun.settle();
        assertTrue(shown(host).contains("订单号：B72001") && !shown(host).contains("订单号：B72002") && !shown(host).contains("暂无订单"));
        ((com.google.android.material.tabs.TabLayout) host.findViewById(R.id.dingdan_tab_view)).getTabAt(2).select();
        AppRun.settle();
        assertTrue(shown(host).contains("订单号：B72002") && !shown(host).contains("订单号：B72001") && !shown(host).contains("暂无订单"));
    }

    @Test
    public void j74RepairConfirm() {
        newUser();
        Bundle b = new Bundle();
        // The confirm screen reads contact, description, pictures as a JSON array text and total
        // from TAG_BUNDLE.
        b.putString("city", "北京市"); b.putString("cityId", "1"); b.putString("village", "幸福家园"); b.putString("villageId", house.s("id"));
        b.putString("phone", user.s("tel")); b.putString("desc", "厨房水管漏水"); b.putString("pics", "[]"); b.putString("total", "50.00");
        com.torvero.jialebang.bean.MaintainTypeBean types = new com.google.gson.Gson().fromJson(
                "{\"code\":0,\"data\":[{\"id\":\"1\",\"name\":\"水管维修\",\"price\":\"50.00\"},{\"id\":\"2\",\"name\":\"电路维修\",\"price\":\"60.00\"}]}",
                com.torvero.jialebang.bean.MaintainTypeBean.class);
        // Only checked types are listed on the confirm screen, so the second type must not appear.
        types.getData().get(0).check = true;
        b.putSerializable("bean", types);
        Activity a = start(com.torvero.jialebang.ui.area.MaintainConfirmActivity.class, b);
        assertTrue(shown(a).contains("水管维修\n¥50.00"));
        assertTrue(!shown(a).contains("电路维修"));
        // Submitting stores a repair with the description as remark and the total from the bundle.
        click(a.findViewById(R.id.go_pay));
        AppRun.wait(1000);
        Rec repair = db.where("repairs", "uid", user.s("id")).get(0);
        assertEquals("厨房水管漏水", repair.s("remark"));
        assertEquals("50.00", repair.s("total"));
        assertTrue(saw("提交成功"));
    }

    @Test
    public void j75OtherPlaceholderScreens() {
        newUser();
        Bundle b = new Bundle();
        b.putString("id", "1");
        b.putString("name", "大众");
        // The model list for brand id 1 includes this model name.
        assertTrue(shown(start(com.torvero.jialebang.ui.mine.car.CarModel2Activity.class, b)).contains("朗逸"));
        assertTrue(shown(start(com.torvero.jialebang.ui.map.CarLocationActivity.class, null)).contains("定位"));
        assertTrue(shown(start(com.torvero.jialebang.ui.search.SearchResultActivity.class, null)).contains("搜索结果"));
        assertTrue(shown(start(com.torvero.jialebang.ui.address.AddressListActivity.class, null)).contains("收货地址"));
        assertTrue(shown(start(com.torvero.jialebang.ui.message.MessageListActivity.class, null)).contains("消息中心\n全部已读"));
        // These screens are only opened; the test passes if setup and settle raise nothing.
        start(com.torvero.jialebang.ui.mine.car.MotorDetailsActivity.class, null);
        start(com.torvero.jialebang.ui.image.CarImageActivity.class, null);
        start(com.torvero.jialebang.ui.flutter.FlutterActivity.class, null);
    }

    @Test
    public void rulesCertificationChecksAndExpiredToken() {
        newUser();
        // The add-account screen shows the current city and village from the home tab's data.
        Activity add = start(com.torvero.jialebang.ui.property.AddAvaiableAccountActivity.class, null);
        assertTrue(shown(add).contains("北京市"));
        assertTrue(shown(add).contains("幸福家园"));
        click(add.findViewById(R.id.account_next));
        assertTrue(saw("需同意自助缴费服务协议才可下一步"));
        click(add.findViewById(R.id.is_txt));
        while (org.robolectric.Shadows.shadowOf(add).getNextStartedActivity() != null) continue; // the location permission request
        click(add.findViewById(R.id.account_next));
        Activity cert = AppRun.next(add);
        assertTrue(shown(cert).contains("幸福家园"));
        click(cert.findViewById(R.id.certification_confirm));
        // Confirming with no building chosen is refused.
        assertTrue(saw("请选择楼栋！"));

        // an approval in review is announced, and its fees stay closed
        Rec pending = db.add("approves", Rec.of("uid", user.s("id"), "village_id", "1", "hid", "1", "unit_id", "1", "room_id", "", "number", "909", "status", "1"));
        Activity home = start(AvaiableActivity.class, null);
        assertTrue(shown(home).contains("你提交的幸福家园业主认证正在审核中"));
        Bundle b = new Bundle();
        // OnLineAvaiableActivity takes the approval as a serialized bean; only its id is set here.
        b.putSerializable("AVAIABLEACCOUNTACTIVITY_TYPE", new com.google.gson.Gson().fromJson("{\"id\":\"" + pending.s("id") + "\"}",
                com.torvero.jialebang.bean.AvaiableAccountBean.class));
        start(com.torvero.jialebang.ui.property.OnLineAvaiableActivity.class, b);
        assertTrue(saw("该小区认证未通过"));

        // an expired token (code 998) logs out and opens the login screen
        MyApplication.myShare.putString("USERDATA",
                "{\"token\":\"expired\",\"uid\":\"" + user.s("id") + "\",\"tel\":\"" + user.s("tel") + "\"}");
        start(EmergencyCallActivity.class, null);
        assertEquals("", MyApplication.myShare.getString("USERDATA"));
        boolean login = false;
        // Drains every intent the app started and records whether any of them targets the login
        // screen.
        for (Intent x; (x = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; )
            login |= x.getComponent() != null && x.getComponent().getClassName().equals(com.torvero.jialebang.ui.login.LoginActivity.class.getName());
        assertTrue(login);
    }
}
