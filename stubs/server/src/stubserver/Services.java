// Stand-in for the app's backend (ApiService): part of a small in-memory server on 127.0.0.1.
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/** Cars, car wash, repairs, property bills, phone book, third-party services, fire alarm. */
final class Services extends Api {
  static final String[] WASH_TABS = {"", "1,4", "5", "-6,8", "", "", "", "", "", "9"};

  static void register(BackendServer s) {
    // cars
    s.on("/Api/User/users_car", r -> cars(r, r.user()));
    s.on("api/user/pay_user_cars", r -> {
      Rec h = must(r.db.get("houses", r.p("user_village_id")), "房屋不存在");
      return cars(r, must(r.db.get("users", h.s("uid")), "没有数据"));
    });
    s.on("Api/Car/del", r -> {
      Rec c = own(r, "cars", r.p("id"), "car_uid");
      r.db.table("cars").remove(c);
      List<Rec> left = r.db.where("cars", "car_uid", c.s("car_uid"));
      if (c.s("is_default").equals("1") && !left.isEmpty()) left.get(0).put("is_default", "1");
      return done("删除成功");
    });
    s.on("/api/Car/is_default", r -> {
      Rec c = own(r, "cars", r.p("id"), "car_uid");
      for (Rec x : r.db.where("cars", "car_uid", c.s("car_uid"))) x.put("is_default", "0");
      c.put("is_default", "1");
      return done("设置成功");
    });
    s.on("Api/Car/add", r -> saveCar(r, null));
    s.on("Api/Car/edit", r -> saveCar(r, own(r, "cars", r.p("id"), "car_uid")));
    s.on("/api/Brand/app_index", r -> {
      r.user();
      List<Rec> initials = new ArrayList<>();
      r.db.table("car_brands").stream().map(b -> b.s("initials")).distinct().sorted().forEach(i -> initials.add(Rec.of("initials", i,
          "list", Places.pick(r.db.where("car_brands", "initials", i), "id", "name", "icon"))));
      return ok(Rec.of("initials", initials, "selling", Places.pick(r.db.where("car_brands", "selling", "true"), "id", "name", "icon")));
    });
    s.on("Api/Brand/car_type", r -> {
      r.user();
      return ok(Rec.of("data", Places.pick(r.db.where("car_models", "pid", r.p("pid")), "id", "name")));
    });

    // car wash
    s.on("/Api/CarWash/type", Services::washTypes);
    s.on("Api/CarWash/business", Services::washTypes);
    s.on("/api/car_wash/new_service_times", r -> {
      List<Rec> days = new ArrayList<>();
      for (Rec slot : slots(r.db, r.p("village_id"))) {
        Rec day = days.isEmpty() ? null : days.get(days.size() - 1);
        if (day == null || !day.s("date").equals(slot.s("date"))) days.add(day = Rec.of("date", slot.s("date"), "week", slot.s("week"), "time_list", new ArrayList<>()));
        day.<Rec>list("time_list").add(slot.pick("time", "time_f", "s_time_f", "machine_id", "optional", "multiple"));
      }
      return days.isEmpty() ? fail(1, "该小区暂未开通洗车服务") : ok(days);
    });
    s.on("Api/Order/create_car_wash_orders", Services::createWash);
    s.on("/api/car/multiple", r -> {
      r.user();
      long t = (long) num(r.p("time")) * 1000;
      need(t > System.currentTimeMillis() - 60000, "选择的时间必须大于当前时间");
      // busier hours cost more: 0.1 more for each wash already booked within the hour
      long near = filter(r.db.table("wash_orders"), o -> Math.abs(num(o.s("booking")) * 1000 - t) < 3600000).size();
      return ok(Rec.of("multiple", money(Math.min(2, 1 + 0.1 * near))));
    });
    s.on("/Api/Order/car_order", r -> {
      Rec u = r.user();
      String tab = WASH_TABS[Math.max(0, Math.min(9, r.i("status", 0)))];
      List<Rec> l = after(filter(rev(r.db.where("wash_orders", "uid", u.s("id"))), o -> tab.isEmpty() || List.of(tab.split(",")).contains(o.s("status"))),
          r.p("last_id"), 10);
      if (l.isEmpty()) return fail(1, r.has("last_id") ? "暂无数据了" : "暂无数据");
      return ok(map(l, o -> washView(r.db, o)));
    });
    s.on("/Api/Order/out_car_order", r -> {
      Rec o = Shop.order(r, "wash_orders", r.p("order_num"));
      need(o.s("status").equals("1") || o.s("status").equals("4"), "订单已在服务中，不能取消");
      refund(r.db, o, "user_coin", "2");
      o.put("status", "-1");
      return done("订单已取消");
    });
    s.on("/Api/Order/del_car_order", r -> {
      Rec o = Shop.order(r, "wash_orders", r.p("order_num"));
      need(o.s("status").equals("-1") || o.s("status").equals("9"), "该订单不能删除");
      r.db.table("wash_orders").remove(o);
      return done("删除成功");
    });
    s.on("/Api/Order/car_order_details", r -> {
      Rec o = r.db.get("wash_orders", r.p("did"));
      need(o != null && o.s("uid").equals(r.user().s("id")), "订单不存在");
      Rec v = washView(r.db, o);
      Rec car = r.db.get("cars", o.s("car_id"));
      return ok(v.pick("order_num", "total", "status_text", "wash_type").with("booking", o.s("booking")).with("remark", o.s("remark"))
          .with("imgs", o.get("imgs")).with("pay_type", o.s("pay_type")).with("is_pay", o.s("is_pay")).with("order_time", o.s("add_time"))
          .with("address", o.s("car_address")).with("O_coordinate", o.s("coordinate")).with("disturb", o.s("disturb"))
          .with("car", Rec.of("car_num", v.s("car_num"), "car_brand", v.s("car_brand"), "car_type", v.s("car_type"), "car_color", v.s("car_color")))
          .with("flow", List.of(flow(o))));
    });
    s.on("/Api/Order/confirm_service", r -> {
      boolean wash = !r.p("re_class").equals("3");
      Rec o = Shop.order(r, wash ? "wash_orders" : "repairs", r.p("order_num"));
      String st = wash ? "status" : "d_state";
      need(o.s(st).equals(wash ? "-6" : "5"), "服务还未完成");
      o.put(st, wash ? "8" : "-6");
      return done("确认服务成功");
    });
    s.on("/Api/Order/evaluate", r -> {
      boolean wash = r.p("re_class").equals("2");
      Rec o = Shop.order(r, wash ? "wash_orders" : "repairs", r.p("order_num"));
      String st = wash ? "status" : "d_state";
      need(wash ? o.s(st).equals("8") || o.s(st).equals("-6") : o.s(st).equals("-6"), "该订单暂不能评价");
      int score = r.i("score", 0);
      need(score >= 1 && score <= 5, "请评星");
      o.with(st, "9").with("score", String.valueOf(score)).with("score_text", r.p("content")).with("score_time", now());
      return done("评价成功");
    });

    // repairs
    s.on("Api/Index/get_repairs", r -> ok(filter(r.db.table("repair_types"), t -> t.s("type").equals(r.p("type"))).stream()
        .map(t -> t.pick("id", "name", "price")).collect(Collectors.toList())));
    s.on("/api/order/create_repairs", Services::createRepair);
    s.on("Api/Order/repairs_order_list", r -> {
      Rec u = r.user();
      List<Rec> l = filter(rev(r.db.where("repairs", "uid", u.s("id"))), o -> r.p("d_state").isEmpty() || o.s("d_state").equals(r.p("d_state")));
      List<Rec> pg = slice(l, r.i("page", 1), 10);
      if (pg.isEmpty()) return fail(1, r.i("page", 1) > 1 ? "加载完成！" : "暂无数据");
      return ok(pages(map(l, o -> repairView(r.db, o)), r.i("page", 1), 10));
    });
    s.on("Api/Order/cancel_repairs_order", r -> {
      Rec o = Shop.order(r, "repairs", r.p("o_num"));
      need(o.s("d_state").equals("1") || o.s("d_state").equals("4"), "订单已在服务中，不能取消");
      refund(r.db, o, null, null);
      o.put("d_state", "-2");
      return done("订单已取消");
    });
    s.on("Api/Order/del_repairs_order", r -> {
      Rec o = Shop.order(r, "repairs", r.p("o_num"));
      need(List.of("-2", "9", "-1").contains(o.s("d_state")), "该订单不能删除");
      r.db.table("repairs").remove(o);
      return done("删除成功");
    });
    s.on("Api/Order/affirm_repairs_order", r -> {
      Rec o = Shop.order(r, "repairs", r.p("o_num"));
      need(o.s("d_state").equals("5"), "服务还未完成");
      o.put("d_state", "-6");
      return done("确认服务成功");
    });
    s.on("Api/Order/repairs_order_detail", r -> {
      Rec o = Shop.order(r, "repairs", r.p("order_num"));
      Rec v = repairView(r.db, o);
      return ok(v.pick("city_name", "village_name", "unit_name", "home_name", "room_name", "repairs_types").with("status", o.s("d_state"))
          .with("work_mobile", o.s("d_state").equals("5") ? r.db.conf.s("service_tel") : "").with("U_name", v.s("o_addr_name"))
          .with("U_tel", v.s("o_addr_tel")).with("remark", o.s("remark")).with("imgs", o.get("imgs")).with("O_pay_type", o.s("pay_type"))
          .with("new_price", o.s("total")).with("is_pay", o.s("is_pay")).with("order_num", o.s("order_num")).with("add_date", o.s("add_date"))
          .with("flow", List.of(flow(o))));
    });

    // property bills
    s.on("api/villagePays/new_list", r -> {
      Rec u = r.user();
      Rec h = house(r, u);
      List<Rec> l = map(bills(r.db, h), b -> billView(r.db, b, h, u));
      Rec first = l.isEmpty() ? Rec.of() : l.get(0);
      return ok(Rec.of("user_nickname", u.s("true_name"), "add_date", now().substring(0, 10), "pay_date_range", first.s("pay_date_range"), "list", l));
    });
    s.on("/api/VillagePays/pay_count", r -> {
      Rec h = must(r.db.get("houses", r.p("id")), "房屋不存在");
      List<Rec> b = bills(r.db, h);
      long now = System.currentTimeMillis();
      return ok(Rec.of("room_count", String.valueOf(r.db.where("houses", "uid", h.s("uid")).size()),
          "payed_count", String.valueOf(filter(b, x -> x.s("paid").equals("1")).size()),
          "overdue_count", String.valueOf(filter(b, x -> !x.s("paid").equals("1") && now > Long.parseLong(x.s("end_time"))).size())));
    });
    s.on("/api/index/pay_qr_code", r -> {
      Rec q = (Rec) r.db.conf.get("qr");
      return ok(Rec.of("wx", url(r, q.s("wx")), "alipay", url(r, q.s("alipay"))));
    });
    s.on("/api/village/bank_account", r -> {
      Rec a = r.db.find("bank_accounts", "village_id", r.p("village_id"));
      return a == null ? fail(1, "暂无数据") : ok(a.pick("bank", "bank_name", "card_no"));
    });
    s.on("/api/Payment/index", Services::payBill);
    s.on("/api/Payment/records", r -> {
      Rec u = r.user();
      List<Rec> l = filter(r.db.where("bill_orders", "uid", u.s("id")), o -> o.s("is_pay").equals("1") && o.s("room_id").equals(r.p("room_id"))
          && o.s("payid").equals(r.p("payid")));
      return ok(map(rev(l), o -> o.pick("id", "start_time", "end_time").with("o_uid", o.s("uid")).with("o_num", o.s("order_num"))
          .with("o_pay_time", o.s("pay_time")).with("o_final_price", o.s("total")).with("true_name", o.s("o_addr_name"))));
    });
    s.on("Api/Order/payment_order_list", r -> {
      Rec u = r.user();
      List<Rec> l = filter(rev(r.db.where("bill_orders", "uid", u.s("id"))), o -> r.p("type").isEmpty() || o.s("pay_title").equals(r.p("type")));
      if (l.isEmpty()) return fail(1, "暂无数据");
      return ok(page(map(l, o -> billOrderView(r.db, o)), r.i("page", 1), 10));
    });
    s.on("Api/Order/del", r -> {
      Rec o = own(r, "bill_orders", r.p("id"), "uid");
      need(!o.s("is_pay").equals("1"), "已支付的订单不能删除");
      r.db.table("bill_orders").remove(o);
      return done("删除成功");
    });
    s.on("Api/Order/payment_type", r -> {
      r.user();
      return ok(Rec.of("data", map(r.db.table("bill_types"), t -> Rec.of("id", t.s("id"), "cost_name", t.s("pay_title")))));
    });

    // phone book, third-party services, fire alarm, wishes
    s.on("/api/user/new_tels", Services::tels);
    s.on("/Api/User/tels", Services::tels);
    s.on("/Api/User/edittel", r -> {
      Rec u = r.user();
      need(r.db.get("tels", r.p("id")) != null, "号码不存在");
      need(!r.p("s_nickname").trim().isEmpty() && !r.p("s_account").trim().isEmpty(), "请填写名称和号码");
      Rec t = r.db.get("tels", r.p("id"));
      if (t.s("uid").isEmpty()) {
        r.db.table("tel_edits").removeIf(e -> e.s("uid").equals(u.s("id")) && e.s("tel_id").equals(t.s("id")));
        r.db.add("tel_edits", Rec.of("uid", u.s("id"), "tel_id", t.s("id"), "S_nickname", r.p("s_nickname"), "S_account", r.p("s_account")));
      } else {
        need(t.s("uid").equals(u.s("id")), "号码不存在");
        t.with("S_nickname", r.p("s_nickname")).with("S_account", r.p("s_account"));
      }
      return done("修改成功");
    });
    s.on("/Api/User/add_tel", r -> {
      Rec u = r.user();
      need(!r.p("s_nickname").trim().isEmpty() && !r.p("s_account").trim().isEmpty(), "请填写名称和号码");
      r.db.add("tels", Rec.of("uid", u.s("id"), "village_id", "", "kind", "society", "S_nickname", r.p("s_nickname"), "S_account", r.p("s_account")));
      return done("添加成功");
    });
    s.on("Api/Third/third_list", r -> ok(after(r.db.where("other_serve", "type", r.p("type")), r.p("last_id"), 10).stream()
        .map(x -> x.pick("id", "title", "log", "url")).collect(Collectors.toList())));
    s.on("api/third_services/third_list", r -> ok(map(r.db.where("third_services", "type", r.p("type")), x -> x.pick("id", "title",
        "sub_title", "cover", "mobile", "start_time", "end_time", "call_count"))));
    s.on("api/third_services/call", r -> {
      Rec t = must(r.db.get("third_services", r.p("id")), "服务不存在");
      t.put("call_count", String.valueOf(Integer.parseInt(t.s("call_count")) + 1));
      return ok(Rec.of("call_count", t.s("call_count")));
    });
    s.on("api/service/fire", r -> {
      Rec u = r.user();
      need(!r.p("address").trim().isEmpty() && !r.p("position").isEmpty(), "请选择报警位置");
      need(r.db.get("villages", r.p("village_id")) != null, "请设置默认小区");
      r.db.add("alarms", Rec.of("uid", u.s("id"), "village_id", r.p("village_id"), "address", r.p("address"), "detail", r.p("detail"),
          "position", r.p("position"), "time", now()));
      return ok("报警成功，物业已收到通知", null);
    });
    s.on("/api/NoteConfig/wishconfig", r -> { r.user(); return ok(r.db.table("wishes")); });
    s.on("Api/banner/add_wish", r -> {
      Rec u = r.user();
      need(!r.p("content").trim().isEmpty(), "请填写您的心愿");
      r.db.add("wish_orders", Rec.of("uid", u.s("id"), "type", r.p("type"), "content", r.p("content"), "pictures", r.p("pictures"),
          "hid", r.p("hid"), "village_id", r.p("village_id"), "time", now()));
      return done("提交成功，我们会尽快联系您");
    });
  }

  // ---- cars ----

  static Rec cars(Req r, Rec u) {
    List<Rec> l = r.db.where("cars", "car_uid", u.s("id"));
    l.sort((a, b) -> b.s("is_default").compareTo(a.s("is_default")));
    return l.isEmpty() ? fail(1, "没有数据") : ok(map(l, c -> carView(r.db, c)));
  }

  static String carName(Store db, Rec c) {
    Rec m = db.get("car_models", c.s("car_type_id")), b = db.get("car_brands", c.s("car_brand_id"));
    return (b == null ? "" : b.s("name")) + (m == null ? "" : m.s("name"));
  }

  /** MineCarBean shape. */
  static Rec carView(Store db, Rec c) {
    Rec m = db.get("car_models", c.s("car_type_id")), b = db.get("car_brands", c.s("car_brand_id"));
    return c.pick("id", "car_num", "car_img", "car_brand_id", "car_type_id", "car_colour", "car_user", "car_sex", "car_age", "car_uid", "car_type",
        "is_default", "buy_time").with("brand_name", b == null ? "" : b.s("name")).with("icon", b == null ? "" : b.s("icon"))
        .with("type_name", b == null ? "" : b.s("name")).with("types_name", m == null ? "" : m.s("name")).with("car_name", carName(db, c))
        .with("car_types_id", c.s("car_type_id"));
  }

  static Rec saveCar(Req r, Rec c) {
    Rec u = r.user();
    String num = r.p("car_num").trim().toUpperCase(Locale.ROOT);
    need(num.length() == 7 || num.length() == 8, "请输入正确的车牌号");
    need(r.db.get("car_brands", r.p("car_brand_id")) != null, "请选择品牌");
    Rec m = r.db.get("car_models", r.p("car_type_id"));
    need(m != null && m.s("pid").equals(r.p("car_brand_id")), "请选择车型");
    for (Rec x : r.db.where("cars", "car_num", num)) need(x == c, "该车牌已添加");
    if (c == null) c = r.db.add("cars", Rec.of("car_uid", u.s("id"), "is_default", r.db.where("cars", "car_uid", u.s("id")).isEmpty() ? "1" : "0",
        "car_img", "", "buy_time", String.valueOf(System.currentTimeMillis())));
    String img = r.files.isEmpty() ? null : r.store(r.files.keySet().iterator().next());
    if (img != null) c.put("car_img", img);
    c.with("car_num", num).with("car_brand_id", r.p("car_brand_id")).with("car_type_id", m.s("id")).with("car_colour", r.p("car_colour"))
        .with("car_user", r.p("car_user")).with("car_age", r.p("car_age"))
        .with("car_sex", r.p("car_sex"))
        .with("car_type", r.has("car_type") ? r.p("car_type") : m.s("car_type"));
    return done(r.has("id") ? "修改成功" : "添加成功");
  }

  // ---- car wash ----

  /** Price factor by car size (car_type 0 micro .. 4 extra large). */
  static double factor(String carType) {
    int t = (int) num(carType);
    return t <= 1 ? 1 : t == 2 ? 1.2 : 1.5;
  }

  static Rec washType(Rec t, String carType) {
    return t.pick("id", "busines_name", "busines_type", "busines_price", "content", "is_alone")
        .with("busines_new_price", String.valueOf(Math.round(num(t.s("busines_new_price")) * factor(carType))))
        .with("busines_state", "1").with("busines_def", "0").with("busines_model", "0").with("busines_car_type_id", carType);
  }

  static Rec washTypes(Req r) {
    r.optUser();
    need(!r.db.where("wash_machines", "village_id", r.p("village_id")).isEmpty(), "该小区暂未开通洗车服务");
    Rec m = r.db.get("car_models", r.p("car_type_id"));
    String ct = m == null ? r.p("car_type_id") : m.s("car_type");
    return ok(Rec.of("xiche", map(filter(r.db.table("wash_types"), t -> t.s("busines_type").equals("1")), t -> washType(t, ct)),
        "meirong", map(filter(r.db.table("wash_types"), t -> t.s("busines_type").equals("2")), t -> washType(t, ct))));
  }

  static List<String> ids(String s) {
    List<String> out = new ArrayList<>();
    Matcher m = Pattern.compile("\\d+").matcher(s);
    while (m.find()) out.add(m.group());
    return out;
  }

  /** Sum of the services' prices (standard car size). */
  static double washTotal(Store db, String businessIds) {
    double t = 0;
    for (String id : ids(businessIds)) { Rec w = db.get("wash_types", id); if (w != null) t += num(w.s("busines_new_price")); }
    return t;
  }

  /** Hourly slots 9:00-18:00 today and the next two days, per wash machine of the community. */
  static List<Rec> slots(Store db, String village) {
    SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT), d = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
    String[] weeks = {"", "周日", "周一", "周二", "周三", "周四", "周五", "周六"};
    List<Rec> out = new ArrayList<>();
    long now = System.currentTimeMillis();
    for (Rec m : db.where("wash_machines", "village_id", village))
      for (int day = 0; day < 3; day++)
        for (int h = 9; h <= 18; h++) {
          Calendar c = Calendar.getInstance();
          c.add(Calendar.DAY_OF_MONTH, day);
          c.set(Calendar.HOUR_OF_DAY, h);
          c.set(Calendar.MINUTE, 0);
          c.set(Calendar.SECOND, 0);
          c.set(Calendar.MILLISECOND, 0);
          String tf = f.format(c.getTime());
          boolean taken = db.table("wash_orders").stream().anyMatch(o -> o.s("machine_id").equals(m.s("id")) && o.s("booking_time").equals(tf)
              && !o.s("status").equals("-1"));
          int dow = c.get(Calendar.DAY_OF_WEEK);
          out.add(Rec.of("date", d.format(c.getTime()), "week", weeks[dow], "time", String.valueOf(c.getTimeInMillis() / 1000), "time_f", tf,
              "s_time_f", tf.substring(11), "machine_id", m.s("id"), "optional", !taken && c.getTimeInMillis() > now,
              "multiple", dow == Calendar.SATURDAY || dow == Calendar.SUNDAY ? "2" : "1"));
        }
    out.sort((a, b) -> a.s("time_f").compareTo(b.s("time_f")));
    return out;
  }

  static Rec createWash(Req r) {
    Rec u = r.user();
    Rec car = r.db.get("cars", r.p("car_id"));
    need(car != null && car.s("car_uid").equals(u.s("id")), "请选择车辆！");
    need(r.has("coordinate"), "请确认车辆定位！");
    need(Places.houses(r.db, u).stream().anyMatch(h -> h.s("village_id").equals(r.p("village_id")) && !h.s("auth").equals("0")), "您的房屋正在审核中，请耐心等候。");
    List<Rec> types = new ArrayList<>();
    for (String id : ids(r.p("business_ids"))) types.add(must(r.db.get("wash_types", id), "服务不存在"));
    need(!types.isEmpty(), "请先选择服务！");
    need(types.stream().noneMatch(t -> t.s("is_alone").equals("1")) || types.stream().anyMatch(t -> t.s("busines_type").equals("1")), "该附加服务需搭配洗车服务");
    String time = r.p("booking_time"), machine = r.p("machine_id");
    double multiple = 1;
    if (r.p("service_time_type").equals("2")) {
      Rec slot = filter(slots(r.db, r.p("village_id")), x -> x.s("time_f").equals(time) && x.s("machine_id").equals(machine)).stream().findFirst().orElse(null);
      need(slot != null, "请选择预约时间！");
      need(slot.b("optional"), "该时段已被预约，请重新选择");
      multiple = num(slot.s("multiple"));
    }
    double total = 0;
    String size = must(r.db.get("car_models", car.s("car_type_id")), "请选择车型").s("car_type");
    for (Rec t : types) total += num(washType(t, size).s("busines_new_price")) * multiple;
    Rec coupon = null;
    if (r.has("coupon_id")) {
      coupon = r.db.get("coupons", r.p("coupon_id"));
      need(coupon != null && coupon.s("uid").equals(u.s("id")) && Shop.couponState(coupon).equals("1"), "优惠券不可用");
      need(total >= num(coupon.s("is_limit")), "未达到优惠券使用条件");
      total = coupon.s("price").equals("0") ? 0 : Math.max(0, total - num(coupon.s("price")));
      coupon.put("used", "1");
    }
    long booking;
    try { booking = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).parse(time.replace('/', '-')).getTime(); } catch (Exception e) { booking = System.currentTimeMillis(); }
    Rec o = r.db.add("wash_orders", Rec.of("uid", u.s("id"), "kind", "wash", "order_num", orderNum(), "village_id", r.p("village_id"), "car_id", car.s("id"),
        "car_address", r.p("car_address"), "coordinate", r.p("coordinate"), "disturb", r.p("disturb"), "business_ids", ids(r.p("business_ids")),
        "other_data", r.p("other_data"), "booking_time", time, "booking", String.valueOf(booking), "remark", r.p("remark"),
        "imgs", new ArrayList<>(), "total", money(total), "true_name", r.p("true_name"), "mobile", r.p("mobile"), "machine_id", machine,
        "service_time_type", r.p("service_time_type"), "coupon_id", coupon == null ? "" : coupon.s("id"), "status", "1", "is_pay", "0",
        "pay_type", "", "add_time", now()));
    if (total <= 0) Shop.paid(r.db, o, "coupon");
    return ok("下单成功", Rec.of("order_num", o.s("order_num"), "total", o.s("total")));
  }

  static final String[] WASH_STATUS_CODES = {"-1", "1", "4", "5", "-6", "8", "9"};
  static final String[] WASH_STATUS_TEXT = {"已取消", "待付款", "待服务", "服务中", "已服务", "待评价", "已评价"};

  static String washStatus(String st) {
    for (int i = 0; i < WASH_STATUS_CODES.length; i++) if (WASH_STATUS_CODES[i].equals(st)) return WASH_STATUS_TEXT[i];
    return "";
  }

  /** WashCarAllBean shape. */
  static Rec washView(Store db, Rec o) {
    Rec car = db.get("cars", o.s("car_id"));
    Rec m = car == null ? null : db.get("car_models", car.s("car_type_id")), b = car == null ? null : db.get("car_brands", car.s("car_brand_id"));
    List<Rec> types = new ArrayList<>();
    for (Object id : o.list("business_ids")) { Rec t = db.get("wash_types", String.valueOf(id)); if (t != null) types.add(washType(t, m == null ? "1" : m.s("car_type"))); }
    return Rec.of("did", o.s("id"), "order_num", o.s("order_num"), "status", o.s("status"), "status_text", washStatus(o.s("status")), "total", o.s("total"),
        "booking_time", o.s("booking"), "coupon", o.s("coupon_id"), "car_img", car == null ? "" : car.s("car_img"), "car_num", car == null ? "" : car.s("car_num"),
        "car_brand", b == null ? "" : b.s("name"), "car_type", m == null ? "" : m.s("name"), "car_color", car == null ? "" : car.s("car_colour"),
        "car_icon", b == null ? "" : b.s("icon"), "wash_type", types);
  }

  /** FlowBean of an order: the times it went through. */
  static Rec flow(Rec o) {
    return Rec.of("add_timer", o.s("add_time").isEmpty() ? o.s("add_date") : o.s("add_time"), "pay_time", o.s("pay_time"), "start_time", o.s("start_time"),
        "end_time", o.s("end_time"), "send_time", o.s("start_time"), "sent_time", o.s("end_time"), "start_text", o.s("start_time").isEmpty() ? "" : "开始服务",
        "end_text", o.s("end_time").isEmpty() ? "" : "服务完成", "start_img", new ArrayList<>(), "end_img", new ArrayList<>(),
        "work_mobile", o.s("work_mobile"), "wash_name", o.s("worker"), "score", o.s("score").isEmpty() ? "0" : o.s("score"),
        "score_text", o.s("score_text"), "score_timer", o.s("score_time"), "avg", "5", "count", "1");
  }

  /** Gives a paid order's amount back (to the wallet it came from, or to the wallet named). */
  static void refund(Store db, Rec o, String wallet, String walletType) {
    if (!o.s("is_pay").equals("1") || o.d("total") <= 0) return;
    Rec u = db.get("users", o.s("uid"));
    String w = o.s("pay_type").equals("balance") || wallet == null ? (o.s("kind").equals("goods") ? "user_coins" : "user_coin") : wallet;
    u.put(w, money(u.d(w) + o.d("total")));
    Shop.log(db, u, w.equals("user_coin") ? "2" : "1", 3, o.d("total"), 0, o.s("order_num"), "订单退款", "1");
    o.put("refunded", "1");
  }

  // ---- repairs ----

  static Rec createRepair(Req r) {
    Rec u = r.user();
    Rec h = r.db.get("houses", r.p("user_villages_id"));
    need(h != null && h.s("uid").equals(u.s("id")), "请选择报修地址");
    need(!h.s("auth").equals("0"), "您的房屋正在审核中，请耐心等候。");
    boolean pub = r.p("repairs_option").equals("2");
    List<Rec> types = new ArrayList<>();
    if (!pub) for (String id : r.p("type").split(",")) {
      Rec t = r.db.get("repair_types", id.trim());
      need(t != null && t.s("type").equals("1"), "请选择维修项目");
      types.add(t);
    }
    long booking = (long) num(r.p("booking_time")) * 1000;
    need(!r.has("booking_time") || booking > System.currentTimeMillis() - 60000, "预约时间不能早于当前时间");
    List<String> imgs = new ArrayList<>();
    if (r.has("imgs")) for (Object b64 : r.p("imgs").trim().startsWith("[") ? GSON.fromJson(r.p("imgs"), List.class) : List.of(r.p("imgs").split(","))) {
      String name = "rp" + r.db.nextId("files") + ".jpg";
      r.db.files.put(name, new BackendServer.Blob(java.util.Base64.getMimeDecoder().decode(String.valueOf(b64).replaceFirst("^data:[^,]*,", "")), "image/jpeg"));
      imgs.add("files/" + name);
    }
    need(imgs.size() <= 5, "最多上传5张图片");
    double total = types.stream().mapToDouble(t -> num(t.s("price"))).sum();
    boolean online = r.p("online_pay").equals("1") && total > 0;
    Rec o = r.db.add("repairs", Rec.of("uid", u.s("id"), "kind", "repair", "order_num", orderNum(), "house_id", h.s("id"),
        "types", map(types, t -> t.s("id")), "option", pub ? "2" : "1", "part_status", r.p("part_status"),
        "booking", String.valueOf(booking), "remark", r.p("remark"), "imgs", imgs, "online_pay", online ? "1" : "2", "total", money(total),
        "is_pay", total > 0 ? "0" : "1", "pay_type", "", "d_state", online ? "1" : "4", "add_date", now()));
    return ok("提交成功", Rec.of("order_num", o.s("order_num")));
  }

  /** RepairsBean.DataBeanX.DataBean shape. */
  static Rec repairView(Store db, Rec o) {
    Rec h = db.get("houses", o.s("house_id"));
    Rec v = h == null ? new Rec() : Places.view(db, h);
    List<Rec> types = new ArrayList<>();
    for (Object id : o.list("types")) {
      Rec t = db.get("repair_types", String.valueOf(id));
      if (t != null) types.add(Rec.of("id", t.s("id"), "repairs_title", t.s("name"), "repairs_price", t.s("price"), "repairs_state", "1",
          "repairs_intro", "", "repairs_village_id", v.s("village_id"), "repairs_village_name", v.s("village_name"), "way_day", "1"));
    }
    String svc = o.s("option").equals("2") ? "公共报修" : "个人报修";
    return v.pick("unit_id", "hid", "village_id", "room_id", "city_id", "home_name", "village_name", "unit_name", "room_name", "city_name", "address")
        .with("id", o.s("id")).with("d_order_num", o.s("order_num")).with("d_state", o.s("d_state")).with("online_pay", o.s("online_pay"))
        .with("o_addr", v.s("address")).with("o_addr_tel", v.s("phone")).with("o_addr_name", v.s("name")).with("d_village_name", v.s("village_name"))
        .with("repairs_types", types).with("repairs_type_id", String.join(",", o.<String>list("types"))).with("o_price", o.s("total"))
        .with("d_service_type", svc);
  }

  // ---- property bills ----

  static Rec house(Req r, Rec u) {
    for (Rec h : Places.houses(r.db, u)) if (h.s("room_id").equals(r.p("room_id")) && h.s("hid").equals(r.p("hid"))) return h;
    throw no("请先添加房屋");
  }

  /** The house's bills for the current period, created on first look. */
  static List<Rec> bills(Store db, Rec h) {
    Calendar c = Calendar.getInstance();
    c.set(Calendar.DAY_OF_MONTH, 1);
    c.set(Calendar.HOUR_OF_DAY, 0); c.set(Calendar.MINUTE, 0); c.set(Calendar.SECOND, 0); c.set(Calendar.MILLISECOND, 0);
    List<Rec> out = new ArrayList<>();
    Rec size = db.find("room_sizes", "room_id", h.s("room_id"));
    for (Rec t : db.table("bill_types")) {
      boolean year = t.s("per").equals("area");
      Calendar start = (Calendar) c.clone();
      if (year) start.set(Calendar.MONTH, 0);
      Calendar end = (Calendar) start.clone();
      end.add(year ? Calendar.YEAR : Calendar.MONTH, 1);
      end.add(Calendar.MILLISECOND, -1);
      String st = String.valueOf(start.getTimeInMillis());
      Rec b = filter(db.where("bills", "room_id", h.s("room_id")), x -> x.s("payid").equals(t.s("id")) && x.s("start_time").equals(st))
          .stream().findFirst().orElse(null);
      if (b == null) {
        double money = num(t.s("unit_price")) * (year ? 12 * (size == null ? 80 : num(size.s("size"))) : 1);
        b = db.add("bills", Rec.of("room_id", h.s("room_id"), "payid", t.s("id"), "start_time", st, "end_time", String.valueOf(end.getTimeInMillis()),
            "money", money(money), "paid", "0", "pay_status", year ? "3" : "1"));
      }
      out.add(b);
    }
    return out;
  }

  /** PayBillBean shape. */
  static Rec billView(Store db, Rec b, Rec h, Rec u) {
    Rec t = db.get("bill_types", b.s("payid"));
    Rec v = Places.view(db, h);
    Rec size = db.find("room_sizes", "room_id", h.s("room_id"));
    SimpleDateFormat f = new SimpleDateFormat("yyyy.MM.dd", Locale.ROOT);
    return Rec.of("id", b.s("id"), "payid", b.s("payid"), "pay_title", t.s("pay_title"), "icon", t.s("icon"), "money", b.s("money"),
        "room_size", size == null ? "80" : size.s("size"), "pay_status", b.s("pay_status"), "start_time", b.s("start_time"), "end_time", b.s("end_time"),
        "pay_date_range", f.format(new Date(Long.parseLong(b.s("start_time")))) + "-" + f.format(new Date(Long.parseLong(b.s("end_time")))),
        "is_paid", b.s("paid").equals("1"), "user_nickname", u.s("true_name"), "add_date", now().substring(0, 10),
        "village_property_company", v.s("village_property_company"), "address", v.s("address"));
  }

  /** Payment_index: an order for one bill; pay_method 4 is a bank transfer with a voucher picture, checked by the property. */
  static Rec payBill(Req r) {
    Rec u = r.user();
    Rec b = must(r.db.get("bills", r.p("VillagePays_id")), "账单不存在");
    Rec h = house(r, u);
    need(b.s("room_id").equals(h.s("room_id")), "账单不存在");
    need(!b.s("paid").equals("1"), "该账单已缴清");
    String method = r.p("pay_method");
    need(method.isEmpty() || List.of("wxPay", "aliPay", "4").contains(method), "请选择支付方式");
    if (method.equals("4")) need(r.has("img"), "请上传转账凭证");
    Rec t = r.db.get("bill_types", b.s("payid"));
    Rec o = r.db.add("bill_orders", Rec.of("uid", u.s("id"), "kind", "bill", "order_num", orderNum(), "bill_id", b.s("id"), "payid", b.s("payid"),
        "pay_title", t.s("pay_title"), "house_id", h.s("id"), "room_id", h.s("room_id"), "total", b.s("money"), "is_pay", "0",
        "pay_type", method.equals("4") ? "bank" : "", "img", r.p("img"), "start_time", b.s("start_time"), "end_time", b.s("end_time"),
        "o_addr_name", r.p("o_addr_name"), "o_addr_tel", r.p("o_addr_tel"), "status", method.equals("4") ? "2" : "1", "add_time", String.valueOf(System.currentTimeMillis())));
    return ok(method.equals("4") ? "提交成功，请等待物业确认" : "下单成功", Rec.of("o_num", o.s("order_num")));
  }

  static void billPaid(Store db, Rec o) {
    Rec b = db.get("bills", o.s("bill_id"));
    if (b != null) b.put("paid", "1");
  }

  /** AvaiableAllBean.DataBean shape. */
  static Rec billOrderView(Store db, Rec o) {
    Rec h = db.get("houses", o.s("house_id"));
    Rec v = h == null ? new Rec() : Places.view(db, h);
    return v.pick("address", "city_id", "city_name", "hid", "home_name", "room_id", "room_name", "unit_id", "unit_name", "village_id", "village_name")
        .with("id", o.s("id")).with("idX", o.s("id")).with("o_num", o.s("order_num")).with("o_price", o.s("total")).with("o_final_price", o.s("total"))
        .with("o_is_pay", o.s("is_pay")).with("o_pay_type", o.s("pay_type")).with("o_pay_time", o.s("pay_time")).with("pay_title", o.s("pay_title"))
        .with("payid", o.s("payid")).with("o_add_time", o.s("add_time")).with("start_time", o.s("start_time")).with("end_time", o.s("end_time"))
        .with("o_uid", o.s("uid")).with("o_addr_name", o.s("o_addr_name")).with("o_addr_tel", o.s("o_addr_tel")).with("o_img", o.s("img").isEmpty() ? null : o.s("img"));
  }

  // ---- phone book ----

  static Rec tels(Req r) {
    Rec u = r.user();
    Rec d = new Rec();
    for (String k : new String[]{"property", "community", "society", "bancassurance"}) d.put(k, new ArrayList<Rec>());
    for (Rec t : r.db.table("tels")) {
      if (!(t.s("village_id").equals(r.p("s_village_id")) || t.s("uid").equals(u.s("id")))) continue;
      Rec e = filter(r.db.where("tel_edits", "tel_id", t.s("id")), x -> x.s("uid").equals(u.s("id"))).stream().findFirst().orElse(t);
      d.<Rec>list(t.s("kind")).add(Rec.of("id", t.s("id"), "S_nickname", e.s("S_nickname"), "S_account", e.s("S_account")));
    }
    return ok(d);
  }
}
