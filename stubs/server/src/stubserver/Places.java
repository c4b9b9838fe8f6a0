// Stand-in for the app's backend (ApiService): part of a small in-memory server on 127.0.0.1.
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/** Cities, communities, buildings, units, rooms, village search history and the user's houses. */
final class Places extends Api {
  static void register(BackendServer s) {
    s.on("api/Citys/index", r -> {
      r.user();
      TreeMap<String, List<Rec>> byLetter = new TreeMap<>();
      for (Rec c : r.db.table("cities")) byLetter.computeIfAbsent(c.s("perfix"), k -> new ArrayList<>()).add(c.pick("id", "name"));
      List<Rec> out = new ArrayList<>();
      byLetter.forEach((k, v) -> out.add(Rec.of("perfix", k, "data", v)));
      return ok(out);
    });
    s.on("api/Citys/village", r -> { r.user(); return list(r.db.where("villages", "city_id", r.p("id"))); });
    s.on("Api/Address/search_village", r -> ok(filter(r.db.table("villages"), v ->
        (r.p("city_id").isEmpty() || v.s("city_id").equals(r.p("city_id"))) && v.s("village_name").contains(r.p("village_name").trim()))
        .stream().map(v -> v.pick("id", "village_name")).collect(java.util.stream.Collectors.toList())));
    s.on("Api/Address/create_search_history", r -> {
      need(!r.p("village_name").isEmpty(), "请输入搜索内容");
      r.db.table("addr_history").removeIf(h -> h.s("equipment").equals(r.p("equipment")) && h.s("content").equals(r.p("village_name")));
      r.db.add("addr_history", Rec.of("equipment", r.p("equipment"), "content", r.p("village_name"), "city_id", r.p("city_id")));
      return done("保存成功");
    });
    s.on("Api/Address/search_history", r -> list(rev(r.db.where("addr_history", "equipment", r.p("equipment")))
        .stream().map(h -> h.pick("id", "content")).collect(java.util.stream.Collectors.toList())));
    s.on("Api/Address/del_history", r -> {
      need(r.db.table("addr_history").removeIf(h -> h.s("id").equals(r.p("id")) && h.s("equipment").equals(r.p("equipment"))), "记录不存在");
      return done("删除成功");
    });
    s.on("Api/Address/del_all_history", r -> {
      r.db.table("addr_history").removeIf(h -> h.s("equipment").equals(r.p("equipment")));
      return done("清除成功");
    });
    s.on("/api/Citys/homes", r -> { r.user(); return list(map(r.db.where("buildings", "village_id", r.p("id")),
        b -> b.pick("id", "name").with("element", map(r.db.where("units", "building_id", b.s("id")), u -> u.s("id"))))); });
    s.on("/api/Citys/unit", r -> { r.user(); return list(pick(r.db.where("units", "building_id", r.p("id")), "id", "unit_name")); });
    s.on("/api/Citys/room", r -> { r.user(); return list(pick(r.db.where("rooms", "unit_id", r.p("id")), "id", "room_name")); });
    s.on("/api/Citys/homeroom", r -> {
      r.user();
      return list(pick(filter(r.db.where("rooms", "building_id", r.p("id")), x -> x.s("unit_id").isEmpty()), "id", "room_name"));
    });

    s.on("/api/Uservillages/index", r -> {
      Rec u = r.user();
      List<Rec> out = new ArrayList<>();
      for (Rec h : houses(r.db, u)) out.add(view(r.db, h));
      return out.isEmpty() ? fail(1, "暂无数据") : ok(out);
    });
    s.on("/api/Uservillages/add", r -> ok("添加成功", view(r.db, saveHouse(r, r.user(), null, r.p("name"), r.p("phone")))));
    s.on("/api/Uservillages/edit", r -> {
      Rec h = own(r, "houses", r.p("id"), "uid");
      return ok("修改成功", view(r.db, saveHouse(r, r.user(), h, r.p("name"), r.p("phone"))));
    });
    s.on("/api/Uservillages/del", r -> {
      Rec h = own(r, "houses", r.p("id"), "uid");
      r.db.table("houses").remove(h);
      List<Rec> left = houses(r.db, r.user());
      if (h.s("is_default").equals("1") && !left.isEmpty()) left.get(0).put("is_default", "1");
      return done("删除成功");
    });
    s.on("/api/Uservillages/is_default", r -> {
      Rec h = own(r, "houses", r.p("id"), "uid");
      for (Rec x : houses(r.db, r.user())) x.put("is_default", "0");
      h.put("is_default", "1");
      return done("设置成功");
    });
    s.on("api/Uservillages/check_identify", r -> {
      Rec h = must(r.db.get("houses", r.p("user_village_id")), "房屋不存在");
      String tel = ownerTel(r.db, h);
      return tel.isEmpty() ? fail(1, "该房屋暂无业主信息，请联系物业") : ok(Rec.of("mobile", tel));
    });
    s.on("api/Uservillages/sms_send", r -> {
      Rec h = must(r.db.get("houses", r.p("user_village_id")), "房屋不存在");
      need(!r.p("tel").isEmpty() && r.p("tel").equals(ownerTel(r.db, h)), "手机号与业主信息不符");
      String check = Users.sms(r.db, r.p("tel"));
      r.db.checks.put(check, new String[]{r.p("tel"), r.db.sms.get(r.p("tel")), "house"});
      return ok("验证码已发送", check);
    });
    s.on("api/Uservillages/checkVerifyCode", r -> {
      Rec h = must(r.db.get("houses", r.p("user_village_id")), "房屋不存在");
      need(h.s("uid").equals(r.p("uid")), "房屋不存在");
      need(r.p("tel").equals(ownerTel(r.db, h)) && r.p("verify_code").equals(r.db.sms.get(r.p("tel"))), "验证码错误");
      r.db.sms.remove(r.p("tel"));
      h.put("auth", "1");
      h.put("identify", r.p("identify"));
      message(r.db, h.s("uid"), "房屋认证成功", "您的房屋" + view(r.db, h).s("address") + "已认证通过。");
      return done("认证成功");
    });
  }

  static Rec list(List<Rec> l) { return l.isEmpty() ? fail(1, "暂无数据") : ok(l); }

  static List<Rec> pick(List<Rec> l, String... keys) {
    List<Rec> out = new ArrayList<>();
    for (Rec x : l) out.add(x.pick(keys));
    return out;
  }

  /** The user's houses, the default one first. */
  static List<Rec> houses(Store db, Rec u) {
    List<Rec> l = db.where("houses", "uid", u.s("id"));
    l.sort((a, b) -> b.s("is_default").compareTo(a.s("is_default")));
    return l;
  }

  /** Adds (h == null) or changes a house from the request's city_id/village_id/hid/unit_id/room_id. */
  static Rec saveHouse(Req r, Rec u, Rec h, String name, String phone) {
    need(!name.trim().isEmpty(), "请输入姓名！");
    need(phone(phone), "请输入正确的联系电话！");
    Rec v = must(r.db.get("villages", r.p("village_id")), "请选择小区");
    need(r.p("city_id").isEmpty() || v.s("city_id").equals(r.p("city_id")), "城市与小区不符");
    Rec b = r.db.get("buildings", r.p("hid"));
    need(!r.has("hid") || (b != null && b.s("village_id").equals(v.s("id"))), "楼栋不存在");
    Rec room = r.db.get("rooms", r.p("room_id"));
    need(!r.has("room_id") || (room != null && room.s("building_id").equals(r.p("hid"))), "房间不存在");
    for (Rec x : r.db.where("houses", "uid", u.s("id")))
      need(x == h || !(x.s("village_id").equals(v.s("id")) && x.s("hid").equals(r.p("hid")) && x.s("room_id").equals(r.p("room_id"))), "该房屋已添加");
    boolean first = r.db.where("houses", "uid", u.s("id")).isEmpty();
    if (h == null) h = r.db.add("houses", Rec.of("uid", u.s("id"), "is_default", first ? "1" : "0", "identify", ""));
    h.with("name", name).with("phone", phone).with("city_id", v.s("city_id")).with("village_id", v.s("id"))
        .with("hid", r.p("hid")).with("unit_id", r.p("unit_id")).with("room_id", r.p("room_id"));
    // an owner whose own phone is on record is verified at once; others wait for the owner's code
    String owner = ownerTel(r.db, h);
    h.put("auth", !owner.isEmpty() && owner.equals(u.s("tel")) ? "1" : "0");
    return h;
  }

  static String ownerTel(Store db, Rec h) {
    Rec room = db.get("rooms", h.s("room_id"));
    return room == null ? "" : room.s("owner_tel");
  }

  /** AddressManageBean shape of a house. */
  static Rec view(Store db, Rec h) {
    Rec c = db.get("cities", h.s("city_id")), v = db.get("villages", h.s("village_id")), b = db.get("buildings", h.s("hid")),
        un = db.get("units", h.s("unit_id")), rm = db.get("rooms", h.s("room_id"));
    String cn = c == null ? "" : c.s("name"), vn = v == null ? "" : v.s("village_name"), bn = b == null ? "" : b.s("name"),
        unn = un == null ? "" : un.s("unit_name"), rn = rm == null ? "" : rm.s("room_name");
    Rec u = db.get("users", h.s("uid"));
    return h.pick("id", "auth", "name", "phone", "is_default", "city_id", "village_id", "hid", "unit_id", "room_id")
        .with("city_name", cn).with("village_name", vn).with("home_name", bn).with("unit_name", unn).with("room_name", rn)
        .with("address", cn + "," + vn + "," + bn + unn + rn)
        .with("true_name", u == null ? "" : u.s("true_name"))
        .with("village_property_company", v == null ? "" : v.s("village_property_company"))
        .with("mac_address", un != null ? un.s("mac_address") : b == null ? "" : b.s("mac_address"));
  }
}
