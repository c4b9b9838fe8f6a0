// Stand-in for the app's backend (ApiService): part of a small in-memory server on 127.0.0.1.
package stubserver;

import java.util.Base64;

/** Accounts: SMS codes, register, login, profile, password, settings, app start data. */
final class Users extends Api {
  static void register(BackendServer s) {
    s.on("Api/User/send_verify", Users::sendVerify);
    s.on("Api/User/register", r -> {
      String tel = r.p("tel");
      need(phone(tel), "请输入正确的手机号！");
      need(r.db.find("users", "tel", tel) == null, "该手机号已注册");
      password(r.p("pw"), r.p("pw2"));
      checkSms(r, tel, r.p("verify"), r.p("check_code"));
      Rec u = newUser(r.db, tel, "用户" + tel.substring(7), "");
      u.put("pw", r.p("pw"));
      message(r.db, u.s("id"), "欢迎加入", "注册成功，完善个人信息并认证房屋后即可使用全部社区服务。");
      return done("注册成功");
    });
    s.on("Api/User/login", r -> {
      Rec u = r.db.find("users", "tel", r.p("tel"));
      need(u != null, "该手机号未注册");
      need(!u.s("pw").isEmpty() && u.s("pw").equals(r.p("pw")), "密码错误");
      return loginReply(r, u);
    });
    s.on("Api/User/third_login", r -> {
      need(r.has("openid"), "授权失败");
      Rec u = null;
      for (Rec x : r.db.table("users"))
        if (x.s("openid").equals(r.p("openid")) && x.s("third_type").equals(r.p("type"))) u = x;
      if (u == null) {
        u = newUser(r.db, "", r.p("name"), r.p("head_img"));
        u.put("openid", r.p("openid"));
        u.put("third_type", r.p("type"));
      }
      return loginReply(r, u);
    });
    s.on("Api/User/retrieve", r -> {
      Rec u = must(r.db.find("users", "tel", r.p("tel")), "该手机号未注册");
      password(r.p("pw"), r.p("pw2"));
      checkSms(r, r.p("tel"), r.p("verify"), r.p("check_code"));
      u.put("pw", r.p("pw"));
      r.db.tokens.values().remove(u.s("id"));
      return done("密码修改成功");
    });
    s.on("api/User/perfect_info", r -> perfect(r, r.uidUser()));
    s.on("Api/User/perfect_third", r -> {
      Rec u = null;
      for (Rec x : r.db.table("users")) if (!r.p("openid").isEmpty() && x.s("openid").equals(r.p("openid"))) u = x;
      need(u != null, "请重新授权登录");
      need(phone(r.p("tel")), "请输入正确的手机号！");
      checkSms(r, r.p("tel"), r.p("verify"), r.p("check_code"));
      Rec owner = r.db.find("users", "tel", r.p("tel"));
      if (owner != null && owner != u) {
        // the phone already has an account: the sign-in joins it
        owner.put("openid", u.s("openid"));
        owner.put("third_type", u.s("third_type"));
        r.db.table("users").remove(u);
        r.db.tokens.values().remove(u.s("id"));
        u = owner;
      }
      u.put("tel", r.p("tel"));
      return perfect(r, u);
    });
    s.on("Api/User/set_password", r -> {
      Rec u = r.user();
      password(r.p("pw"), r.p("pw2"));
      u.put("pw", r.p("pw"));
      return done("密码设置成功");
    });
    s.on("Api/User/edit_password", r -> {
      Rec u = r.uidUser();
      need(u.s("pw").equals(r.p("old_password")), "原密码错误");
      password(r.p("new_password"), r.p("affirm_password"));
      u.put("pw", r.p("new_password"));
      return done("密码修改成功");
    });
    s.on("Api/User/edit_mobile", r -> {
      Rec u = r.user();
      String tel = r.p("mobile");
      need(phone(tel), "请输入正确的手机号！");
      Rec other = r.db.find("users", "tel", tel);
      need(other == null || other == u, "该手机号已被绑定");
      checkSms(r, tel, r.p("verify"), r.p("check_code"));
      u.put("tel", tel);
      return done("手机号修改成功");
    });
    s.on("Api/User/user_info", r -> {
      Rec u = r.user();
      Rec d = u.pick("user_nickname", "true_name", "user_sex", "nian", "user_birthday", "user_avatar", "user_coin", "user_coins");
      d.put("user_mobile", u.s("tel"));
      d.put("message_num", String.valueOf(filter(r.db.where("messages", "uid", u.s("id")), m -> m.s("is_read").equals("0")).size()));
      d.put("cart_num", String.valueOf(r.db.where("cart", "uid", u.s("id")).size()));
      return ok(d);
    });
    s.on("Api/User/edit_user_info", r -> {
      Rec u = r.user();
      String type = r.p("type"), v = r.p("content");
      need(java.util.List.of("user_avatar", "nian", "user_sex", "user_nickname", "true_name", "android_push").contains(type), "参数错误");
      need(!v.isEmpty(), "内容不能为空");
      if (type.equals("user_avatar")) {
        String name = "avatar" + r.db.nextId("files") + ".jpg";
        r.db.files.put(name, new BackendServer.Blob(Base64.getMimeDecoder().decode(v.replaceFirst("^data:[^,]*,", "")), "image/jpeg"));
        v = "files/" + name;
      }
      u.put(type, v);
      return done("修改成功");
    });
    s.on("Api/User/setting", r -> {
      Rec u = r.user();
      Rec v = r.db.get("villages", r.p("village_id"));
      return ok(Rec.of("android_push", u.s("android_push"), "service_tel", v == null ? r.db.conf.s("service_tel") : v.s("service_tel")));
    });
    s.on("Api/User/feedback", r -> {
      Rec u = r.user();
      need(!r.p("content").trim().isEmpty(), "请输入反馈内容");
      r.db.add("feedback", Rec.of("uid", u.s("id"), "content", r.p("content"), "hid", r.p("hid"), "type", r.p("type"), "time", now()));
      return done("提交成功，感谢您的反馈");
    });
    s.on("api/User/service_my", r -> {
      r.user();
      Rec m = r.db.find("managers", "village_id", r.p("village_id"));
      if (m == null) return fail(1, "暂无数据");
      Rec v = r.db.get("villages", r.p("village_id"));
      return ok(m.pick("true_name", "user_avatar", "user_remark").with("user_mobile", m.s("tel")).with("user_weixin", m.s("wechat"))
          .with("user_village_name", v == null ? "" : v.s("village_name")));
    });
    s.on("Api/Service/service_list", r -> ok(r.db.where("kefu", "type", r.p("type"))));
    s.on("/Api/Version/user", r -> {
      Rec v = new Rec((Rec) r.db.conf.get("upgrade"));
      return ok(v.with("app_url", url(r, v.s("app_url"))));
    });
    s.on("/Api/User/check_version", r -> {
      Rec v = new Rec((Rec) r.db.conf.get("app_version"));
      return ok(v.with("download", url(r, v.s("download"))));
    });
    s.on("Api/Banner/launch", r -> {
      Rec l = (Rec) r.db.conf.get("launch");
      if (r.p("type").equals("3")) return ok(Rec.of("time", l.s("time"), "img_path", url(r, l.s("img_path"))));
      return ok(r.db.table("guide"));
    });
    s.on("/Api/Agreement", r -> {
      Rec a = r.db.find("agreements", "agr_type", r.p("agr_type"));
      return a == null ? fail(1, "暂无数据") : ok(a);
    });
    s.on("/api/NoteConfig/index", r -> {
      r.user();
      Rec n = r.db.find("notes", "top", r.p("top"));
      return n == null ? fail(1, "暂无数据") : ok(n);
    });
  }

  static Rec newUser(Store db, String tel, String nick, String avatar) {
    return db.add("users", Rec.of("tel", tel, "pw", "", "user_nickname", nick, "true_name", "", "user_sex", "0", "nian", "",
        "user_birthday", "", "user_avatar", avatar, "user_coin", "0.00", "user_coins", "0.00", "android_push", "true",
        "openid", "", "third_type", "", "perfect", false, "created", now()));
  }

  /** {token, uid, avatar, tel}; code 0 when the profile is complete, 2 when it still has to be filled in. */
  static Rec loginReply(Req r, Rec u) {
    String token = r.db.login(u);
    Rec d = Rec.of("token", token, "uid", u.s("id"), "avatar", u.s("user_avatar"), "tel", u.s("tel"));
    return u.b("perfect") ? ok("登录成功", d) : Rec.of("code", 2, "msg", "请完善个人信息", "data", d);
  }

  /** Saves the profile and the chosen room as a house; code 1 asks for a password next. */
  static Rec perfect(Req r, Rec u) {
    need(!r.p("true_name").trim().isEmpty(), "请输入姓名！");
    need(r.has("village_id"), "请选择房间号！");
    for (String k : new String[]{"true_name", "user_sex", "nian", "user_birthday"}) if (r.params.containsKey(k)) u.put(k, r.p(k));
    Places.saveHouse(r, u, null, u.s("true_name"), u.s("tel"));
    u.put("perfect", true);
    if (u.s("token").isEmpty() || r.db.byToken(u.s("token")) == null) r.db.login(u);
    Rec d = Rec.of("token", u.s("token"), "uid", u.s("id"), "avatar", u.s("user_avatar"), "tel", u.s("tel"));
    if (u.s("pw").isEmpty()) return Rec.of("code", 1, "msg", "请设置登录密码", "data", d);
    return ok("保存成功", d);
  }

  static void password(String pw, String pw2) {
    need(pw.length() >= 6 && pw.length() <= 16, "密码长度为6-16位");
    need(pw.equals(pw2), "两次输入的密码不一致");
  }

  static Rec sendVerify(Req r) {
    String tel = r.p("tel"), type = r.p("type");
    need(phone(tel), "请输入正确的手机号！");
    Rec u = r.db.find("users", "tel", tel);
    if (type.equals("user_register")) need(u == null, "该手机号已注册");
    else if (!type.equals("user_mobile")) need(u != null, "该手机号未注册");
    String check = sms(r.db, tel);
    r.db.checks.put(check, new String[]{tel, r.db.sms.get(tel), type});
    return ok("验证码已发送", Rec.of("check_code", check));
  }

  /** The SMS gateway stand-in: keeps a new 6-digit code for the phone; returns a check id. */
  static String sms(Store db, String tel) {
    db.sms.put(tel, String.valueOf(100000 + RND.nextInt(900000)));
    return Long.toHexString(RND.nextLong() & Long.MAX_VALUE);
  }

  static void checkSms(Req r, String tel, String verify, String check) {
    String[] c = r.db.checks.get(check);
    need(!verify.isEmpty(), "请输入验证码！");
    need(c != null && c[0].equals(tel) && c[1].equals(verify), "验证码错误");
    r.db.checks.remove(check);
  }
}
