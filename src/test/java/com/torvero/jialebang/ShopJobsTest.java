/*
 * Drives the shop screens end to end under Robolectric against the local server that
 * AppRun.server() returns, and checks both what each screen shows and what the server's Store
 * holds afterwards. Each test first calls shopper() to create and log in a fresh user. It then
 * either taps through the activities with click(), which waits past the double-click guard and
 * settles, or seeds a case directly with post() and order() the way the app would call the server.
 * Helpers such as text(), row() and dialog() find views by their shown text or in the latest
 * dialog. Assertions then compare toasts, joined screen text and Store records.
 */
package com.torvero.jialebang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.torvero.jialebang.adapter.ClassifyAdapter;
import com.torvero.jialebang.ui.MainActivity;
import com.torvero.jialebang.ui.aftersale.MineAfterSale2Activity;
import com.torvero.jialebang.ui.cart.CartActivity;
import com.torvero.jialebang.ui.dialog.ShareDialog;
import com.torvero.jialebang.ui.goods.GoodsDetailActivity;
import com.torvero.jialebang.ui.goods.ShoppingActivity;
import com.torvero.jialebang.ui.login.LoginActivity;
import com.torvero.jialebang.ui.order.MineOrderActivity;
import com.torvero.jialebang.ui.order.OrderConfirmActivity;
import com.torvero.jialebang.ui.property.Second.PaymentActivity;
import com.torvero.jialebang.utils.AppUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import stubserver.Rec;
import stubserver.Store;

/** Jobs J17–J25: goods, search, cart, orders, payment, order tracking, after-sales, evaluation. */
@RunWith(RobolectricTestRunner.class)
public class ShopJobsTest {
    /**
     * Phone suffix counter shared by all tests in the JVM, so each shopper gets a distinct tel:
     * the first is 1330000 + 1000 = 13300001000.
     */
    private static int next = 1000;

    /**
     * Every lookup goes through the running server's Store, so records the app changes over HTTP
     * are seen here.
     */
    private static Store db() {
        return AppRun.server().db();
    }

    /** A shopper with a verified house in 幸福家园 (phone 1330000xxxx), logged in through the app. */
    private static Rec shopper() {
        // next++ returns the old value, so every call uses a new number and the house below links
        // to this user only.
        String tel = "1330000" + (next++);
        Rec u = db().add("users", Rec.of("tel", tel, "pw", "shop123", "user_nickname", "买家", "true_name", "赵敏",
                "user_coin", "0.00", "user_coins", "0.00", "perfect", true));
        // auth "1" and is_default "1" make this the verified default house that order screens and
        // promptly_buy use as the delivery address.
        db().add("houses", Rec.of("uid", u.s("id"), "name", "赵敏", "phone", tel, "city_id", "1", "village_id", "1", "hid", "1",
                "unit_id", "2", "room_id", "3", "auth", "1", "is_default", "1", "identify", "1"));
        try { // the clock starts again with each test, the app's last click time does not
            java.lang.reflect.Field f = AppUtil.class.getDeclaredField("lastClickTime");
            f.setAccessible(true);
            // Setting -1000 puts the last click far enough in the past that the first click passes
            // the guard even when the clock has restarted near zero.
            f.setLong(null, -1000);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        AppRun.wait(600);
        AppRun.logIn(tel, "shop123");
        // Polls at most 100 × 100 ms for the saved USERDATA to hold the quoted user id; if it
        // never appears, the loop just ends and the test goes on.
        for (int i = 0; i < 100 && !RuntimeEnvironment.getApplication().getSharedPreferences("jialebang", 0).getString("USERDATA", "").contains("\"" + u.s("id") + "\""); i++)
            AppRun.wait(100); // the first call of a run can answer after settle() has returned
        return u;
    }

    /** A tap as a user makes it, past the app's 500 ms double-click guard. */
    private static void click(View v) {
        // Waiting 600 ms first keeps back-to-back clicks more than 500 ms apart, otherwise the app
        // would drop the second tap.
        AppRun.wait(600);
        v.performClick();
        AppRun.settle();
    }

    /**
     * Joined text of every view in the activity's window; the tests match runs of lines with "\n"
     * between them.
     */
    private static String shown(Activity a) {
        return AppRun.texts(a.getWindow().getDecorView());
    }

    /**
     * Only the most recently shown dialog is seen, so each call must follow the click that opened
     * the dialog it means.
     */
    private static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The first shown view whose text is t. */
    private static View text(View v, String t) {
        // contentEquals compares the CharSequence itself, so styled text matches by characters
        // only; the search is depth-first in child order and returns null when nothing matches.
        if (v instanceof TextView && t.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = text(((ViewGroup) v).getChildAt(i), t);
                if (f != null) return f;
            }
        return null;
    }

    /**
     * setup() runs create, start and resume, and the 500 ms wait lets the screen's first server
     * replies arrive before the caller looks at it.
     */
    private static <T extends Activity> T start(Class<T> cls, Intent i) {
        T a = Robolectric.buildActivity(cls, i).setup().get();
        AppRun.wait(500);
        return a;
    }

    private static Activity detail(String gid) {
        return start(GoodsDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class).putExtra("gid", gid));
    }

    /** A call to the stand-in as the app makes it, to set a case up: the reply text. */
    private static String post(String path, String... kv) {
        try {
            // The body is written before getInputStream is read, which sends the POST and returns
            // the reply; a failed HTTP status makes getInputStream throw, and that is wrapped
            // below.
            HttpURLConnection c = (HttpURLConnection) new URL(AppRun.server().url() + path).openConnection();
            c.setDoOutput(true);
            StringBuilder b = new StringBuilder();
            // kv is read as key, value pairs; only values are URL-encoded, and an odd-length kv
            // throws on kv[i + 1].
            for (int i = 0; i < kv.length; i += 2) b.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
            c.getOutputStream().write(b.toString().getBytes(StandardCharsets.UTF_8));
            return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Prepends access_token and uid from the user's record so the call is made as that logged-in
     * user; the token is the one set by the earlier app login.
     */
    private static String post(Rec u, String path, String... kv) {
        String[] all = new String[kv.length + 4];
        all[0] = "access_token"; all[1] = u.s("token"); all[2] = "uid"; all[3] = u.s("id");
        System.arraycopy(kv, 0, all, 4, kv.length);
        return post(path, all);
    }

    /** An order of n of goods gid bought at once; when paid, from the shopping wallet; then moved on to status. */
    private static String order(Rec u, String gid, int n, String status) {
        // Buys at once into the user's own house, found by uid, with no spec.
        String r = post(u, "Api/Order/promptly_buy.html", "gid", gid, "num", "" + n, "address_id", db().find("houses", "uid", u.s("id")).s("id"), "spec_id", "");
        // Pulls the digits of order_num out of the JSON reply; if the pattern does not match,
        // replaceAll returns the whole reply unchanged.
        String num = r.replaceAll(".*\"order_num\":\"(\\d+)\".*", "$1");
        if (status.equals("1")) return num;
        // Gives the wallet enough to pay; this puts the value straight into the user's record,
        // which the pay call then reads.
        u.put("user_coins", "500.00");
        post(u, "Api/Pay/pay_info.html", "order_num", num, "pay_method", "balance", "order_type", "shop");
        // Status "1" stays unpaid, "2" stays paid, and any other status is moved on by the
        // server's advance; "8" is also confirmed as received after that.
        if (!status.equals("2")) AppRun.server().advance(num);
        if (status.equals("8")) post(u, "Api/Order/confirm_receipt.html", "order_num", num);
        return num;
    }

    private static Rec orderOf(String num) {
        return db().find("orders", "order_num", num);
    }

    /** My orders at the goods tab, on the named status tab. */
    private static Activity ordersAt(String tab) {
        // Tabs are chosen by label, so a label missing from the TabLayout leaves the default tab
        // selected.
        Activity mo = start(MineOrderActivity.class, new Intent());
        TabLayout t = mo.findViewById(R.id.tabLayout);
        for (int i = 0; i < t.getTabCount(); i++) if (tab.contentEquals(t.getTabAt(i).getText())) t.getTabAt(i).select();
        AppRun.wait(500);
        return mo;
    }

    /** The order row showing this order number. */
    private static View row(Activity a, String num) {
        // Finds the label showing the order number and takes its parent as the row; a missing
        // number makes text() return null and this line throws.
        return (View) text(a.getWindow().getDecorView(), "订单号：" + num).getParent();
    }

    /** Picks a small picture from the album into the screen's photo grid. */
    private static void pickPhoto(Activity a) throws Exception {
        // The album option only starts the picker once storage permission is granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(a.findViewById(R.id.picture_recyclerview).findViewById(R.id.ivPicture));
        click(dialog().findViewById(R.id.save_btnAlbum));
        File f = File.createTempFile("shot", ".jpg");
        // The bytes start with the JPEG start marker FF D8 and end with the end marker FF D9,
        // enough for a picked file to look like a picture.
        Files.write(f.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9});
        // The album click starts an activity for a result; answering that same intent with the
        // file's Uri is what fills the photo grid.
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        AppRun.wait(300);
    }

    private static Activity cartWith(Rec u, String gid) {
        // One unit is put in the cart on the server before the cart opens, so the cart's first
        // load already lists it.
        post(u, "Api/Cart/add.html", "gid", gid, "num", "1", "spec_id", "");
        return start(CartActivity.class, new Intent());
    }

    // ---- J17 curated goods → detail, reviews, share ----

    @Test
    public void j17CuratedGoodsOpenDetailWithReviews() {
        shopper();
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppRun.settle();
        // cv_goods opens the curated goods list; its first row is expected to be goods "1", whose
        // title, intro and price the detail screen must show.
        click(main.findViewById(R.id.cv_goods));
        Activity list = AppRun.next(main);
        AppRun.wait(1500);
        assertTrue(shown(list).contains("阳光玫瑰葡萄\n"));
        click(((RecyclerView) list.findViewById(R.id.recycler)).getChildAt(0));
        Activity d = AppRun.next(list);
        AppRun.wait(500);
        Rec g = db().get("goods", "1");
        assertTrue(shown(d).contains(g.s("title") + "\n" + g.s("intro") + "\n团购价 ¥ " + g.s("new_price") + "\n已售:"));
        click(d.findViewById(R.id.goods_evaluate_btn));
        AppRun.wait(500);
        assertTrue(shown(d).contains("很甜，孩子很爱吃"));
        click(d.findViewById(R.id.goods_evaluate_more));
        assertTrue(shown(AppRun.next(d)).contains("全部评价\n很甜，孩子很爱吃"));
        // Both storage permissions are granted before the share button, which the test expects to
        // open a ShareDialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        click(d.findViewById(R.id.iv_right));
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
    }

    @Test
    public void j17UnknownGoodsShowsTheServerMessage() {
        shopper();
        // Goods id 999 is not in the Store, so the detail screen is expected to show the server's
        // message as a toast.
        detail("999");
        assertEquals("商品不存在", toast());
    }

    // ---- J18 goods by category (from the cart's free-shipping dialog) ----

    @Test
    public void j18CategoryFromCartDialogAddsToCart() {
        Rec u = shopper();
        Activity cart = cartWith(u, "2");
        click(cart.findViewById(R.id.ll_check));
        // Paying for a cart below the free-shipping threshold opens a dialog; its confirm button
        // leads to the category screen.
        click(cart.findViewById(R.id.shopping_pay));
        assertTrue(AppRun.texts(dialog()).contains("满49元包邮"));
        click(dialog().findViewById(R.id.dlg_confirm));
        Activity shop = AppRun.next(cart);
        AppRun.wait(500);
        assertTrue(shown(shop).contains("生鲜果蔬\n粮油副食\n家居日用\n阳光玫瑰葡萄"));
        assertTrue(shown(shop).contains("您的购物余额0.00元，去充值"));
        click(shop.findViewById(R.id.add_shopping));
        assertEquals("加入购物车成功", toast());
        // Two cart rows: the one cartWith added and the one added from the category screen.
        assertEquals(2, db().where("cart", "uid", u.s("id")).size());
        click(text(shop.getWindow().getDecorView(), "您的购物余额0.00元，去充值"));
        // The balance line opens a recharge screen whose bundle type is "shopping", the shopping
        // wallet.
        assertEquals("shopping", shadowOf(shop).getNextStartedActivity().getBundleExtra("TAG_BUNDLE").getString("type"));
    }

    @Test
    public void j18LoadMoreAppendsTheNextPageOnce() {
        shopper();
        // Ten more goods in tag 3 make that category longer than one page of 10, so a second page
        // exists.
        for (int i = 0; i < 10; i++)
            db().add("goods", Rec.of("tag_id", "3", "title", "竹纤维抹布" + i, "intro", "吸水", "price", "9.90", "new_price", "6.90",
                    "toppic", "", "sales", "0", "number", "10", "recommend", false,
                    "imgs", new java.util.ArrayList<>(), "norms", new java.util.ArrayList<>(), "spec", new java.util.ArrayList<>()));
        Activity shop = start(ShoppingActivity.class, new Intent());
        ((TabLayout) shop.findViewById(R.id.tabs)).getTabAt(2).select();
        AppRun.wait(500);
        RecyclerView rv = shop.findViewById(R.id.l_recycler_view);
        ClassifyAdapter adapter = (ClassifyAdapter) rv.getAdapter();
        assertEquals(10, adapter.getData().size());
        // Scrolling to the last item triggers load-more; afterwards the list must hold exactly
        // every tag-3 goods record, with no page added twice.
        rv.scrollToPosition(adapter.getItemCount() - 1);
        AppRun.wait(300);
        assertEquals(db().where("goods", "tag_id", "3").size(), adapter.getData().size());
    }

    // ---- J19 search with history ----

    @Test
    public void j19SearchWithHistory() {
        Rec u = shopper();
        Activity shop = start(ShoppingActivity.class, new Intent());
        click(shop.findViewById(R.id.head_vLeft_vLeft));
        Activity se = AppRun.next(shop);
        EditText box = se.findViewById(R.id.search_edit);
        // Sending an empty box must only show a toast and open no results screen.
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
        AppRun.settle();
        assertEquals("搜索的东西是空的！", toast());
        // Typing without sending shows live suggestions.
        box.setText("米");
        AppRun.settle();
        assertTrue(shown(se).contains("东北五常大米"));
        box.setText("大米");
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
        AppRun.settle();
        // Sending "大米" opens the results screen; that search term is what later shows in the
        // history.
        Activity res = AppRun.next(se);
        AppRun.wait(300);
        assertTrue(shown(res).contains("东北五常大米\n加入购物车"));
        click(res.findViewById(R.id.add_shopping));
        assertEquals("加入购物车成功", toast());
        assertEquals("3", db().find("cart", "uid", u.s("id")).s("gid"));
        // Clearing the box switches the search screen back from suggestions to its history list.
        box.setText("");
        AppRun.settle();
        assertTrue(shown(se).contains("历史搜索\n大米\n清空历史记录"));
        // History is kept per device id on the server, not per user, so the count is checked by
        // the app's device id.
        String device = AppUtil.getDeviceId(se);
        assertEquals(1, db().where("goods_history", "equipment", device).size());
        click(se.findViewById(R.id.jilu_del));
        assertTrue(shown(se).contains("暂无搜索历史"));
        assertTrue(db().where("goods_history", "equipment", device).isEmpty());
    }

    @Test
    public void j19ResultsSortBySales() {
        shopper();
        Activity se = start(com.torvero.jialebang.ui.goods.GoodsSearchActivity.class, new Intent());
        EditText box = se.findViewById(R.id.search_edit);
        box.setText("kg");
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
        AppRun.settle();
        Activity res = AppRun.next(se);
        AppRun.wait(300);
        // The first tap on the sales sort puts one goods first and the second tap reverses the
        // order, so the top title changes.
        click(res.findViewById(R.id.xiaoliang_px));
        assertEquals("阳光玫瑰葡萄", ((TextView) res.findViewById(R.id.txt_title)).getText().toString());
        click(res.findViewById(R.id.xiaoliang_px));
        assertEquals("东北五常大米", ((TextView) res.findViewById(R.id.txt_title)).getText().toString());
    }

    // ---- J20 cart ----

    @Test
    public void j20AddFromDetailAndManageCart() {
        Rec u = shopper();
        Activity d = detail("2");
        click(d.findViewById(R.id.add_goods));
        assertEquals("加入购物车成功", toast());
        // the main screen's cart badge counts it
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppRun.settle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.shopping_dot).getVisibility());
        assertEquals("1", ((TextView) main.findViewById(R.id.shopping_dot_num)).getText().toString());
        click(d.findViewById(R.id.go_shopping));
        Activity cart = AppRun.next(d);
        AppRun.wait(500);
        // Nothing is checked yet, so paying only shows a toast.
        click(cart.findViewById(R.id.shopping_pay));
        assertEquals("请选择商品！", toast());
        // shopping_add raises the quantity to 2 before the item is checked, so the total is 2 ×
        // 9.80 = 19.60.
        click(cart.findViewById(R.id.shopping_add));
        click(cart.findViewById(R.id.ll_check));
        assertTrue(shown(cart).contains("有机西兰花\n基地直供 500g\n¥12.00\n¥9.80\n2\n"));
        assertTrue(shown(cart).contains("¥19.60\n结算"));
        Rec c = db().find("cart", "uid", u.s("id"));
        assertEquals("2", c.s("num"));
        // After deletion the shown total falls to ¥0 and the server cart is empty.
        click(cart.findViewById(R.id.btnDelete));
        assertEquals("删除成功", toast());
        assertTrue(shown(cart).contains("¥0\n结算"));
        assertTrue(db().where("cart", "uid", u.s("id")).isEmpty());
    }

    // ---- J21 confirm and create an order ----

    @Test
    public void j21BuyNowWithSpecCreatesOrderPricedByServer() {
        Rec u = shopper();
        Activity d = detail("1");
        click(d.findViewById(R.id.go_pay));
        // Confirming before choosing a spec is refused with a toast, and the dialog stays open.
        click(dialog().findViewById(R.id.dlg_confirm));
        assertEquals("请选择商品规格", toast());
        click(text(dialog(), "2kg装"));
        // dlg_add raises the quantity from 1 to 2 under the chosen spec.
        click(dialog().findViewById(R.id.dlg_add));
        click(dialog().findViewById(R.id.dlg_confirm));
        Activity oc = AppRun.next(d);
        assertTrue(shown(oc).contains("阳光玫瑰葡萄 2kg装\n¥39.90\n/件\n¥55.00\nx2\n收货地址：北京市,幸福家园,1号楼2单元201"));
        // The spec price times the quantity gives the total: 55.00 × 2 = 110.00, and the server's
        // stored total must match it.
        assertTrue(shown(oc).contains("110.00\n¥110.00"));
        click(oc.findViewById(R.id.go_pay));
        assertEquals("下单成功", toast());
        Rec o = db().find("orders", "uid", u.s("id"));
        assertEquals("110.00", o.s("total"));
        assertEquals("12", ((Rec) ((List<?>) o.get("items")).get(0)).s("spec_id"));
        // Spec index 1 is the chosen spec, and its stock after the purchase is checked.
        assertEquals("78", ((Rec) ((List<?>) db().get("goods", "1").get("spec")).get(1)).s("spec_number"));
        // Placing the order starts PaymentActivity with the new order number in its TAG_BUNDLE.
        Intent pay = shadowOf(oc).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(o.s("order_num"), pay.getBundleExtra("TAG_BUNDLE").getString("order_num"));
    }

    @Test
    public void j21FromCartBelowThresholdAddsFreight() {
        Rec u = shopper();
        Activity cart = cartWith(u, "2");
        click(cart.findViewById(R.id.ll_check));
        click(cart.findViewById(R.id.shopping_pay));
        // Cancel on the free-shipping dialog goes on to order confirmation instead of shopping, so
        // freight is added.
        click(dialog().findViewById(R.id.cancel));
        Activity oc = AppRun.next(cart);
        assertTrue(shown(oc).contains("¥6.00\n¥6.00"));
        click(oc.findViewById(R.id.go_pay));
        Rec o = db().find("orders", "uid", u.s("id"));
        assertEquals("9.80", o.s("goods_total"));
        // Goods 9.80 plus 6.00 freight gives 15.80, and ordering from the cart removes the bought
        // rows from the cart.
        assertEquals("15.80", o.s("total"));
        assertTrue(db().where("cart", "uid", u.s("id")).isEmpty());
    }

    @Test
    public void j21OutOfStockGoodsCannotBeBought() {
        Rec u = shopper();
        // Opens confirmation directly, as buy-now would, for goods "6", which the app then reports
        // as short of stock.
        Intent i = new Intent().putExtra("TAG_BUNDLE", bundle("gid", "6", "num", "1", "spec_id", ""));
        Activity oc = start(OrderConfirmActivity.class, i);
        assertEquals("厨房清洁湿巾 库存不足", toast());
        // The app refuses to submit as well as warning on load, so no order is made.
        click(oc.findViewById(R.id.go_pay));
        assertEquals("厨房清洁湿巾 库存不足", toast());
        assertTrue(db().where("orders", "uid", u.s("id")).isEmpty());
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "h1600dp") // room for both houses on the picker
    public void j21ChangeDeliveryHouseToAVerifiedOne() {
        Rec u = shopper();
        Rec mine = db().find("houses", "uid", u.s("id"));
        // The verified house stops being default, and a second, unverified default house (auth
        // "0") is added, so confirmation starts with a house that cannot be used.
        mine.put("is_default", "0");
        db().add("houses", Rec.of("uid", u.s("id"), "name", "赵敏", "phone", u.s("tel"), "city_id", "1", "village_id", "2", "hid", "3",
                "unit_id", "3", "room_id", "6", "auth", "0", "is_default", "1", "identify", "3"));
        Activity oc = start(OrderConfirmActivity.class, new Intent().putExtra("TAG_BUNDLE", bundle("gid", "3", "num", "1", "spec_id", "")));
        click(oc.findViewById(R.id.go_pay));
        assertEquals("您的房屋正在审核中，请耐心等候。", toast());
        click(oc.findViewById(R.id.orderconfirm_addressedit));
        // The address button starts the picker for a result; the same intent is used to build the
        // picker here and to return its result below.
        Intent pickIntent = shadowOf(oc).getNextStartedActivityForResult().intent;
        Activity picker = start(com.torvero.jialebang.ui.address.AddressManageActivity.class, pickIntent);
        // findViewById returns the first main_layout in the tree, the unverified house, which
        // gives the review toast and leaves the picker open.
        click(picker.findViewById(R.id.main_layout));
        assertEquals("您的房屋正在审核中，请耐心等候。", toast());
        View verified = (View) text(picker.getWindow().getDecorView(), "联系地址：北京市,幸福家园,1号楼2单元201").getParent();
        click(verified.findViewById(R.id.main_layout));
        assertTrue(picker.isFinishing());
        // The picker's result intent is handed back to the confirmation screen as the address
        // choice.
        shadowOf(oc).receiveResult(pickIntent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        click(oc.findViewById(R.id.go_pay));
        assertEquals("下单成功", toast());
        // The order is placed to the verified house, not to the default one.
        assertEquals(mine.s("id"), db().find("orders", "uid", u.s("id")).s("address_id"));
    }

    /**
     * Puts string key, value pairs in a Bundle; an odd count throws on kv[i + 1].
     */
    private static android.os.Bundle bundle(String... kv) {
        android.os.Bundle b = new android.os.Bundle();
        for (int i = 0; i < kv.length; i += 2) b.putString(kv[i], kv[i + 1]);
        return b;
    }

    // ---- J22 pay ----

    @Test
    public void j22PayFromShoppingWallet() {
        Rec u = shopper();
        // Status "1" leaves the order unpaid, so it appears on the unpaid tab.
        String num = order(u, "2", 1, "1");
        Activity mo = ordersAt("待付款");
        click(row(mo, num).findViewById(R.id.pay));
        Activity pay = AppRun.next(mo);
        assertTrue(shown(pay).contains("余额:¥0.00\n购物钱包"));
        click(pay.findViewById(R.id.tv_pay));
        assertEquals("请选择付款方式！", toast());
        click(pay.findViewById(R.id.rb_1));
        click(pay.findViewById(R.id.tv_pay));
        assertEquals("余额不足，请先充值", toast());
        // The wallet is topped up in the user's record while the pay screen stays open; the next
        // tap reads the new balance.
        u.put("user_coins", "100.00");
        click(pay.findViewById(R.id.tv_pay));
        assertTrue(AppRun.texts(dialog()).contains("您已经支付成功！"));
        click(dialog().findViewById(R.id.cancel));
        assertTrue(pay.isFinishing());
        // 100.00 − 84.20 = 15.80 was charged, the same sum as goods 2 plus 6.00 freight in the
        // cart order test.
        assertEquals("84.20", u.s("user_coins"));
        assertEquals("1", orderOf(num).s("is_pay"));
        assertEquals("2", orderOf(num).s("status"));
        Activity shipped = ordersAt("待发货");
        assertNotNull(row(shipped, num));
    }

    @Test
    public void j22WeChatAndAlipayStayUnpaidThenAbandon() {
        Rec u = shopper();
        String num = order(u, "3", 1, "1");
        // Opens payment as order confirmation would, with the order type and number in TAG_BUNDLE.
        Intent i = new Intent().putExtra("TAG_BUNDLE", bundle("total_price", "59.00", "page_type", "ORDERCONFIRMACTIVITY_TYPE",
                "order_type", "buy", "order_num", num));
        Activity pay = start(PaymentActivity.class, i);
        click(pay.findViewById(R.id.rb_2));
        click(pay.findViewById(R.id.tv_pay));
        click(pay.findViewById(R.id.rb_3));
        click(pay.findViewById(R.id.tv_pay));
        // Each pay tap with rb_2 and then rb_3 records a prepay on the server in that order, but
        // neither marks the order paid.
        List<Rec> prepays = db().where("prepays", "order_num", num);
        assertEquals("wxPay", prepays.get(0).s("method"));
        assertEquals("aliPay", prepays.get(1).s("method"));
        assertEquals("0", orderOf(num).s("is_pay"));
        // Back asks whether to leave; confirming opens the orders list and the order stays unpaid
        // at status 1.
        pay.onBackPressed();
        click(dialog().findViewById(R.id.dlg_confirm));
        Intent orders = shadowOf(pay).getNextStartedActivity();
        assertEquals(MineOrderActivity.class.getName(), orders.getComponent().getClassName());
        assertEquals("1", orderOf(num).s("status"));
    }

    // ---- J23 goods orders by status ----

    @Test
    public void j23CancelDeleteConfirmAndDetail() {
        Rec u = shopper();
        // b is paid and moved on to status 3, and a is left unpaid; both appear on the all tab.
        String b = order(u, "3", 1, "3"), a = order(u, "2", 1, "1");
        Activity mo = ordersAt("全部");
        assertTrue(AppRun.texts(row(mo, a)).contains("待付款\n取消订单\n去支付"));
        click(row(mo, a).findViewById(R.id.cancel));
        click(dialog().findViewById(R.id.dlg_confirm));
        assertEquals("订单已取消", toast());
        assertEquals("0", orderOf(a).s("status"));
        // The wait lets the list reload after each action before the next row is looked up.
        AppRun.wait(500);
        click(row(mo, a).findViewById(R.id.del));
        click(dialog().findViewById(R.id.dlg_confirm));
        assertEquals("删除成功", toast());
        assertEquals(null, orderOf(a));
        AppRun.wait(500);
        assertTrue(AppRun.texts(row(mo, b)).contains("待收货\n确认收货"));
        click(row(mo, b).findViewById(R.id.confirm));
        click(dialog().findViewById(R.id.dlg_confirm));
        assertEquals("确认收货成功", toast());
        // Confirming receipt moves the order to status 8, the awaiting-review state.
        assertEquals("8", orderOf(b).s("status"));
        AppRun.wait(500);
        click(row(mo, b).findViewById(R.id.order));
        Activity det = AppRun.next(mo);
        AppRun.wait(300);
        assertTrue(shown(det).contains("订单单号：" + b));
        assertTrue(shown(det).contains("待评价\n已支付\n¥59.00"));
    }

    @Test
    public void j23PaidOrderCannotBeDeleted() {
        Rec u = shopper();
        // A paid order at status 2 must survive the delete attempt; the server refuses it with a
        // toast.
        String b = order(u, "3", 1, "2");
        Activity mo = ordersAt("待发货");
        click(row(mo, b).findViewById(R.id.del));
        click(dialog().findViewById(R.id.dlg_confirm));
        assertEquals("该订单不能删除", toast());
        assertNotNull(orderOf(b));
    }

    // ---- J24 after-sales ----

    @Test
    public void j24AfterSalesWithReasonAndPhoto() throws Exception {
        Rec u = shopper();
        String b = order(u, "3", 1, "8");
        Activity mo = ordersAt("待评价");
        // Both buttons sit in the stay_evaluate block of the row, so after is looked up inside it.
        click(row(mo, b).findViewById(R.id.stay_evaluate).findViewById(R.id.after));
        Activity as = AppRun.next(mo);
        click(as.findViewById(R.id.submit));
        assertEquals("请选择申请类型！", toast());
        click(as.findViewById(R.id.type));
        // tv_finish takes the picker's current choice, which is stored as r_type "2".
        click(as.findViewById(R.id.tv_finish));
        click(as.findViewById(R.id.submit));
        assertEquals("请填写申请原因！", toast());
        ((EditText) as.findViewById(R.id.et_miaoshu)).setText("大米受潮结块");
        pickPhoto(as);
        click(as.findViewById(R.id.submit));
        assertEquals("提交成功，请等待审核", toast());
        Rec sale = db().find("after_sales", "order_num", b);
        assertEquals("2", sale.s("r_type"));
        assertEquals("大米受潮结块", sale.s("reason"));
        // The one picked photo is sent with the request and stored as one image.
        assertEquals(1, ((List<?>) sale.get("imgs")).size());
        Activity st = AppRun.next(as);
        AppRun.wait(300);
        assertTrue(shown(st).contains("东北五常大米\n退款退货\n大米受潮结块"));
        // The after-sales list is read from the server, so the new request shows there by order
        // number.
        Activity list = start(MineAfterSale2Activity.class, new Intent());
        assertTrue(shown(list).contains("订单号：" + b));
    }

    @Test
    public void j24RefundBeforeShipping() {
        Rec u = shopper();
        String b = order(u, "3", 1, "2");
        Activity mo = ordersAt("待发货");
        // The refund button on an unshipped order opens the form with the type already set, stored
        // as r_type "1".
        click(row(mo, b).findViewById(R.id.refund));
        Activity as = AppRun.next(mo);
        assertTrue(shown(as).contains("仅退款"));
        ((EditText) as.findViewById(R.id.et_miaoshu)).setText("不想要了");
        click(as.findViewById(R.id.submit));
        assertEquals("1", db().find("after_sales", "order_num", b).s("r_type"));
    }

    // ---- J25 evaluate ----

    @Test
    public void j25EvaluateReceivedGoods() throws Exception {
        Rec u = shopper();
        String b = order(u, "3", 1, "8");
        Activity mo = ordersAt("待评价");
        click(row(mo, b).findViewById(R.id.stay_evaluate).findViewById(R.id.evaluate));
        Activity ev = AppRun.next(mo);
        // head_vRight submits; with no star chosen it only shows a toast.
        click(ev.findViewById(R.id.head_vRight));
        assertEquals("请评星", toast());
        // Child 3 is the fourth star, so the rating stored is "4".
        click(((ViewGroup) ev.findViewById(R.id.star)).getChildAt(3));
        ((EditText) ev.findViewById(R.id.pingjia_et_pingjia)).setText("米香浓郁");
        pickPhoto(ev);
        click(ev.findViewById(R.id.head_vRight));
        assertTrue(AppRun.texts(dialog()).contains("评价成功"));
        Rec a = db().find("appraises", "uid", u.s("id"));
        assertEquals("4", a.s("appraise"));
        assertEquals("米香浓郁", a.s("content"));
        // The uploaded picture is stored by the server under a files/ path.
        assertTrue(a.s("pictures").startsWith("files/"));
        // Reviewing moves the order from 8 to 9.
        assertEquals("9", orderOf(b).s("status"));
    }

    // ---- login gate ----

    @Test
    public void expiredTokenSendsShopperToLogin() {
        Rec u = shopper();
        // Logging in again with device "2" outside the app makes the server issue a new token, so
        // the one the app holds no longer works.
        post("Api/User/login.html", "tel", u.s("tel"), "pw", "shop123", "device", "2");
        org.robolectric.android.controller.ActivityController<CartActivity> cart = Robolectric.buildActivity(CartActivity.class).setup();
        AppRun.wait(500);
        // The cart's first request fails on the old token, so the app opens login and clears the
        // saved USERDATA.
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("", RuntimeEnvironment.getApplication().getSharedPreferences("jialebang", 0).getString("USERDATA", ""));
        cart.destroy(); // the cart listens on the app-wide bus: leave no listener with a dead token behind
    }
}
