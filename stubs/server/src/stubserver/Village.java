// Stand-in for the app's backend (ApiService): part of a small in-memory server on 127.0.0.1.
package stubserver;

import java.util.Calendar;
import java.util.List;

/** Owner approvals and self-service fees, parcels and letters kept by the property, emergency numbers, common payments. */
final class Village extends Api {
  static final String[] APPROVE_TEXT = {"未通过", "", "审核中", "已通过"};

  static void register(BackendServer s) {
    // owner approvals: status 1 in review, 2 passed, -1 refused
    s.on("Api/Village/add_approve", r -> {
      Rec u = r.user();
      Rec a;
      if (r.has("id")) {
        Rec h = own(r, "houses", r.p("id"), "uid");
        a = Rec.of("village_id", h.s("village_id"), "hid", h.s("hid"), "unit_id", h.s("unit_id"), "room_id", h.s("room_id"),
            "status", h.s("auth").equals("1") ? "2" : "1");
      } else {
        must(r.db.get("villages", r.p("village_id")), "请选择小区");
        need(r.has("number"), "请输入房间号");
        Rec room = null;
        for (Rec x : r.db.where("rooms", "building_id", r.p("house_id")))
          if (x.s("room_name").equals(r.p("number")) && (!r.has("element_id") || x.s("unit_id").equals(r.p("element_id")))) room = x;
        a = Rec.of("village_id", r.p("village_id"), "hid", r.p("house_id"), "unit_id", r.p("element_id"), "room_id", room == null ? "" : room.s("id"),
            "number", r.p("number"), "name", r.p("name"), "status", room != null && room.s("owner_tel").equals(r.p("tel")) ? "2" : "1");
      }
      for (Rec x : r.db.where("approves", "uid", u.s("id")))
        need(x.s("status").equals("-1") || !x.s("room_id").equals(a.s("room_id")) || a.s("room_id").isEmpty(), "该房屋已提交认证");
      r.db.add("approves", a.with("uid", u.s("id")));
      return done("提交成功");
    });
    s.on("Api/Village/approve_list", r -> {
      List<Rec> l = map(r.db.where("approves", "uid", r.user().s("id")), a -> approveView(r.db, a));
      return l.isEmpty() ? fail(1, "暂无绑定的小区") : ok(l);
    });
    s.on("Api/Village/approve_info", r -> ok(map(filter(r.db.where("approves", "uid", r.user().s("id")), a -> a.s("status").equals("1")),
        a -> approveView(r.db, a).pick("id", "village_name"))));
    s.on("Api/Village/unwrap_approve", r -> dropApprove(r, "2", "解绑成功"));
    s.on("Api/Village/del_approve", r -> dropApprove(r, "-1", "删除成功"));
    s.on("Api/Village/village_distance", r -> {
      Rec best = null;
      double bd = Double.MAX_VALUE;
      for (Rec v : r.db.table("villages")) {
        String[] c = v.s("village_coordinate").split(",");
        if (c.length < 2) continue;
        double d = Math.pow(num(c[0]) - num(r.p("lat")), 2) + Math.pow(num(c[1]) - num(r.p("lng")), 2);
        if (d < bd) { bd = d; best = v; }
      }
      need(best != null, "附近暂无小区");
      return ok(best.pick("id", "village_name", "village_address", "village_property_company", "village_coordinate").with("village_city_id", best.s("city_id")));
    });
    s.on("Api/Village/village_cont_conf", r -> {
      Rec a = own(r, "approves", r.p("user_village_id"), "uid");
      need(a.s("status").equals("2"), "该小区认证未通过");
      Rec size = r.db.find("room_sizes", "room_id", a.s("room_id"));
      return ok(Rec.of("area", size == null ? "80" : size.s("size"), "data", map(filter(r.db.table("bill_types"), t -> t.s("is_room").equals("1")),
          t -> Rec.of("id", t.s("id"), "cost_name", t.s("pay_title"), "cost_log", url(r, t.s("icon")), "cost_type", t.s("per").equals("area") ? "1" : "2",
              "cost_price", t.s("unit_price"), "expire_time", a.containsKey("expire_" + t.s("id")) ? a.s("expire_" + t.s("id")) : secs()))));
    });
    s.on("Api/Payment/payment", r -> {
      Rec u = r.user();
      Rec a = own(r, "approves", r.p("user_village_id"), "uid");
      need(a.s("status").equals("2"), "该小区认证未通过");
      Rec t = must(r.db.get("bill_types", r.p("conf_id")), "收费项目不存在");
      int n = r.i("num", 0);
      need(n > 0, "共缴月数不能为0");
      Rec size = r.db.find("room_sizes", "room_id", a.s("room_id"));
      double total = num(t.s("unit_price")) * n * (t.s("per").equals("area") ? (size == null ? 80 : size.d("size")) : 1);
      Rec o = r.db.add("cost_orders", Rec.of("uid", u.s("id"), "kind", "cost", "order_num", orderNum(), "total", money(total), "is_pay", "0",
          "status", "1", "approve_id", a.s("id"), "conf_id", t.s("id"), "months", String.valueOf(n)));
      return ok(Rec.of("o_num", o.s("order_num"), "total", o.s("total")));
    });

    // parcels (mails) and letters kept by the property for the user's phone
    s.on("/api/village/mail", r -> {
      Rec u = r.user();
      List<Rec> l = rev(r.db.where("mails", "mail_recipients_tel", u.s("tel")));
      return l.isEmpty() ? fail(1, "暂无数据") : ok(Rec.of("data", slice(l, r.i("page", 1), r.i("pageSize", 10))));
    });
    s.on("/api/village/receipt_mail", r -> {
      Rec m = mail(r, "mails", "mail_recipients_tel");
      need(m.s("mail_state").equals("1"), "该快递已领取");
      m.with("mail_state", "2").with("mail_sign_time", secs());
      return done("领取成功");
    });
    s.on("/api/Mail/del", r -> {
      Rec m = mail(r, "mails", "mail_recipients_tel");
      need(m.s("mail_state").equals("2"), "只有领取了的快递才能删除");
      r.db.table("mails").remove(m);
      return done("删除成功");
    });
    s.on("Api/Mail/index", r -> {
      List<Rec> l = after(rev(r.db.where("letters", "tel", r.p("tel"))), r.p("last_id"), 10);
      return l.isEmpty() ? fail(1, r.has("last_id") ? "加载完成！" : "暂无数据") : ok(map(l, x -> x.pick("id", "status", "date", "img", "img2", "price")));
    });
    s.on("Api/Mail/for_mail", r -> {
      Rec u = r.user();
      int n = 0;
      for (String id : r.p("id").split(",")) {
        Rec m = r.db.get("letters", id.trim());
        if (m != null && m.s("tel").equals(u.s("tel")) && m.s("status").equals("0")) { m.put("status", "1"); n++; }
      }
      need(n > 0, "请勾选代收邮件!");
      return done("申请代收成功");
    });
    s.on("Api/Mail/del_mail", r -> {
      Rec m = must(r.db.get("letters", r.p("id")), "邮件不存在");
      r.db.table("letters").remove(m);
      return done("删除成功");
    });
    s.on("Api/Mail/reward_mail", r -> {
      Rec u = r.user();
      Rec m = mail(r.with("id", r.p("mail_id")), "letters", "tel");
      need(m.<Object>list("price").contains(r.p("price")), "请选择金额！");
      Rec o = r.db.add("rewards", Rec.of("uid", u.s("id"), "kind", "reward", "order_num", orderNum(), "total", money(num(r.p("price"))),
          "is_pay", "0", "status", "1", "mail_id", m.s("id")));
      return ok(Rec.of("price", o.s("total"), "order_num", o.s("order_num"))).with("status", 0);
    });

    // emergency numbers: the public ones (tel_type 2) and the user's own (tel_type 1); one of them may be the default
    s.on("Api/User/all_urgent_tel", r -> {
      Rec u = r.optUser();
      String def = u == null ? "" : u.s("urgent_def");
      List<Rec> l = map(r.db.table("urgent_tels"), t -> Rec.of("id", t.s("id"), "name", t.s("name"), "tel", t.s("tel"), "tel_type", 2,
          "default", def.equals("2:" + t.s("tel"))));
      if (u != null) for (Rec c : r.db.where("urgent_calls", "uid", u.s("id")))
        l.add(Rec.of("id", c.s("id"), "name", c.s("name"), "tel", c.s("tel"), "tel_type", 1, "default", def.equals("1:" + c.s("id"))));
      return ok(l);
    });
    s.on("Api/UrgentCall/def", r -> {
      Rec c = own(r, "urgent_calls", r.p("id"), "uid");
      r.user().put("urgent_def", "1:" + c.s("id"));
      return done("设置成功");
    });
    s.on("Api/User/set_urgent_tel", r -> {
      must(r.db.find("urgent_tels", "tel", r.p("tel")), "号码不存在");
      r.user().put("urgent_def", "2:" + r.p("tel"));
      return done("设置成功");
    });
    s.on("Api/User/cancel_urgent_tel", r -> {
      r.user().put("urgent_def", "");
      return done("已取消默认");
    });
    s.on("Api/UrgentCall/add", r -> {
      Rec u = r.user();
      need(r.has("name") && r.has("phone"), "电话名称和号码不能为空！");
      r.db.add("urgent_calls", Rec.of("uid", u.s("id"), "name", r.p("name"), "tel", r.p("phone")));
      return done("添加成功");
    });
    s.on("Api/UrgentCall/edit", r -> {
      need(r.has("name") && r.has("phone"), "电话名称和号码不能为空！");
      own(r, "urgent_calls", r.p("id"), "uid").with("name", r.p("name")).with("tel", r.p("phone"));
      return done("修改成功");
    });
    s.on("Api/UrgentCall/del", r -> {
      Rec c = own(r, "urgent_calls", r.p("id"), "uid");
      r.db.table("urgent_calls").remove(c);
      if (r.user().s("urgent_def").equals("1:" + c.s("id"))) r.user().put("urgent_def", "");
      return done("删除成功");
    });

    // common payments (links) and the older bill list of a room / bill orders by page
    s.on("/api/CommonPays/index", r -> {
      r.user();
      List<Rec> l = r.db.table("common_pays");
      return l.isEmpty() ? fail(1, "暂无数据") : ok(map(l, x -> x.pick("log", "title", "url").with("log", url(r, x.s("log")))));
    });
    s.on("/api/VillagePays/index", r -> {
      Rec u = r.user();
      if (r.has("room_id")) {
        Rec h = Services.house(r, u);
        return ok(map(Services.bills(r.db, h), b -> Services.billView(r.db, b, h, u).with("is_room", type(r, b).s("is_room")).with("money", type(r, b).s("unit_price"))));
      }
      List<Rec> l = rev(r.db.where("bill_orders", "uid", u.s("id")));
      return l.isEmpty() ? fail(1, "暂无数据") : ok(page(map(l, o -> Services.billOrderView(r.db, o)), r.i("page", 1), 10));
    });
  }

  static Rec type(Req r, Rec bill) { return r.db.get("bill_types", bill.s("payid")); }

  static Rec approveView(Store db, Rec a) {
    Rec v = db.get("villages", a.s("village_id")), b = db.get("buildings", a.s("hid")), un = db.get("units", a.s("unit_id")), rm = db.get("rooms", a.s("room_id"));
    int st = Math.max(0, Math.min(3, Integer.parseInt(a.s("status")) + 1));
    return Rec.of("id", a.s("id"), "status", a.s("status"), "status_test", APPROVE_TEXT[st], "village_name", v == null ? "" : v.s("village_name"),
        "house", b == null ? "" : b.s("name"), "element", un == null ? "" : un.s("unit_name"), "number", rm == null ? a.s("number") : rm.s("room_name"));
  }

  /** Removes an approval in the given status (these calls send only its id). */
  static Rec dropApprove(Req r, String status, String msg) {
    Rec a = must(r.db.get("approves", r.p("id")), "记录不存在");
    need(a.s("status").equals(status), status.equals("2") ? "该小区未绑定" : "只能删除未通过的记录");
    r.db.table("approves").remove(a);
    return done(msg);
  }

  /** A parcel or letter kept for the user's phone. */
  static Rec mail(Req r, String table, String telKey) {
    Rec m = r.db.get(table, r.p("id"));
    need(m != null && m.s(telKey).equals(r.user().s("tel")), "记录不存在");
    return m;
  }

  /** A paid self-service fee moves that fee's paid-until time on by the months bought. */
  static void costPaid(Store db, Rec o) {
    Rec a = db.get("approves", o.s("approve_id"));
    if (a == null) return;
    String k = "expire_" + o.s("conf_id");
    Calendar c = Calendar.getInstance();
    long from = a.containsKey(k) ? Long.parseLong(a.s(k)) * 1000 : System.currentTimeMillis();
    c.setTimeInMillis(Math.max(from, System.currentTimeMillis()));
    c.add(Calendar.MONTH, Integer.parseInt(o.s("months")));
    a.put(k, String.valueOf(c.getTimeInMillis() / 1000));
  }
}
