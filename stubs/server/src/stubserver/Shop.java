// Stand-in for the app's backend (ApiService): part of a small in-memory server on 127.0.0.1.
package stubserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

/** Goods, search, cart, goods orders, after-sales, payment, wallets and coupons. */
final class Shop extends Api {
  static final String[] STATUS = {"已取消", "待付款", "待发货", "待收货", "", "", "", "", "待评价", "已完成"};

  static void register(BackendServer s) {
    s.on("/Api/Goods/get_goods_tag", r -> ok(Places.pick(r.db.table("goods_tags"), "id", "title")));
    s.on("Api/Goods/index", r -> {
      List<Rec> l = after(r.db.where("goods", "tag_id", r.p("tag_id")), r.p("last_id"), 10);
      return l.isEmpty() ? fail(1, "暂无数据") : ok(map(l, g ->
        g.pick("id", "title", "intro", "price", "new_price", "toppic", "price_type_text").with("class", g.s("tag_id"))
            .with("new", g.b("recommend") ? "1" : "0").with("g_special", "0").with("g_selling", g.b("recommend") ? "1" : "0")));
    });
    s.on("/Api/Goods/goods_list", r -> {
      List<Rec> l = new ArrayList<>(r.db.table("goods"));
      l.sort(Comparator.comparing((Rec g) -> !g.b("recommend")));
      return ok(page(map(l, g -> detail(r, g)), r.i("page", 1), 10));
    });
    s.on("/Api/Goods/details", r -> ok(detail(r, must(r.db.get("goods", r.p("gid")), "商品不存在"))));
    s.on("/Api/Goods/appraise_list", r -> ok(map(after(rev(r.db.where("appraises", "gid", r.p("gid"))), r.p("last_id"), 10)
        , a -> appraise(r.db, a))));
    s.on("/Api/Goods/search_goods", r -> {
      String k = r.p("search_count").trim();
      List<Rec> l = filter(r.db.table("goods"), g -> !k.isEmpty() && (g.s("title").contains(k) || g.s("intro").contains(k)));
      if (r.p("sort").equals("sales")) l.sort(Comparator.comparingDouble((Rec g) -> g.d("sales")));
      if (r.p("sort").equals("score")) l.sort(Comparator.comparingDouble((Rec g) -> score(r.db, g)));
      if (r.p("sort_type").equals("desc")) l = rev(l);
      List<Rec> v = map(l, g -> Rec.of("id", g.s("id"), "g_name", g.s("title"), "g_toppic", g.s("toppic"), "g_intro", g.s("intro"),
          "g_price", g.s("price"), "g_new_price", g.s("new_price"), "g_sales_volume", g.s("sales"), "g_stock", g.s("number"),
          "g_praise", money(score(r.db, g)), "price_type_text", g.s("price_type_text"), "g_new", g.b("recommend") ? "1" : "0",
          "g_special", "0", "g_selling", g.b("recommend") ? "1" : "0"));
      return ok(pages(v, r.has("page") ? r.i("page", 1) : 1, 10));
    });
    s.on("Api/Goods/create_search_history", r -> {
      need(!r.p("search_count").trim().isEmpty(), "请输入搜索内容");
      r.db.table("goods_history").removeIf(h -> h.s("equipment").equals(r.p("equipment")) && h.s("search_content").equals(r.p("search_count")));
      r.db.add("goods_history", Rec.of("equipment", r.p("equipment"), "search_content", r.p("search_count").trim()));
      return done("保存成功");
    });
    s.on("/Api/Goods/search_history", r -> {
      r.user();
      List<Rec> l = rev(r.db.where("goods_history", "equipment", r.p("equipment")));
      return l.isEmpty() ? fail(1, "暂无搜索历史") : ok(Places.pick(l, "id", "search_content"));
    });
    s.on("/Api/Goods/del_search", r -> {
      r.user();
      need(r.db.table("goods_history").removeIf(h -> h.s("id").equals(r.p("id"))), "记录不存在");
      return done("删除成功");
    });
    s.on("/Api/Goods/clear_search", r -> {
      r.user();
      r.db.table("goods_history").removeIf(h -> h.s("equipment").equals(r.p("equipment")));
      return done("清除成功");
    });

    // cart
    s.on("Api/Cart/add", r -> {
      Rec u = r.user();
      Rec g = must(r.db.get("goods", r.p("gid")), "商品不存在");
      Rec spec = spec(g, r.p("spec_id"));
      int n = r.i("num", 1);
      need(n > 0, "请选择数量");
      Rec c = null;
      for (Rec x : r.db.where("cart", "uid", u.s("id")))
        if (x.s("gid").equals(g.s("id")) && x.s("spec_id").equals(spec == null ? "" : spec.s("spec_id"))) c = x;
      int total = n + (c == null ? 0 : Integer.parseInt(c.s("num")));
      need(total <= stock(g, spec), "库存不足");
      if (c == null) r.db.add("cart", Rec.of("uid", u.s("id"), "gid", g.s("id"), "spec_id", spec == null ? "" : spec.s("spec_id"), "num", String.valueOf(total)));
      else c.put("num", String.valueOf(total));
      return done("加入购物车成功");
    });
    s.on("Api/Cart/index", r -> {
      Rec u = r.user();
      List<Rec> l = rev(r.db.where("cart", "uid", u.s("id")));
      if (l.isEmpty()) return fail(1, "购物车为空");
      Rec d = pages(map(l, c -> cartView(r.db, c)), r.i("page", 1), 10);
      return ok(d.with("disprice", r.db.conf.get("disprice")));
    });
    s.on("Api/Cart/edit_cart_num", r -> {
      Rec c = own(r, "cart", r.p("cart_id"), "uid");
      int n = Integer.parseInt(c.s("num")) + (r.p("type").equals("add") ? 1 : r.p("type").equals("minus") ? -1 : 0);
      need(n >= 1, "数量不能少于1件");
      Rec g = r.db.get("goods", c.s("gid"));
      need(n <= stock(g, spec(g, c.s("spec_id"))), "库存不足");
      c.put("num", String.valueOf(n));
      return done("修改成功");
    });
    s.on("Api/Cart/del_cart", r -> { r.db.table("cart").remove(own(r, "cart", r.p("cart_id"), "uid")); return done("删除成功"); });

    // goods orders
    s.on("Api/Order/confirm_goods_orders", r -> ok(confirm(r, fromCart(r))));
    s.on("Api/Order/affirm_promptly_buy", r -> ok(confirm(r, List.of(line(r, r.p("gid"), r.p("spec_id"), r.i("num", 1))))));
    s.on("Api/Order/create_goods_orders", r -> {
      List<Rec> lines = fromCart(r);
      Rec o = create(r, lines);
      List<String> ids = Arrays.asList(r.p("cart_ids").split(","));
      r.db.table("cart").removeIf(c -> ids.contains(c.s("id")) && c.s("uid").equals(o.s("uid")));
      return ok("下单成功", Rec.of("order_num", o.s("order_num")));
    });
    s.on("Api/Order/promptly_buy", r -> ok("下单成功", Rec.of("order_num",
        create(r, List.of(line(r, r.p("gid"), r.p("spec_id"), r.i("num", 1)))).s("order_num"))));
    s.on("/Api/Order/goods_order", r -> {
      Rec u = r.user();
      String st = new String[]{"", "1", "2", "3", "8"}[Math.max(0, Math.min(4, r.i("status", 0)))];
      List<Rec> l = filter(rev(r.db.where("orders", "uid", u.s("id"))), o -> st.isEmpty() || o.s("status").equals(st));
      List<Rec> pg = after(l, r.p("last_id"), 10);
      if (pg.isEmpty()) return fail(1, r.has("last_id") ? "加载完成" : "暂无数据");
      return ok(map(pg, o -> orderView(o)));
    });
    s.on("Api/Order/out_goods_order", r -> {
      Rec o = order(r, "orders", r.p("order_num"));
      need(o.s("status").equals("1"), "订单已支付，如需退款请申请售后");
      o.put("status", "0");
      for (Rec it : o.<Rec>list("items")) {
        it.put("status", "0");
        Rec g = r.db.get("goods", it.s("gid"));
        if (g != null) changeStock(g, spec(g, it.s("spec_id")), Integer.parseInt(it.s("num")));
      }
      return done("订单已取消");
    });
    s.on("Api/Order/del_goods_order", r -> {
      Rec o = order(r, "orders", r.p("order_num"));
      need(o.s("status").equals("0") || o.s("status").equals("9"), "该订单不能删除");
      r.db.table("orders").remove(o);
      return done("删除成功");
    });
    s.on("Api/Order/confirm_receipt", r -> {
      Rec o = order(r, "orders", r.p("order_num"));
      need(o.s("status").equals("3"), "订单还未发货");
      setStatus(o, "8");
      return done("确认收货成功");
    });
    s.on("/api/Order/order_details", r -> {
      Rec u = r.user();
      Rec o = r.db.get("orders", r.p("order_id"));
      if (o == null) o = r.db.find("orders", "order_num", r.p("order_id"));
      need(o != null && o.s("uid").equals(u.s("id")), "订单不存在");
      Rec ord = Rec.of("O_num", o.s("order_num"), "state", o.s("status"), "state_text", STATUS[Integer.parseInt(o.s("status"))],
          "hint", o.s("status").equals("1") ? "，请尽快支付" : "", "work_mobile", o.s("status").equals("3") ? r.db.conf.s("service_tel") : "",
          "U_name", o.s("U_name"), "U_tel", o.s("U_tel"), "U_address", o.s("U_address"), "total_num", o.s("total_num"),
          "O_final_price", o.s("total"), "is_pay", o.s("is_pay").equals("1") ? "已支付" : "未支付", "add_date", o.s("add_date"));
      return ok(Rec.of("order", ord, "data", map(o.<Rec>list("items"), i -> i.pick("G_img", "G_name", "G_intro", "price", "new_price", "num"))));
    });
    s.on("Api/Goods/add_appraise", r -> {
      Rec u = r.user();
      int score = r.i("score", 0);
      need(score >= 1 && score <= 5, "请评星");
      Rec item = null, order = null;
      for (Rec o : r.db.where("orders", "uid", u.s("id")))
        for (Rec it : o.<Rec>list("items")) if (it.s("did").equals(r.p("did"))) { item = it; order = o; }
      need(item != null, "订单不存在");
      need(item.s("status").equals("8"), "该商品不能评价");
      item.put("status", "9");
      r.db.add("appraises", Rec.of("gid", item.s("gid"), "uid", u.s("id"), "appraise", String.valueOf(score), "content", r.p("content"),
          "pictures", r.p("pictures"), "date", now().substring(0, 10)));
      if (order.<Rec>list("items").stream().allMatch(i -> i.s("status").equals("9"))) order.put("status", "9");
      return done("评价成功");
    });

    // after-sales (r_class 1 goods, 2 car wash, 3 repair)
    s.on("/Api/Order/for_after_sales", r -> {
      Rec u = r.user();
      String cls = r.p("r_class");
      String table = cls.equals("1") ? "orders" : cls.equals("2") ? "wash_orders" : "repairs";
      Rec o = order(r, table, r.p("order_num"));
      need(o.s("is_pay").equals("1"), "订单未支付，无需申请售后");
      need(!r.p("reason").trim().isEmpty(), "请填写申请原因！");
      List<String> imgs = new ArrayList<>();
      if (r.has("imgs")) for (Object b64 : GSON.fromJson(r.p("imgs"), List.class)) {
        String name = "as" + r.db.nextId("files") + ".jpg";
        r.db.files.put(name, new BackendServer.Blob(java.util.Base64.getMimeDecoder().decode(String.valueOf(b64)), "image/jpeg"));
        imgs.add("files/" + name);
      }
      need(imgs.size() <= 3, "最多上传3张图片");
      Rec a = r.db.add("after_sales", Rec.of("uid", u.s("id"), "r_class", cls, "order_num", o.s("order_num"), "did", r.p("did"),
          "r_type", r.p("r_type"), "reason", r.p("reason"), "imgs", imgs, "status_text", "审核中", "time", now()));
      o.put("after_sale", a.s("id"));
      return ok("提交成功，请等待审核", Rec.of("id", a.s("id")));
    });
    s.on("Api/Order/after_sale", r -> {
      Rec u = r.user();
      List<Rec> l = after(rev(filter(r.db.where("after_sales", "uid", u.s("id")), a -> a.s("r_class").equals(r.p("re_class")))), r.p("last_id"), 10);
      if (l.isEmpty()) return fail(1, r.has("last_id") ? "加载完成！" : "暂无数据");
      return ok(map(l, a -> afterView(r.db, a)));
    });
    s.on("/Api/Order/after_sale_detail", r -> ok(afterView(r.db, own(r, "after_sales", r.p("id"), "uid"))));

    // payment and wallets
    s.on("Api/Pay/pay_info", Shop::pay);
    s.on("Api/Buy/recharge", r -> pay(r.with("pay_method", r.p("payType")).with("order_type", "recharge")));
    s.on("Api/Recharge/activities", r -> { r.user(); return ok(r.db.conf.get("activities")); });
    s.on("/api/RechargeCard/index", r -> {
      r.user();
      return ok(r.db.where("recharge_cards", "wallet_type", r.p("wallet_type")).stream()
          .map(c -> c.pick("id", "recharge_price", "pay_price", "city", "validity", "color")).collect(Collectors.toList()));
    });
    s.on("/api/RechargeCard/card", r -> {
      Rec c = must(r.db.get("recharge_cards", r.p("card_id")), "充值卡不存在");
      need(c.s("wallet_type").equals(r.p("wallet_type")), "充值卡不存在");
      Rec o = recharge(r, num(c.s("pay_price")), num(c.s("recharge_price")) - num(c.s("pay_price")));
      return ok(Rec.of("ore_order_num", o.s("order_num")));
    });
    s.on("Api/Recharge/recharge", r -> {
      double p = num(r.p("recharge_price"));
      need(p > 0, "请输入充值金额");
      return ok(Rec.of("O_num", recharge(r, p, 0).s("order_num")));
    });
    s.on("Api/Order/recharge_list", r -> {
      Rec u = r.user();
      List<Rec> l = slice(rev(filter(r.db.where("wallet_log", "uid", u.s("id")), w -> w.s("wallet_type").equals(r.p("wallet_type")))), r.i("page", 1), 10);
      if (l.isEmpty()) return fail(1, "暂无数据");
      return ok(Rec.of("total_page", "1", "data", l));
    });

    // coupons
    s.on("/api/coupons/show_new_user_coupon", r -> {
      Rec t = r.db.find("coupon_templates", "new_user", "true");
      return t == null ? fail(1, "暂无新人优惠券") : ok(couponFrom(t));
    });
    s.on("/api/coupons/new_user", r -> {
      Rec u = r.user();
      Rec t = must(r.db.find("coupon_templates", "new_user", "true"), "暂无新人优惠券");
      need(filter(r.db.where("coupons", "uid", u.s("id")), c -> c.s("template_id").equals(t.s("id"))).isEmpty(), "您已经领取过新人优惠券了");
      return ok("领取成功", give(r.db, u, t));
    });
    s.on("/api/coupons/index", r -> {
      Rec u = r.user();
      String st = r.p("status");
      return ok(map(filter(r.db.where("coupons", "uid", u.s("id")), c -> couponState(c).equals(st)), Shop::couponView));
    });
    s.on("/api/coupons/order_usable", r -> {
      Rec u = r.user();
      double total = Services.washTotal(r.db, r.p("business_ids"));
      String day = r.p("booking_time").length() >= 10 ? r.p("booking_time").substring(0, 10) : now().substring(0, 10);
      return ok(map(filter(r.db.where("coupons", "uid", u.s("id")), c -> couponState(c).equals("1") && total >= num(c.s("is_limit"))
          && day.compareTo(day(c.s("start_time"))) >= 0 && day.compareTo(day(c.s("end_time"))) <= 0), Shop::couponView));
    });
  }

  // ---- goods ----

  static Rec spec(Rec g, String specId) {
    List<Rec> specs = g.list("spec");
    if (specs.isEmpty()) return null;
    for (Rec sp : specs) if (sp.s("spec_id").equals(specId)) return sp;
    need(specId.isEmpty() || specId.equals("0"), "规格不存在");
    return specs.get(0);
  }

  static int stock(Rec g, Rec spec) { return (int) (spec == null ? g.d("number") : spec.d("spec_number")); }

  static void changeStock(Rec g, Rec spec, int n) {
    if (spec != null) spec.put("spec_number", String.valueOf(stock(g, spec) + n));
    g.put("number", String.valueOf((int) g.d("number") + n));
    g.put("sales", String.valueOf(Math.max(0, (int) g.d("sales") - n)));
  }

  static double unit(Rec g, Rec spec) { return num(spec == null ? g.s("new_price") : spec.s("spec_new_price")); }

  static double score(Store db, Rec g) {
    return db.where("appraises", "gid", g.s("id")).stream().mapToDouble(a -> num(a.s("appraise"))).average().orElse(0);
  }

  static Rec appraise(Store db, Rec a) {
    Rec u = db.get("users", a.s("uid"));
    return a.pick("id", "appraise", "content", "pictures", "date").with("U_name", u == null ? "" : u.s("user_nickname")).with("U_avatar", u == null ? "" : u.s("user_avatar"));
  }

  /** GoodsDetailsCodeBean.DataBean shape. */
  static Rec detail(Req r, Rec g) {
    return g.pick("id", "title", "intro", "price", "new_price", "toppic", "price_type_text", "sales", "number", "imgs", "datail", "source",
        "quality", "city_name", "norms", "spec").with("url_type", "1").with("disprice", r.db.conf.get("disprice"))
        .with("appraise", rev(r.db.where("appraises", "gid", g.s("id"))).stream().limit(2).map(a -> appraise(r.db, a)).collect(Collectors.toList()));
  }

  static Rec cartView(Store db, Rec c) {
    Rec g = db.get("goods", c.s("gid"));
    Rec sp = spec(g, c.s("spec_id"));
    return Rec.of("id", c.s("id"), "C_gid", g.s("id"), "C_g_name", g.s("title") + (sp == null ? "" : " " + sp.s("spec_name")),
        "C_g_image", sp == null ? g.s("toppic") : sp.s("spec_img"), "C_intro", g.s("intro"), "C_price", g.s("price"),
        "C_new_price", money(unit(g, sp)), "C_num", c.s("num"));
  }

  /** One order line {gid, spec_id, num} checked against stock. */
  static Rec line(Req r, String gid, String specId, int n) {
    Rec g = must(r.db.get("goods", gid), "商品不存在");
    Rec sp = spec(g, specId);
    need(n > 0, "请选择数量");
    need(n <= stock(g, sp), g.s("title") + " 库存不足");
    return Rec.of("gid", gid, "spec_id", sp == null ? "" : sp.s("spec_id"), "num", String.valueOf(n));
  }

  static List<Rec> fromCart(Req r) {
    Rec u = r.user();
    List<Rec> out = new ArrayList<>();
    for (String id : r.p("cart_ids").split(",")) {
      Rec c = r.db.get("cart", id.trim());
      need(c != null && c.s("uid").equals(u.s("id")), "购物车商品不存在");
      out.add(line(r, c.s("gid"), c.s("spec_id"), Integer.parseInt(c.s("num"))));
    }
    need(!out.isEmpty(), "请选择商品！");
    return out;
  }

  /** Items with prices, goods total, freight (free from the threshold) and total. */
  static Rec price(Store db, List<Rec> lines) {
    List<Rec> items = new ArrayList<>();
    double sum = 0;
    int n = 0;
    for (Rec l : lines) {
      Rec g = db.get("goods", l.s("gid")), sp = spec(g, l.s("spec_id"));
      int k = Integer.parseInt(l.s("num"));
      sum += unit(g, sp) * k;
      n += k;
      items.add(Rec.of("gid", g.s("id"), "spec_id", l.s("spec_id"), "G_name", g.s("title") + (sp == null ? "" : " " + sp.s("spec_name")),
          "G_img", sp == null ? g.s("toppic") : sp.s("spec_img"), "G_intro", g.s("intro"), "price", g.s("price"),
          "new_price", money(unit(g, sp)), "num", String.valueOf(k)));
    }
    double freight = sum >= num(((Rec) db.conf.get("disprice")).s("price")) ? 0 : num(db.conf.s("freight"));
    return Rec.of("items", items, "goods_total", money(sum), "freight", money(freight), "total", money(sum + freight), "total_num", String.valueOf(n));
  }

  static Rec confirm(Req r, List<Rec> lines) {
    Rec p = price(r.db, lines);
    return Rec.of("list", map(p.<Rec>list("items"), i -> Rec.of("G_name", i.s("G_name"), "G_img", i.s("G_img"), "G_intro", i.s("G_intro"),
        "G_price", i.s("price"), "G_new_price", i.s("new_price"), "G_num", i.s("num"), "unit", "件")),
        "freight", p.s("freight"), "total", p.d("total"), "nums", p.s("total_num"));
  }

  static Rec create(Req r, List<Rec> lines) {
    Rec u = r.user();
    Rec h = r.db.get("houses", r.p("address_id"));
    need(h != null && h.s("uid").equals(u.s("id")), "请选择收货地址");
    need(h.s("auth").equals("1"), "您的房屋正在审核中，请耐心等候。");
    Rec p = price(r.db, lines);
    for (Rec it : p.<Rec>list("items")) {
      it.put("did", r.db.nextId("order_items"));
      it.put("status", "1");
      Rec g = r.db.get("goods", it.s("gid"));
      changeStock(g, spec(g, it.s("spec_id")), -Integer.parseInt(it.s("num")));
    }
    return r.db.add("orders", p.with("uid", u.s("id")).with("kind", "goods").with("order_num", orderNum()).with("status", "1")
        .with("is_pay", "0").with("is_send", "0").with("address_id", h.s("id")).with("U_name", h.s("name")).with("U_tel", h.s("phone"))
        .with("U_address", r.has("address") ? r.p("address") : Places.view(r.db, h).s("address")).with("express", r.p("express"))
        .with("add_date", now()));
  }

  static void setStatus(Rec o, String st) {
    o.put("status", st);
    for (Rec it : o.<Rec>list("items")) it.put("status", st);
  }

  /** GoodsOrderCodeBean.DataBean shape. */
  static Rec orderView(Rec o) {
    return Rec.of("id", o.s("id"), "num", o.s("order_num"), "status", o.s("status"), "status_text", STATUS[Integer.parseInt(o.s("status"))],
        "is_send", o.s("is_send"), "freight", o.s("freight"), "total", o.s("total"), "total_num", o.s("total_num"),
        "goods", map(o.<Rec>list("items"), i -> i.pick("did", "status", "G_img", "G_name", "G_intro", "price", "new_price", "num")));
  }

  /** The user's order of the table by order_num. */
  static Rec order(Req r, String table, String num) {
    Rec o = r.db.find(table, "order_num", num);
    need(o != null && o.s("uid").equals(r.user().s("id")), "订单不存在");
    return o;
  }

  static Rec afterView(Store db, Rec a) {
    List<?> types = (List<?>) db.conf.get("after_sale_types");
    int t = Math.max(0, Math.min(types.size() - 1, (int) num(a.s("r_type"))));
    Rec v = a.pick("id", "order_num", "reason", "imgs", "status_text").with("idX", a.s("id")).with("re_type", types.get(t));
    String cls = a.s("r_class");
    Rec o = db.find(cls.equals("1") ? "orders" : cls.equals("2") ? "wash_orders" : "repairs", "order_num", a.s("order_num"));
    if (o == null) return v;
    v.put("total", o.s("total"));
    if (cls.equals("1")) {
      Rec it = o.<Rec>list("items").stream().filter(i -> i.s("did").equals(a.s("did"))).findFirst().orElse(o.<Rec>list("items").get(0));
      return v.with("G_name", it.s("G_name")).with("G_intro", it.s("G_intro")).with("G_img", it.s("G_img")).with("num", it.s("num"));
    }
    if (cls.equals("2")) {
      Rec car = db.get("cars", o.s("car_id"));
      return v.with("car_num", car == null ? "" : car.s("car_num")).with("car_type", car == null ? "" : Services.carName(db, car))
          .with("car_color", car == null ? "" : car.s("car_colour")).with("car_img", car == null ? "" : car.s("car_img"));
    }
    return v.with("village_name", o.s("d_village_name")).with("house", o.s("o_addr")).with("service_type", o.s("d_service_type"));
  }

  // ---- payment ----

  static final String[] PAYABLE = {"orders", "wash_orders", "repairs", "bill_orders", "recharges", "cost_orders", "rewards"};

  static Rec findOrder(Store db, String num) {
    for (String t : PAYABLE) { Rec o = db.find(t, "order_num", num); if (o != null) return o; }
    return null;
  }

  /** buy_pay: wallet balance pays at once; WeChat/Alipay get prepay data and stay unpaid until the provider reports. */
  static Rec pay(Req r) {
    Rec u = r.user();
    Rec o = findOrder(r.db, r.p("order_num"));
    if (o == null || !o.s("uid").equals(u.s("id"))) return Rec.of("status", 0, "msg", "订单不存在");
    if (o.s("is_pay").equals("1")) return Rec.of("status", 0, "msg", "该订单已支付");
    if (o.s("status").equals("0")) return Rec.of("status", 0, "msg", "订单已取消");
    String m = r.p("pay_method");
    if (m.equals("balance")) {
      String wallet = o.s("kind").equals("goods") && r.p("order_type").equals("shop") ? "user_coins"
          : o.s("kind").equals("wash") && r.p("order_type").equals("car_wash") ? "user_coin" : null;
      if (wallet == null) return Rec.of("status", 0, "msg", "该订单不支持余额支付");
      double total = num(o.s("total"));
      if (u.d(wallet) < total) return Rec.of("status", 0, "msg", "余额不足，请先充值");
      u.put(wallet, money(u.d(wallet) - total));
      log(r.db, u, wallet.equals("user_coin") ? "2" : "1", 2, total, 0, o.s("order_num"), "余额消费", "1");
      paid(r.db, o, "balance");
      return Rec.of("status", 1, "msg", "支付成功");
    }
    if (!m.equals("wxPay") && !m.equals("aliPay")) return Rec.of("status", 0, "msg", "请选择付款方式！");
    // The prepay id is made up locally from a random number and never registered with WeChat Pay
    // or Alipay. Only a prepays record is stored, and the order stays unpaid.
    String prepay = "pp" + Long.toHexString(RND.nextLong() & Long.MAX_VALUE);
    r.db.add("prepays", Rec.of("order_num", o.s("order_num"), "method", m, "prepay_id", prepay, "time", now()));
    // The WeChat fields use a fixed appid and partnerid, and the sign is just the hex hash code of
    // the prepay id. WeChat Pay's app payment needs a signature computed over these fields with
    // the merchant key, so this sign is not one. The Alipay branch likewise returns a plain,
    // unsigned query string rather than a signed order string.
    Rec d = m.equals("wxPay")
        ? Rec.of("appid", "wx-standin", "partnerid", "1900000001", "prepayid", prepay, "noncestr", prepay.substring(2, 10),
            "timestamp", secs(), "package", "Sign=WXPay", "sign", Integer.toHexString(prepay.hashCode()))
        : Rec.of("sign", "out_trade_no=" + o.s("order_num") + "&total_amount=" + o.s("total") + "&prepay=" + prepay);
    return Rec.of("status", 1, "msg", "下单成功", "data", d);
  }

  /** Marks an order paid and moves it on. */
  static void paid(Store db, Rec o, String method) {
    o.put("is_pay", "1");
    o.put("pay_type", method);
    o.put("pay_time", String.valueOf(System.currentTimeMillis()));
    switch (o.s("kind")) {
      case "goods": setStatus(o, "2"); break;
      case "wash": o.put("status", "4"); break;
      case "repair": o.put("d_state", "4"); break;
      case "bill": Services.billPaid(db, o); break;
      case "cost": Village.costPaid(db, o); break;
      case "recharge": {
        Rec u = db.get("users", o.s("uid"));
        String w = o.s("wallet_type").equals("2") ? "user_coin" : "user_coins";
        u.put(w, money(u.d(w) + o.d("total") + o.d("give")));
        Rec l = db.find("wallet_log", "ore_order_num", o.s("order_num"));
        if (l != null) l.with("ore_is_pay", "1").with("ore_state", "1").with("ore_pay_time", o.s("pay_time")).with("ore_pay_type", method);
        break;
      }
      default:
    }
  }

  static Rec recharge(Req r, double pay, double give) {
    Rec u = r.user();
    need(r.p("wallet_type").equals("1") || r.p("wallet_type").equals("2"), "钱包类型错误");
    Rec o = r.db.add("recharges", Rec.of("uid", u.s("id"), "kind", "recharge", "order_num", orderNum(), "wallet_type", r.p("wallet_type"),
        "total", money(pay), "give", money(give), "is_pay", "0", "status", "1", "village_id", r.p("village_id")));
    log(r.db, u, r.p("wallet_type"), 1, pay, give, o.s("order_num"), "钱包充值", "0");
    return o;
  }

  /** RechargeListBean entry: ore_type 1 recharge, 2 spend, 3 refund. */
  static void log(Store db, Rec u, String wallet, int type, double price, double give, String num, String note, String isPay) {
    String t = String.valueOf(System.currentTimeMillis());
    db.add("wallet_log", Rec.of("uid", u.s("id"), "wallet_type", wallet, "ore_type", String.valueOf(type), "ore_order_num", num,
        "ore_price", money(price), "recharge_price", money(price + give), "recharge_give_price", money(give), "ore_create_time", t,
        "ore_pay_time", isPay.equals("1") ? t : "", "ore_is_pay", isPay, "ore_state", isPay, "ore_pay_type", "", "ore_uid", u.s("id"), "note", note));
  }

  // ---- coupons ----

  static Rec couponFrom(Rec t) {
    return Rec.of("id", t.s("id"), "title", t.s("title"), "price", t.s("price"), "coupon_type", t.s("coupon_type"), "limit", t.s("limit"),
        "is_limit", t.s("is_limit"), "start_time", now().substring(0, 10).replace('-', '.'), "end_time",
        java.time.LocalDate.now().plusDays((long) num(t.s("days"))).toString().replace('-', '.'), "is_expired", false);
  }

  static Rec give(Store db, Rec u, Rec t) {
    Rec c = couponFrom(t);
    c.remove("id");
    return couponView(db.add("coupons", c.with("uid", u.s("id")).with("template_id", t.s("id")).with("used", "0")));
  }

  /** "1" usable, "2" used, "3" expired. */
  static String couponState(Rec c) {
    if (c.s("used").equals("1")) return "2";
    return now().substring(0, 10).compareTo(day(c.s("end_time"))) > 0 ? "3" : "1";
  }

  /** A coupon date ("yyyy.MM.dd", the form the app parses) as "yyyy-MM-dd". */
  static String day(String d) { return d.replace('.', '-'); }

  static Rec couponView(Rec c) {
    return c.pick("id", "title", "price", "coupon_type", "limit", "is_limit", "start_time", "end_time").with("is_expired", couponState(c).equals("3"));
  }
}
