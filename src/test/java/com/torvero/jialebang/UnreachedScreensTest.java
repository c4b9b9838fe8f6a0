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
        AppRun.logIn(phone, "pass1234");
        System.out.println("DBG login " + toast() + " " + com.torvero.jialebang.common.MyApplication.myShare.getString("USERDATA"));
        Robolectric.buildActivity(MainActivity.class).setup();
        AppRun.wait(600);
        System.out.println("DBG main " + toast() + " " + com.torvero.jialebang.common.MyApplication.myShare.getString("USERDATA"));
        return user;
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
        AppRun.print(history);
    }
}
