package com.torvero.jialebang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.torvero.jialebang.ui.MainActivity;
import com.torvero.jialebang.ui.emergencycall.EmergencyCallActivity;
import com.torvero.jialebang.ui.property.AvaiableActivity;
import com.torvero.jialebang.ui.property.EmailActivity;
import com.torvero.jialebang.ui.property.ExpressActivity;
import com.torvero.jialebang.ui.property.ExpressHistoryActivity;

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
    private BackendServer server;
    private Store db;
    private Rec user, house;

    /** A user of 1370000xxxx with a verified house in 幸福家园, logged in, the home tab shown once (it sets the current house). */
    private Rec newUser() {
        server = AppRun.server();
        db = server.db();
        String phone;
        int n = 1;
        do phone = String.format("1370000%04d", n++); while (db.find("users", "tel", phone) != null);
        user = db.add("users", Rec.of("tel", phone, "pw", "pass1234", "user_nickname", "邻居" + n, "true_name", "刘洋", "user_sex", "1",
                "user_avatar", "", "user_coin", "100.00", "user_coins", "100.00", "perfect", true, "openid", "", "third_type", ""));
        Rec room = db.add("rooms", Rec.of("building_id", "1", "unit_id", "1", "room_name", "7" + n, "owner_tel", phone));
        house = db.add("houses", Rec.of("uid", user.s("id"), "name", "刘洋", "phone", phone, "city_id", "1", "village_id", "1", "hid", "1",
                "unit_id", "1", "room_id", room.s("id"), "auth", "1", "is_default", "1", "identify", "1"));
        // the uptime clock starts again with each test while the app keeps its last click time
        com.torvero.jialebang.utils.AppUtil.isFastClick();
        AppRun.wait(600);
        AppRun.logIn(phone, "pass1234");
        Robolectric.buildActivity(MainActivity.class).setup();
        for (int i = 0; i < 20 && app().getValue("HOMEFRAGMENT_VILLAGEINFO") == null; i++) AppRun.wait(600);
        return user;
    }

    private static com.torvero.jialebang.common.MyApplication app() {
        return (com.torvero.jialebang.common.MyApplication) RuntimeEnvironment.getApplication();
    }

    private static Activity start(Class<? extends Activity> cls, Bundle bundle) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), cls);
        if (bundle != null) i.putExtra("TAG_BUNDLE", bundle);
        Activity a = Robolectric.buildActivity(cls, i).setup().get();
        AppRun.settle();
        return a;
    }

    private static String shown(Activity a) {
        return AppRun.texts(a.getWindow().getDecorView());
    }

    /** Every view with this id in the screen, in order (rows of a list). */
    private static List<View> all(Activity a, int id) {
        List<View> out = new ArrayList<>();
        collect(a.getWindow().getDecorView(), id, out);
        return out;
    }

    private static void collect(View v, int id, List<View> out) {
        if (v.getId() == id) out.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), id, out);
    }

    private static void click(View v) {
        v.performClick();
        AppRun.wait(600);
    }

    /** The list row (item view) holding this view. */
    private static View row(View v) {
        while (!(v.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) v = (View) v.getParent();
        return v;
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void j65EmergencyCallContacts() {
        newUser();
        Activity list = start(EmergencyCallActivity.class, null);
        assertTrue(shown(list).contains("报警电话\n110"));
        click(list.findViewById(R.id.head_vRight));
        Activity add = AppRun.next(list);
        type(add, R.id.tel_name, "  ");
        click(add.findViewById(R.id.head_vRight));
        assertEquals("电话名称不能为空！", toast());
        type(add, R.id.tel_name, "物业值班室");
        type(add, R.id.tel_num, "01065000000");
        click(add.findViewById(R.id.head_vRight));
        assertEquals("添加成功", toast());
        assertTrue(add.isFinishing());
        Rec mine = db.where("urgent_calls", "uid", user.s("id")).get(0);
        assertEquals("01065000000", mine.s("tel"));

        list = start(EmergencyCallActivity.class, null);
        assertTrue(shown(list).contains("物业值班室\n01065000000"));
        click(all(list, R.id.btnDelete).get(0));
        assertEquals("系统设置不能删除！", toast());
        click(all(list, R.id.cb_county).get(3));
        assertEquals("设置成功", toast());
        assertEquals("1:" + mine.s("id"), user.s("urgent_def"));
        click(all(list, R.id.cb_county).get(1));
        assertEquals("2:119", user.s("urgent_def"));
        click(all(list, R.id.btnDelete).get(3));
        assertEquals("删除成功", toast());
        assertTrue(db.where("urgent_calls", "uid", user.s("id")).isEmpty());
        assertTrue(!shown(list).contains("物业值班室"));
    }

    @Test
    public void j64ParcelsAndLetters() {
        newUser();
        String tel = user.s("tel");
        Rec parcel = db.add("mails", Rec.of("member_id", "", "mail_recipients", "刘洋", "mail_recipients_tel", tel, "mail_village_id", "1",
                "mail_state", "1", "mail_sign_time", "", "mail_add_time", "1710000000", "mail_collection_tel", "01065001234",
                "mail_img", "", "mail_name", "顺丰快递 取件码 8-2-1005"));
        Activity express = start(ExpressActivity.class, null);
        assertTrue(shown(express).contains("顺丰快递 取件码 8-2-1005"));
        Activity history = start(ExpressHistoryActivity.class, null);
        click(all(history, R.id.btnDelete).get(0));
        assertEquals("只有领取了的快递才能删除", toast());
        click(all(history, R.id.tv_state).get(0));
        assertEquals("2", parcel.s("mail_state"));
        assertTrue(shown(history).contains("已领取"));
        click(all(history, R.id.btnDelete).get(0));
        assertTrue(db.where("mails", "mail_recipients_tel", tel).isEmpty());

        Rec letter = db.add("letters", Rec.of("tel", tel, "status", "0", "date", "2024-03-10", "img", "", "img2", "", "price", List.of("2", "5")));
        Activity mail = start(EmailActivity.class, null);
        assertTrue(shown(mail).contains("2024-03-10"));
        click(mail.findViewById(R.id.email_bottom));
        assertEquals("请勾选代收邮件!", toast());
        click(all(mail, R.id.email_check).get(0));
        click(mail.findViewById(R.id.email_bottom));
        assertEquals("申请代收成功", toast());
        assertEquals("1", letter.s("status"));
        click(all(mail, R.id.email_bottom_button).get(0));
        android.app.Dialog reward = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        click(reward.findViewById(R.id.txt_price1));
        click(reward.findViewById(R.id.dlg_email_button));
        Activity pay = AppRun.next(mail);
        Rec order = db.find("rewards", "mail_id", letter.s("id"));
        assertEquals("5.00", order.s("total"));
        com.alipay.sdk.app.PayTask.paid = true;
        try {
            click(pay.findViewById(R.id.check_alipay));
            click(pay.findViewById(R.id.go_pay));
        } finally {
            com.alipay.sdk.app.PayTask.paid = false;
        }
        assertTrue(server.notifyPaid(order.s("order_num")));
        assertEquals("1", order.s("is_pay"));
        assertTrue(pay.isFinishing());
    }

    @Test
    public void j63OnlinePaymentAccounts() {
        newUser();
        Activity home = start(AvaiableActivity.class, null);
        click(home.findViewById(R.id.avaiable_community));
        Activity accounts = AppRun.next(home);
        click(accounts.findViewById(R.id.head_vRight));
        Activity add = AppRun.next(accounts);
        assertTrue(shown(add).contains("幸福家园"));
        click(add.findViewById(R.id.account_next));
        assertEquals("需同意自助缴费服务协议才可下一步", toast());
        click(add.findViewById(R.id.is_txt));
        click(add.findViewById(R.id.account_next));
        AppRun.wait(3000);
        assertTrue(add.isFinishing());
        Rec approve = db.where("approves", "uid", user.s("id")).get(0);
        assertEquals("2", approve.s("status"));

        accounts = start(com.torvero.jialebang.ui.property.AvaiableAccountAcitivity.class, null);
        assertTrue(shown(accounts).contains("已通过"));
        click(accounts.findViewById(R.id.main_layout));
        Activity fees = AppRun.next(accounts);
        assertTrue(shown(fees).contains("物业费"));
        click(row(all(fees, R.id.txt_name).get(0)));
        Activity bill = AppRun.next(fees);
        click(bill.findViewById(R.id.communityavaiable_add));
        click(bill.findViewById(R.id.community_check));
        assertTrue(shown(bill).contains("¥400.00"));
        click(bill.findViewById(R.id.go_pay));
        Rec order = db.where("cost_orders", "uid", user.s("id")).get(0);
        assertEquals("400.00", order.s("total"));
        assertEquals("2", order.s("months"));
        Activity pay = AppRun.next(bill);
        com.tencent.mm.opensdk.openapi.WXAPIFactory.paid = true;
        try {
            click(pay.findViewById(R.id.check_wechat));
            click(pay.findViewById(R.id.go_pay));
        } finally {
            com.tencent.mm.opensdk.openapi.WXAPIFactory.paid = false;
        }
        assertTrue(server.notifyPaid(order.s("order_num")));
        assertTrue(Long.parseLong(approve.s("expire_1")) * 1000 > System.currentTimeMillis() + 50L * 24 * 3600 * 1000);
        assertTrue(pay.isFinishing());
    }

    @Test
    public void j61OldCarWashBookingAndDetail() {
        newUser();
        Activity book = start(com.torvero.jialebang.ui.order.WashCarOrderActivity.class, null);
        AppRun.print(book);
        click(book.findViewById(R.id.go_pay));
        System.out.println("DBG61 " + toast());
        Rec car = db.add("cars", Rec.of("car_uid", user.s("id"), "car_num", "京A1234" + user.s("id").charAt(0), "car_brand_id", "1", "car_type_id", "1",
                "car_colour", "白色", "is_default", "1", "car_img", ""));
        Rec order = db.add("wash_orders", Rec.of("uid", user.s("id"), "kind", "wash", "order_num", "W" + System.nanoTime(), "car_id", car.s("id"),
                "business_ids", List.of("1"), "status", "1", "total", "30.00", "is_pay", "1", "booking", "2024-03-10 10:00", "remark", "车在B2层",
                "imgs", new ArrayList<>(), "add_time", "1710000000"));
        Bundle b = new Bundle();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), com.torvero.jialebang.ui.order.washcar.WashCarOrderDetailsActivity.class).putExtra("did", order.s("id"));
        Activity detail = Robolectric.buildActivity(com.torvero.jialebang.ui.order.washcar.WashCarOrderDetailsActivity.class, i).setup().get();
        AppRun.settle();
        AppRun.print(detail);
    }

    @Test
    public void j62OldPropertyBills() {
        newUser();
        Activity bills = start(com.torvero.jialebang.ui.property.Second.Avaiable2Activity.class, null);
        assertTrue(shown(bills).contains("燃气费"));
        click(row(all(bills, R.id.tv_title).get(0)));
        Activity fee = AppRun.next(bills);
        AppRun.print(fee);
        click(fee.findViewById(R.id.tv_confirm));
        System.out.println("DBG62 " + toast() + " " + db.where("bill_orders", "uid", user.s("id")));
        Activity pay = AppRun.next(fee);
        if (pay != null) AppRun.print(pay);
    }

    @Test
    public void j66AfterSalesInThreeTabs() {
        newUser();
        db.add("after_sales", Rec.of("uid", user.s("id"), "r_class", "2", "order_num", "W20240310001", "did", "", "r_type", "1", "reason", "没洗干净",
                "imgs", new ArrayList<>(), "status_text", "审核中", "time", "2024-03-10 12:00:00"));
        Activity a = start(com.torvero.jialebang.ui.aftersale.MineAfterSaleActivity.class, null);
        AppRun.print(a);
        click(a.findViewById(R.id.checkbox_2));
        AppRun.print(a);
    }

    @Test
    public void j67to75SmallScreens() {
        newUser();
        Activity points = start(com.torvero.jialebang.ui.points.PointsActivity.class, null);
        assertTrue(shown(points).contains("10元物业费抵扣券"));

        Activity other = start(com.torvero.jialebang.ui.goods.OtherBusinessActivity.class, null);
        assertTrue(shown(other).contains("鲜花速递"));
        click(row(all(other, R.id.san_name).get(0)));
        Intent web = org.robolectric.Shadows.shadowOf(other).getNextStartedActivity();
        System.out.println("DBG69 " + (web == null ? null : web.getBundleExtra("TAG_BUNDLE")));

        Activity feedback = start(com.torvero.jialebang.ui.mine.BusinessFeedbackActivity.class, null);
        click(feedback.findViewById(R.id.head_vRight));
        assertEquals("意见内容不能为空！", toast());
        type(feedback, R.id.et_desc, "希望增加周末上门服务");
        click(feedback.findViewById(R.id.head_vRight));
        assertEquals("提交成功，感谢您的反馈", toast());
        Rec fb = db.where("feedback", "uid", user.s("id")).get(0);
        assertEquals("2", fb.s("type"));
        assertEquals("1", fb.s("hid"));

        Activity notices = start(com.torvero.jialebang.ui.news.NoticeListActivity.class, null);
        assertTrue(shown(notices).contains("关于3月15日停水的通知"));

        Bundle art = new Bundle();
        art.putString("CAPACITY_HOME_DETAILS", "5");
        Activity detail = start(com.torvero.jialebang.ui.property.CapacityHomeDetailsActivity.class, art);
        AppRun.print(detail);
    }

    @Test
    public void j71CouponList() {
        newUser();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), com.torvero.jialebang.ui.coupon.CouponListActivity.class)
                .putExtra("TYPE", 1).putExtra("BUSINESS_ID", "").putExtra("BOOKING_TIME", "");
        Activity a = Robolectric.buildActivity(com.torvero.jialebang.ui.coupon.CouponListActivity.class, i).setup().get();
        AppRun.settle();
        AppRun.print(a);
    }

    @Test
    public void j72PaymentOrdersByType() {
        newUser();
        androidx.fragment.app.FragmentActivity host = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new com.torvero.jialebang.ui.order.avaiable.AvaiableFragment()).commitNow();
        AppRun.settle();
        AppRun.print(host);
    }

    @Test
    public void j74RepairConfirm() {
        newUser();
        Bundle b = new Bundle();
        b.putString("city", "北京市"); b.putString("cityId", "1"); b.putString("village", "幸福家园"); b.putString("villageId", house.s("id"));
        b.putString("phone", user.s("tel")); b.putString("desc", "厨房水管漏水"); b.putString("pics", "[]"); b.putString("total", "50.00");
        com.torvero.jialebang.bean.MaintainTypeBean types = new com.google.gson.Gson().fromJson(
                "{\"code\":0,\"data\":[{\"id\":\"1\",\"name\":\"水管维修\",\"price\":\"50.00\"},{\"id\":\"2\",\"name\":\"电路维修\",\"price\":\"60.00\"}]}",
                com.torvero.jialebang.bean.MaintainTypeBean.class);
        types.getData().get(0).check = true;
        b.putSerializable("bean", types);
        Activity a = start(com.torvero.jialebang.ui.area.MaintainConfirmActivity.class, b);
        AppRun.print(a);
        click(a.findViewById(R.id.go_pay));
        System.out.println("DBG74 " + toast() + " " + db.where("repairs", "uid", user.s("id")));
    }

    @Test
    public void j75PlaceholderScreens() {
        newUser();
        for (String n : new String[]{"mine.car.CarModel2Activity", "mine.car.MotorDetailsActivity", "map.CarLocationActivity", "image.CarImageActivity",
                "flutter.FlutterActivity", "search.SearchResultActivity", "address.AddressListActivity", "message.MessageListActivity"}) {
            try {
                AppRun.print(start((Class<? extends Activity>) Class.forName("com.torvero.jialebang.ui." + n), null));
            } catch (Throwable t) {
                System.out.println("FAIL " + n + " " + t);
            }
        }
    }
}
