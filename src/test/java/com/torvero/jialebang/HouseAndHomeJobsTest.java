/*
 * Robolectric tests drive the app's house, community, Home, article, notice, committee-post and
 * web-page screens against a shared BackendServer, whose tables the tests seed and then read back
 * to check what the app sent. Each test logs a user in through user(), builds screens with
 * Robolectric, and then steps through them with helpers. The helpers find views by their shown
 * text (find, row, click), press them (tap), build the next started activity (next, AppRun.next)
 * and check toasts (assertToast). A call to tap always resets the recorded toasts before clicking,
 * so assertToast only sees messages produced since that tap. Tests that start screens by hand do
 * what their callers do and put extras in a Bundle under "TAG_BUNDLE".
 */
package com.torvero.jialebang;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.inputmethod.EditorInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.torvero.jialebang.bean.AddressManageBean;
import com.torvero.jialebang.common.MyApplication;
import com.torvero.jialebang.ui.MainActivity;
import com.torvero.jialebang.ui.news.NewsDetailsActivity;
import com.torvero.jialebang.ui.news.NoticeDetailsActivity;
import com.torvero.jialebang.ui.web.ServiceAgreement2WebActivity;
import com.torvero.jialebang.ui.web.ServiceAgreementWebActivity;
import com.torvero.jialebang.ui.web.WebActivity;
import com.torvero.jialebang.ui.colorful.ColorfulListActivity;
import com.torvero.jialebang.ui.login.LoginActivity;
import com.torvero.jialebang.ui.address.AddressEditActivity;
import com.torvero.jialebang.ui.address.AddressManageActivity;
import com.torvero.jialebang.ui.area.CitySearchActivity;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;
import stubserver.Rec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J08–J16: houses and community picking, Home, articles, notices, committee posts, web pages. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class HouseAndHomeJobsTest {
    /**
     * Tables read through this server return live Rec objects: j09 fetches the house before
     * verification and later sees its auth field change, so assertions can hold a record and
     * recheck it after app calls.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        server = AppRun.server();
        // the app's 500 ms double-tap guard keeps the last tap time across tests; start a fresh interval
        com.torvero.jialebang.utils.AppUtil.isFastClick();
        // 600 ms is longer than the 500 ms double-tap guard, so the first tap a test makes is not
        // dropped.
        AppRun.wait(600);
    }

    /** A signed-up user of this test's own (prefix 1320000xxxx), logged in through LoginActivity. */
    private Rec user(String tel) {
        // An existing row is reused, so calling user() twice with one number, as the token test
        // does, logs the same account in again instead of adding a duplicate.
        Rec u = server.db().find("users", "tel", tel);
        // Keeps 600 ms between any earlier tap and the login, the same spacing tap() uses.
        AppRun.wait(600);
        // The password must match the "secret1" passed to logIn below; the nickname takes the last
        // four digits, e.g. "13200000008".substring(7) gives "0008".
        if (u == null) u = server.db().add("users", Rec.of("tel", tel, "pw", "secret1", "user_nickname", "住户" + tel.substring(7),
                "true_name", "", "user_avatar", "", "user_coin", "0.00", "user_coins", "0.00", "android_push", "true", "perfect", true));
        // Clears earlier toasts so the loop below waits for this login's success message and not
        // an older one.
        ShadowToast.reset();
        AppRun.logIn(tel, "secret1");
        // Settles at most 20 times; if the success toast never appears the loop just ends and the
        // user is returned, and a later assertion in the test is what fails.
        for (int i = 0; i < 20 && !ShadowToast.showedToast("登录成功"); i++) AppRun.settle();
        return u;
    }

    /** J08: city (located by the location stand-in) → search a community → building → unit → room, back to the asking screen. */
    @Test
    public void j08PickCityCommunityBuildingUnitRoom() {
        user("13200000008");
        // Location permission lets the area screen place the user; the next check expects the
        // located city to be listed first, under the "切换城市" header.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ActivityController<AddressEditActivity> edit = Robolectric.buildActivity(AddressEditActivity.class).setup();
        // address_check opens the area picker; AppRun.next builds whatever the edit screen
        // started.
        tap(edit.get().findViewById(R.id.address_check));
        Activity area = AppRun.next(edit.get());
        assertTrue(AppRun.texts(area.getWindow().getDecorView()).startsWith("切换城市\n北京市\nB\n"));
        View letters = area.findViewById(R.id.area_letterView);
        long t = android.os.SystemClock.uptimeMillis();
        // ACTION_DOWN at x=5, y=1 touches the very top of the letter strip, which the assertion
        // below expects to pick and pop up the letter "A".
        letters.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 5, 1, 0));
        android.widget.PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing() && AppRun.texts(pop.getContentView()).equals("A\n"));
        // The matching ACTION_UP, 50 ms later at the same point, must hide the letter popup again.
        letters.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, 5, 1, 0));
        assertTrue(!pop.isShowing());
        // Choosing the city opens the community list for it, and from there the search screen.
        click(area, "北京市");
        Activity city = AppRun.next(area);
        tap(city.findViewById(R.id.city_search));
        Activity search = AppRun.next(city);
        ((EditText) search.findViewById(R.id.search_edit)).setText("幸福");
        // The search runs from the typed text; settle lets the server reply fill the result list
        // before it is clicked.
        AppRun.settle();
        click(search, "幸福家园");
        Activity floor = AppRun.next(search);
        click(floor, "1号楼");
        Activity unit = AppRun.next(floor);
        click(unit, "1单元");
        // This unit leads to a room dialog and no further screen, so the dialog is taken from
        // ShadowDialog.
        Dialog rooms = ShadowDialog.getLatestDialog();
        // fl_cancel acts as the confirm button: with no room picked it only warns, and once "102"
        // is picked the same button accepts the choice.
        tap(rooms.findViewById(R.id.fl_cancel));
        assertToast("请选择房间号");
        click(rooms.getWindow().getDecorView(), "102");
        tap(rooms.findViewById(R.id.fl_cancel));
        // Accepting a room finishes every picker screen in the chain, back to the edit screen.
        assertTrue(unit.isFinishing() && floor.isFinishing() && search.isFinishing() && city.isFinishing() && area.isFinishing());
        // The edit screen shows the picks only after a pause and resume, which the two text
        // assertions below rely on.
        edit.pause().resume();
        assertEquals("北京市幸福家园", ((TextView) edit.get().findViewById(R.id.txt_city)).getText().toString());
        assertEquals("1号楼1单元102", ((TextView) edit.get().findViewById(R.id.txt_village)).getText().toString());
        // Picking a search result also records it in the addr_history table.
        assertTrue(server.db().table("addr_history").stream().anyMatch(h -> h.s("content").equals("幸福家园")));
        // a hot city shows its picture and name
        com.torvero.jialebang.ui.area.adapter.HotsAdapter hots = new com.torvero.jialebang.ui.area.adapter.HotsAdapter();
        // The adapter is tested on its own: one Product with a title and an image resource is
        // bound to a holder whose parent is a plain LinearLayout.
        com.torvero.jialebang.ui.area.bean.Product hot = new com.torvero.jialebang.ui.area.bean.Product();
        hot.title = "北京市";
        hot.coverResId = R.mipmap.e6_xing;
        hots.setData(java.util.List.of(hot));
        com.torvero.jialebang.ui.area.adapter.HotsAdapter.ProductViewHolder h = hots.onCreateViewHolder(new android.widget.LinearLayout(area), 0);
        hots.onBindViewHolder(h, 0);
        // Only the title is text, so the holder's texts are exactly the name and one line break.
        assertEquals("北京市\n", AppRun.texts(h.itemView));
    }

    /** J08's search history (kept per device): a picked result is added; one entry deleted; all cleared. */
    @Test
    public void j08SearchHistoryAddDeleteClear() {
        user("13200000018");
        Bundle b = new Bundle();
        // The search screen needs a city_id in its bundle; "1" is the city the seeded communities
        // belong to in this data.
        b.putString("city_id", "1");
        Activity search = Robolectric.buildActivity(CitySearchActivity.class, new Intent().putExtra("TAG_BUNDLE", b)).setup().get();
        AppRun.settle();
        EditText box = search.findViewById(R.id.search_edit);
        // Each pair is a query and the result to pick, so two history entries are made, in this
        // order.
        for (String[] q : new String[][]{{"阳光", "阳光花园"}, {"幸福", "幸福家园"}}) {
            box.setText(q[0]);
            AppRun.settle();
            click(search, q[1]);
        }
        // An empty box swaps the result list for the history list.
        box.setText("");
        AppRun.settle();
        String shown = AppRun.texts(search.getWindow().getDecorView());
        // History shows the newest pick first, so the later 幸福家园 comes before 阳光花园.
        assertTrue(shown.contains("历史搜索\n幸福家园\n阳光花园\n清空历史记录"));
        // jilu_del is the delete button inside the history row; row() climbs from the text to that
        // row.
        tap(row(search, "阳光花园").findViewById(R.id.jilu_del));
        assertTrue(server.db().table("addr_history").stream().noneMatch(h -> h.s("content").equals("阳光花园")));
        assertTrue(!AppRun.texts(search.getWindow().getDecorView()).contains("阳光花园"));
        click(search, "清空历史记录");
        assertTrue(server.db().table("addr_history").isEmpty());
        assertTrue(AppRun.texts(search.getWindow().getDecorView()).contains("暂无搜索历史"));
    }

    /** J09: add a house (building without units → room dialog), then verify residency with the code sent to the owner's phone. */
    @Test
    public void j09AddHouseAndVerifyResidency() {
        Rec me = user("13200000009");
        Activity manage = Robolectric.buildActivity(AddressManageActivity.class).setup().get();
        tap(manage.findViewById(R.id.add_address));
        ActivityController<AddressEditActivity> edit = next(manage, AddressEditActivity.class);
        EditText name = edit.get().findViewById(R.id.edit_consignee), phone = edit.get().findViewById(R.id.edit_phone);
        View save = edit.get().findViewById(R.id.save_btn);
        // The save checks run in order: name, then phone, then community, and each toast asserts
        // which one stopped the save.
        tap(save);
        assertToast("请输入姓名！");
        name.setText("赵六");
        // Seven digits fail the phone check, while the full eleven-digit number below passes it.
        phone.setText("1320000");
        tap(save);
        assertToast("请输入正确的联系电话！");
        phone.setText("13200000009");
        tap(save);
        assertToast("请选择小区！");

        tap(edit.get().findViewById(R.id.address_check));
        Activity area = AppRun.next(edit.get());
        click(area, "北京市");
        click(AppRun.next(area), "幸福家园");
        Activity floor = AppRun.next(area);
        // Building 2 has no units, so picking it goes straight to the room dialog, with no unit
        // screen.
        click(floor, "2号楼");
        Dialog rooms = ShadowDialog.getLatestDialog();
        click(rooms.getWindow().getDecorView(), "301");
        tap(rooms.findViewById(R.id.fl_cancel));
        edit.pause().resume();
        // With no unit, the village line joins the building and room with nothing between them.
        assertEquals("2号楼301", ((TextView) edit.get().findViewById(R.id.txt_village)).getText().toString());
        tap(save);
        assertToast("添加成功");
        Rec house = server.db().find("houses", "uid", me.s("id"));
        // room_id holds 4 for the room shown as 301: the record keeps an id, not the shown label.
        assertEquals("4", house.s("room_id"));
        // A newly added house starts unverified, auth "0".
        assertEquals("0", house.s("auth"));

        // A successful save starts the residency check screen from the edit screen.
        Activity verifyHouse = AppRun.next(edit.get());
        assertTrue(AppRun.texts(verifyHouse.getWindow().getDecorView()).contains("安居物业 · 北京市,幸福家园,2号楼301"));
        tap(verifyHouse.findViewById(R.id.tv_go));
        Activity verify = AppRun.next(verifyHouse);
        // The check goes to the owner's phone on record, with its middle four digits masked; the
        // code is later read for 13800000004.
        assertEquals("138****0004", ((TextView) verify.findViewById(R.id.tv_phone)).getText().toString());
        tap(verify.findViewById(R.id.tv_submit));
        assertToast("请填写验证码！");
        // vertifyView asks the server to send the code; the first submit has none and the wrong
        // code "000000" is refused.
        tap(verify.findViewById(R.id.vertifyView));
        ((EditText) verify.findViewById(R.id.register_verify)).setText("000000");
        tap(verify.findViewById(R.id.tv_submit));
        assertToast("验证码错误");
        ((EditText) verify.findViewById(R.id.register_verify)).setText(server.lastSmsCode("13800000004"));
        tap(verify.findViewById(R.id.tv_submit));
        assertToast("认证成功");
        // The same Rec read before the check now shows auth "1", because server writes reach the
        // record the test holds.
        assertEquals("1", house.s("auth"));
        assertTrue(verify.isFinishing() && verifyHouse.isFinishing() && edit.get().isFinishing());
    }

    /** J10: my houses: list, set default, edit an unverified one, delete the current one (confirm). */
    @Test
    public void j10ManageHouses() {
        Rec me = user("13200000010");
        // Arguments after the user are village, building, unit, room, auth and isDefault: h1 is
        // verified and default, h2 is unverified, non-default and in village 2.
        Rec h1 = house(me, "1", "1", "1", "1", "1", "1"), h2 = house(me, "2", "3", "3", "6", "0", "0");
        AddressManageBean current = new AddressManageBean();
        // Marking h1 as Home's current house is what lets the delete below clear that stored
        // value.
        current.setId(new String(h1.s("id")));
        MyApplication.getApp().putValue("HOMEFRAGMENT_VILLAGEINFO", current);
        Activity manage = Robolectric.buildActivity(AddressManageActivity.class).setup().get();
        String shown = AppRun.texts(manage.getWindow().getDecorView());
        assertTrue(shown.contains("联系地址：北京市,幸福家园,1号楼1单元101\n默认地址"));
        assertTrue(shown.contains("联系地址：北京市,阳光花园,A座1单元1101\n设为默认地址"));

        // shouldhuoren_cb on a non-default row makes it the default; the server then clears the
        // flag on the other house.
        tap(row(manage, "联系地址：北京市,阳光花园,A座1单元1101").findViewById(R.id.shouhuoren_cb));
        assertToast("设置成功");
        assertEquals("1", h2.s("is_default"));
        assertEquals("0", h1.s("is_default"));

        tap(row(manage, "联系地址：北京市,阳光花园,A座1单元1101").findViewById(R.id.btnEdit));
        Activity edit = AppRun.next(manage);
        EditText name = edit.findViewById(R.id.edit_consignee);
        // A blank name stops the edit save with its own toast, which differs from the add screen's
        // by the missing "！".
        name.setText("");
        tap(edit.findViewById(R.id.save_btn));
        assertToast("请输入姓名");
        name.setText("钱七");
        tap(edit.findViewById(R.id.save_btn));
        assertToast("修改成功");
        assertEquals("钱七", h2.s("name"));

        // Deleting the current house asks for confirmation first; dlg_confirm is the dialog's
        // accept button.
        tap(row(manage, "联系地址：北京市,幸福家园,1号楼1单元101").findViewById(R.id.btnDelete));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(AppRun.texts(confirm.getWindow().getDecorView()).contains("是否删除该地址"));
        tap(confirm.findViewById(R.id.dlg_confirm));
        assertToast("删除成功");
        assertTrue(server.db().get("houses", h1.s("id")) == null);
        // Deleting the house stored as Home's current one also removes that stored value.
        assertTrue(MyApplication.getApp().getValue("HOMEFRAGMENT_VILLAGEINFO") == null);
        assertTrue(!AppRun.texts(manage.getWindow().getDecorView()).contains("幸福家园"));
    }

    /** J10's picker mode: order confirmation takes only a verified house and returns it to the asking screen. */
    @Test
    public void j10PickerRefusesUnverifiedHouse() {
        Rec me = user("13200000019");
        house(me, "1", "1", "1", "1", "1", "1");
        house(me, "2", "3", "3", "6", "0", "0");
        Bundle b = new Bundle();
        // This type value puts the manage screen in picker mode, and the same string is the key of
        // the picked house in the result.
        b.putString(AddressManageActivity.ADDRESSMANAGEACTIVITY_TYPE, "ORDERCONFIRMACTIVITY_TYPE");
        Activity picker = Robolectric.buildActivity(AddressManageActivity.class, new Intent().putExtra("TAG_BUNDLE", b)).setup().get();
        AppRun.settle();
        // Tapping an unverified house in picker mode only shows the pending-review toast and
        // leaves the screen open.
        tap(row(picker, "联系地址：北京市,阳光花园,A座1单元1101").findViewById(R.id.main_layout));
        assertToast("您的房屋正在审核中，请耐心等候。");
        assertTrue(!picker.isFinishing());
        tap(row(picker, "联系地址：北京市,幸福家园,1号楼1单元101").findViewById(R.id.main_layout));
        assertTrue(picker.isFinishing());
        // The verified house returns as a Serializable AddressManageBean under the type string.
        AddressManageBean picked = (AddressManageBean) shadowOf(picker).getResultIntent().getSerializableExtra("ORDERCONFIRMACTIVITY_TYPE");
        assertEquals("幸福家园", picked.getVillage_name());
    }

    /** J11: Home's title → my houses in picker mode → another house; Home reloads for that community. */
    @Test
    public void j11SwitchCommunityShownOnHome() {
        Rec me = user("13200000011");
        house(me, "1", "1", "1", "1", "1", "1");
        // Village "3" gets city_id "2" from house(), and the empty unit leaves the unit out of the
        // address shown below.
        house(me, "3", "4", "", "7", "1", "0");
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppRun.settle();
        assertEquals("幸福家园", ((TextView) main.findViewById(R.id.tv_title)).getText().toString());
        // The weather line comes from the server for the current community, and it changes with
        // the community after the switch.
        assertEquals("3~16", ((TextView) main.findViewById(R.id.tv_weather)).getText().toString());
        tap(main.findViewById(R.id.ll_title));
        // The title tap starts the picker; the test builds it from that very intent and later
        // hands the result back with receiveResult and the same intent, so Home can match its
        // request.
        Intent asked = shadowOf(main).getNextStartedActivity();
        Activity picker = Robolectric.buildActivity(AddressManageActivity.class, asked).setup().get();
        AppRun.settle();
        tap(row(picker, "联系地址：杭州市,西湖苑,3幢601").findViewById(R.id.main_layout));
        assertTrue(picker.isFinishing());
        shadowOf(main).receiveResult(asked, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        AppRun.settle();
        assertEquals("湖畔物业 · 西湖苑", ((TextView) main.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("9~19", ((TextView) main.findViewById(R.id.tv_weather)).getText().toString());
        // The switch stores the picked house as Home's current one, here with village id "3".
        assertEquals("3", ((AddressManageBean) MyApplication.getApp().getValue("HOMEFRAGMENT_VILLAGEINFO")).getVillage_id());
    }

    /** J12: the Home dashboard from `index` and the notice ticker; pull to refresh; tiles; "更多" hub. */
    @Test
    public void j12HomeDashboardAndMoreHub() {
        Rec me = user("13200000012");
        // An unverified house (auth "0") that is the default makes Home load this community but
        // keeps verified-only tiles gated.
        house(me, "1", "1", "1", "2", "0", "1");
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppRun.settle();
        String home = AppRun.texts(main.getWindow().getDecorView());
        for (String t : new String[]{"幸福家园", "3~16", "关于3月15日停水的通知", "积分: 0", "社区送水", "老年服务", "小区的早晨", "谁家的小猫走丢了？", "阳光玫瑰葡萄"})
            assertTrue(t, home.contains(t));
        // A notice is added while Home is open, so only a refresh can make it appear.
        Rec added = server.db().add("notices", Rec.of("village_id", "1", "title", "周末绿化修剪通知", "thumb", "", "content", "<p>周六修剪绿化。</p>",
                "create_time", "1710300000000", "read_count", "0"));
        pullDown(main.findViewById(R.id.refresh));
        // The pull ends with a release; 2000 ms gives the refresh and its reply time to show the
        // new notice.
        AppRun.wait(2000);
        assertTrue(AppRun.texts(main.getWindow().getDecorView()).contains("周末绿化修剪通知"));
        // The server is shared between tests, so the extra notice is removed once it has been
        // checked.
        server.db().table("notices").remove(added);

        // The pay tile needs a verified house and only shows the pending-review toast.
        tap(main.findViewById(R.id.cv_pay));
        assertToast("您的房屋正在审核中，请耐心等候。");
        tap(main.findViewById(R.id.cv_colorful));
        // The colorful tile is not gated and starts ColorfulListActivity right away.
        assertEquals(ColorfulListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        tap(main.findViewById(R.id.cv_more));
        Activity more = AppRun.next(main);
        assertTrue(AppRun.texts(more.getWindow().getDecorView()).contains("便民服务"));
        // In the hub, ll_old is a service not yet open, while ll_wash is gated on verification
        // like the pay tile.
        tap(more.findViewById(R.id.ll_old));
        assertToast("暂未开通");
        tap(more.findViewById(R.id.ll_wash));
        assertToast("您的房屋正在审核中，请耐心等候。");
    }

    /** Home's gates: logged out → login; logged in without a house → "add one?" → the add-house screen; the hub asks for a house. */
    @Test
    public void homeTilesGateOnLoginAndHouse() {
        // No user() call precedes this, so Home is built logged out.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppRun.settle();
        // Logged out, both a tile and the title send the user to LoginActivity.
        tap(main.findViewById(R.id.cv_door));
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        tap(main.findViewById(R.id.ll_title));
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        user("13200000013");
        // Home is built again after login, so it reads the new session, which has no house.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppRun.settle();
        assertEquals("请添加地址", ((TextView) main.findViewById(R.id.tv_title)).getText().toString());
        tap(main.findViewById(R.id.cv_door));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(AppRun.texts(ask.getWindow().getDecorView()).contains("暂无房屋信息，是否立即添加"));
        // Accepting the "add one?" dialog starts AddressEditActivity from Home.
        tap(ask.findViewById(R.id.dlg_confirm));
        assertEquals(AddressEditActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        tap(main.findViewById(R.id.cv_more));
        Activity more = AppRun.next(main);
        // Without a house the hub's door entry only asks for an address.
        tap(more.findViewById(R.id.ll_door));
        assertToast("请添加地址！");
    }

    /** J13: Home banner → article; like, unlike; share to WeChat through the share SDK stand-in. */
    @Test
    public void j13ReadLikeAndShareArticle() {
        Rec me = user("13200000014");
        // Registering the messaging app's package lets the share SDK treat it as installed, so the
        // share below starts a send intent instead of stopping.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app(SHARE_MEDIA.WEIXIN.getAppPackage()));
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppRun.settle();
        // The banner's first child holds its pages, and the first page opens the first article.
        ViewGroup banner = (ViewGroup) ((ViewGroup) main.findViewById(R.id.banner_main_rotate)).getChildAt(0);
        tap(banner.getChildAt(0));
        Activity news = AppRun.next(main);
        assertEquals("社区春季健康义诊活动", ((TextView) news.findViewById(R.id.tv_title)).getText().toString());
        // The article body goes into the WebView through loadDataWithBaseURL, so its data is
        // checked for the article text.
        assertTrue(shadowOf((android.webkit.WebView) news.findViewById(R.id.bridge_webview)).getLastLoadDataWithBaseURL().data.contains("健康义诊"));
        TextView likes = news.findViewById(R.id.tv_num);
        // The count is read before liking, so the check holds whatever count the article starts
        // with.
        int before = Integer.parseInt(likes.getText().toString());
        tap(news.findViewById(R.id.iv_zan));
        assertToast("点赞成功");
        assertEquals(String.valueOf(before + 1), likes.getText().toString());
        assertTrue(liked("article", "1", me));
        // Unliking goes through tv_zan, the count beside the icon, not the icon itself.
        tap(news.findViewById(R.id.tv_zan));
        assertToast("已取消点赞");
        assertTrue(!liked("article", "1", me));

        tap(news.findViewById(R.id.head_vRight));
        // head_vRight opens the share dialog; wx picks the messaging app.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.wx));
        Intent sent = shadowOf(news).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        // The shared text carries the article's page link with its id and type.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("d2.html?id=1&type=1"));
    }

    /** J14: tab 1 lists my community's notices; open one and like it. Without a house: "请设置默认小区". */
    @Test
    public void j14ReadAndLikeMyCommunityNotice() {
        Rec me = user("13200000015");
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppRun.settle();
        // Before any house exists, the notices tab only asks for a default community.
        tap(main.findViewById(R.id.main_nav1));
        assertToast("请设置默认小区");

        house(me, "1", "1", "1", "2", "1", "1");
        // Home is rebuilt after adding the house so it loads that community.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppRun.settle();
        tap(main.findViewById(R.id.main_nav1));
        String shown = AppRun.texts(main.getWindow().getDecorView());
        // The tab lists only the current community's notices, so the other community's notice must
        // be absent.
        assertTrue(shown.contains("社区公告") && shown.contains("关于3月15日停水的通知") && !shown.contains("阳光花园消防演练通知"));
        click(main, "关于3月15日停水的通知");
        Activity notice = AppRun.next(main);
        assertEquals("关于3月15日停水的通知", ((TextView) notice.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(shadowOf((android.webkit.WebView) notice.findViewById(R.id.bridge_webview)).getLastLoadDataWithBaseURL().data.contains("管道检修"));
        tap(notice.findViewById(R.id.iv_zan));
        assertToast("点赞成功");
        assertTrue(liked("notice", "1", me));
    }

    /** J15: tab 3 (居委会): list, open a post, comment (empty first), like, share. */
    @Test
    public void j15CommitteePostCommentLikeShare() {
        Rec me = user("13200000016");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app(SHARE_MEDIA.WEIXIN.getAppPackage()));
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppRun.settle();
        tap(main.findViewById(R.id.main_nav3));
        assertTrue(AppRun.texts(main.getWindow().getDecorView()).contains("社区志愿者招募"));
        click(main, "社区志愿者招募");
        Activity post = AppRun.next(main);
        assertTrue(AppRun.texts(post.getWindow().getDecorView()).contains("一起建设美好社区"));
        EditText comment = post.findViewById(R.id.et_comment);
        // Sending from the keyboard bypasses tap(), so toasts are reset by hand before each send.
        ShadowToast.reset();
        // IME_ACTION_SEND with an empty box must be refused before anything is sent.
        comment.onEditorAction(EditorInfo.IME_ACTION_SEND);
        AppRun.settle();
        assertToast("请输入评论内容！");
        comment.setText("我报名参加");
        ShadowToast.reset();
        comment.onEditorAction(EditorInfo.IME_ACTION_SEND);
        AppRun.settle();
        assertToast("评论成功");
        assertTrue(AppRun.texts(post.getWindow().getDecorView()).contains("我报名参加"));
        // The comment is stored with the user's id, which ties it to this account.
        assertTrue(server.db().table("comments").stream().anyMatch(c -> c.s("comment").equals("我报名参加") && c.s("uid").equals(me.s("id"))));
        tap(post.findViewById(R.id.ll_zan));
        assertToast("点赞成功");
        assertTrue(liked("committee", "2", me));
        // iv_menu opens the share dialog, and ll_share_wx_friend sends to a friend in the
        // messaging app.
        tap(post.findViewById(R.id.iv_menu));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.ll_share_wx_friend));
        Intent sent = shadowOf(post).getNextStartedActivity();
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("c3.html?id=2"));
    }

    /** J16: agreements by agr_type, service notes by top (logged in), and a web page by URL or HTML. */
    @Test
    public void j16AgreementsNotesAndWebPages() {
        // Each pair is an agr_type and the title its page must show.
        String[][] agreements = {{"1", "用户注册协议"}, {"6", "缴费账户说明"}, {"7", "服务条款"}, {"8", "关于我们"}, {"9", "帮助中心"}, {"11", "邮件代收说明"}, {"12", "隐私政策"}};
        for (String[] a : agreements) {
            Activity page = open(ServiceAgreementWebActivity.class, "SERVICE_AGREEMENT", a[0]);
            assertTrue(AppRun.texts(page.getWindow().getDecorView()).contains(a[1]));
            // Agreement text is loaded as HTML data, and every one of these starts with a
            // paragraph tag.
            assertTrue(shadowOf((android.webkit.WebView) page.findViewById(R.id.bridge_webview)).getLastLoadDataWithBaseURL().data.startsWith("<p>"));
        }
        // An agr_type with no agreement gives the no-data toast.
        open(ServiceAgreementWebActivity.class, "SERVICE_AGREEMENT", "99");
        assertToast("暂无数据");
        // Service notes need a login, so the user is logged in only after the public agreements.
        user("13200000017");
        for (String top : new String[]{"1", "2", "3", "4", "5"}) {
            Bundle b = new Bundle();
            b.putString("title", "服务说明");
            b.putString("SERVICE_AGREEMENT", "1");
            // SERVICE_AGREEMENT_TOP chooses which service note is loaded; each of 1 to 5 must
            // return text with "说明".
            b.putString("SERVICE_AGREEMENT_TOP", top);
            Activity page = Robolectric.buildActivity(ServiceAgreement2WebActivity.class, new Intent().putExtra("TAG_BUNDLE", b)).setup().get();
            AppRun.settle();
            assertTrue(shadowOf((android.webkit.WebView) page.findViewById(R.id.bridge_webview)).getLastLoadDataWithBaseURL().data.contains("说明"));
        }
        // The "url" extra makes WebActivity load that address; the "content" extra below loads
        // HTML given inline.
        Activity web = open(WebActivity.class, "url", server.url() + "files/seed/help.html");
        assertEquals(server.url() + "files/seed/help.html", shadowOf((android.webkit.WebView) web.findViewById(R.id.bridge_webview)).getLastLoadedUrl());
        web = open(WebActivity.class, "content", "<p>欢迎</p>");
        assertEquals("<p>欢迎</p>", shadowOf((android.webkit.WebView) web.findViewById(R.id.bridge_webview)).getLastLoadDataWithBaseURL().data);
    }

    /** Liking an article or a notice needs login (J13, J14); my houses with a token signed in elsewhere since (998) log out. */
    @Test
    public void likesNeedLoginAndExpiredTokenLogsOut() {
        // No user is logged in yet, so liking on either detail screen must send the user to
        // LoginActivity.
        for (Class<? extends Activity> cls : java.util.List.of(NewsDetailsActivity.class, NoticeDetailsActivity.class)) {
            Activity page = open(cls, "id", "1");
            tap(page.findViewById(R.id.iv_zan));
            assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        }
        user("13200000020");
        // The session saved after the first login turns stale once the second login for the same
        // number happens.
        String stale = MyApplication.myShare.getString("USERDATA");
        user("13200000020");
        // Putting the old session back makes the next server call use the stale token.
        MyApplication.myShare.putString("USERDATA", stale);
        Robolectric.buildActivity(AddressManageActivity.class).setup();
        AppRun.settle();
        // The app clears the saved session to "" on this reply and starts LoginActivity from the
        // application context, which is why the check reads the application's started intent.
        assertEquals("", MyApplication.myShare.getString("USERDATA"));
        assertEquals(LoginActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    /** A screen started as its callers start it: one value in the bundle. */
    private static Activity open(Class<? extends Activity> cls, String key, String value) {
        // Only one key is set, which is enough for the screens opened this way.
        Bundle b = new Bundle();
        b.putString(key, value);
        Activity a = Robolectric.buildActivity(cls, new Intent().putExtra("TAG_BUNDLE", b)).setup().get();
        AppRun.settle();
        return a;
    }

    /**
     * True when the likes table holds a row of this kind for this target id by this user; ids are
     * compared as strings.
     */
    private boolean liked(String kind, String id, Rec u) {
        return server.db().table("likes").stream().anyMatch(l -> l.s("kind").equals(kind) && l.s("target").equals(id) && l.s("uid").equals(u.s("id")));
    }

    /**
     * A PackageInfo with only its package name is enough for installPackage to make the package
     * count as installed.
     */
    private static android.content.pm.PackageInfo app(String pkg) {
        android.content.pm.PackageInfo p = new android.content.pm.PackageInfo();
        p.packageName = pkg;
        return p;
    }

    /** A finger pulling the list down from its top and letting go. */
    static void pullDown(View v) {
        // All events share this down time; the moves are spaced 16 ms apart, like frames.
        long t = android.os.SystemClock.uptimeMillis();
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 200, 100, 0));
        for (int i = 1; i <= 20; i++) {
            AppRun.wait(16);
            // Move i is at y = 100 + 40 * i, so the 20th reaches 900 at t + 320, an 800 px pull.
            v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 16 * i, android.view.MotionEvent.ACTION_MOVE, 200, 100 + 40 * i, 0));
        }
        // Lifting at y = 900 and t + 400 releases the pull, which starts the refresh.
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 400, android.view.MotionEvent.ACTION_UP, 200, 900, 0));
    }

    /** A house of the user in the stand-in, as the back office holds it. */
    private Rec house(Rec u, String village, String building, String unit, String room, String auth, String isDefault) {
        // Only village "3" is given city_id "2", and every other village gets "1"; name is always
        // "住户" and the phone is the user's own tel.
        return server.db().add("houses", Rec.of("uid", u.s("id"), "name", "住户", "phone", u.s("tel"), "city_id", village.equals("3") ? "2" : "1",
                "village_id", village, "hid", building, "unit_id", unit, "room_id", room, "auth", auth, "is_default", isDefault, "identify", ""));
    }

    /** The list row (a child of the list) that shows the text. */
    static View row(Activity a, String text) {
        // If no visible view shows the text, find returns null and the loop below throws a
        // NullPointerException.
        View v = find(a.getWindow().getDecorView(), text);
        while (!(v.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) v = (View) v.getParent();
        return v;
    }

    /** The activity that the given one started last, built with its intent. */
    static <T extends Activity> ActivityController<T> next(Activity from, Class<T> cls) {
        // getNextStartedActivity takes the intent off the queue, so a second call sees the next
        // one or null.
        android.content.Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // Building from the started intent keeps its extras, as the app passed them.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        AppRun.settle();
        return c;
    }

    /** Clicks the view showing the text, or the nearest clickable view holding it. */
    static void click(Activity a, String text) {
        // Searches the whole window, dialogs excepted, since they have their own windows.
        click(a.getWindow().getDecorView(), text);
    }

    /**
     * Climbs from the matching text to the nearest view with a click listener; if none is found up
     * to the root, the topmost view is tapped.
     */
    static void click(View root, String text) {
        View v = find(root, text);
        if (v == null) throw new AssertionError("no view shows " + text + " in\n" + AppRun.texts(root));
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        tap(v);
    }

    /** A user's tap: a while after the last one (the app drops taps within 500 ms), then the replies. */
    static void tap(View v) {
        // Waits 600 ms, over the app's 500 ms guard, so this tap counts even right after the last
        // one.
        AppRun.wait(600);
        ShadowToast.reset();
        // performClick runs the listener directly; settle then lets server replies and posted work
        // run.
        v.performClick();
        AppRun.settle();
    }

    /** The app showed this message since the last tap (the share SDK may toast on its own in between). */
    static void assertToast(String message) {
        // showedToast checks every toast since the last reset, not only the latest, so a toast
        // shown later by the share SDK does not hide the app's message.
        assertTrue("latest toast: " + ShadowToast.getTextOfLatestToast(), ShadowToast.showedToast(message));
    }

    /**
     * Depth-first search in child order that returns the first TextView whose text equals the
     * given string; any view that is not VISIBLE is skipped along with all its children.
     */
    static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = find(g.getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }
}
