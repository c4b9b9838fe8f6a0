package com.torvero.jialebang;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import android.Manifest;

import com.torvero.jialebang.ui.address.AddressEditActivity;
import com.torvero.jialebang.ui.address.AddressManageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;
import stubserver.Rec;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

/** J08–J16: houses and community picking, Home, articles, notices, committee posts, web pages. */
@RunWith(RobolectricTestRunner.class)
public class HouseAndHomeJobsTest {
    private BackendServer server;

    @Before
    public void setUp() {
        server = AppRun.server();
    }

    /** A signed-up user of this test's own (prefix 1320000xxxx), logged in through LoginActivity. */
    private Rec user(String tel) {
        Rec u = server.db().find("users", "tel", tel);
        if (u == null) u = server.db().add("users", Rec.of("tel", tel, "pw", "secret1", "user_nickname", "住户" + tel.substring(7),
                "true_name", "", "user_avatar", "", "user_coin", "0.00", "user_coins", "0.00", "android_push", "true", "perfect", true));
        AppRun.logIn(tel, "secret1");
        for (int i = 0; i < 20 && ShadowToast.getTextOfLatestToast() == null; i++) AppRun.settle();
        return u;
    }

    /** J08: city (located by the location stand-in) → search a community → building → unit → room, back to the asking screen. */
    @Test
    public void j08PickCityCommunityBuildingUnitRoom() {
        user("13200000008");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ActivityController<AddressEditActivity> edit = Robolectric.buildActivity(AddressEditActivity.class).setup();
        tap(edit.get().findViewById(R.id.address_check));
        Activity area = AppRun.next(edit.get());
        AppRun.print(area);
        click(area, "北京市");
        Activity city = AppRun.next(area);
        tap(city.findViewById(R.id.city_search));
        Activity search = AppRun.next(city);
        AppRun.print(search);
        ((EditText) search.findViewById(R.id.search_edit)).setText("幸福");
        AppRun.settle();
        AppRun.print(search);
        click(search, "幸福家园");
        Activity floor = AppRun.next(search);
        click(floor, "1号楼");
        Activity unit = AppRun.next(floor);
        click(unit, "1单元");
        Dialog rooms = ShadowDialog.getLatestDialog();
        tap(rooms.findViewById(R.id.fl_cancel));
        assertEquals("请选择房间号", ShadowToast.getTextOfLatestToast());
        click(rooms.getWindow().getDecorView(), "102");
        tap(rooms.findViewById(R.id.fl_cancel));
        assertTrue(unit.isFinishing() && floor.isFinishing() && search.isFinishing() && city.isFinishing() && area.isFinishing());
        edit.pause().resume();
        assertEquals("北京市幸福家园", ((TextView) edit.get().findViewById(R.id.txt_city)).getText().toString());
        assertEquals("1号楼1单元102", ((TextView) edit.get().findViewById(R.id.txt_village)).getText().toString());
        assertTrue(server.db().table("addr_history").stream().anyMatch(h -> h.s("content").equals("幸福家园")));
    }

    /** Clicks the view showing the text, or the nearest clickable view holding it. */
    static void click(Activity a, String text) {
        click(a.getWindow().getDecorView(), text);
    }

    static void click(View root, String text) {
        View v = find(root, text);
        if (v == null) throw new AssertionError("no view shows " + text + " in\n" + AppRun.texts(root));
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        tap(v);
    }

    /** A user's tap: a while after the last one (the app drops taps within 500 ms), then the replies. */
    static void tap(View v) {
        AppRun.wait(600);
        v.performClick();
        AppRun.settle();
    }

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
