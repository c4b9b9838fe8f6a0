// Stand-in for the app's backend (ApiService): part of a small in-memory server on 127.0.0.1.
package stubserver;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

/** Home dashboard, articles, notices, committee posts, community posts, videos, messages, uploads. */
final class Content extends Api {
  static void register(BackendServer s) {
    s.on("Api/Index", Content::index);
    s.on("api/community_notice/index", r -> {
      List<Rec> l = notices(r.db, r.p("village_id"));
      int n = Math.max(1, r.i("type", 4));
      Rec p = page(map(l, x -> x.pick("id", "title")), 1, n);
      return ok(p.with("total", String.valueOf(l.size())));
    });
    s.on("Api/Turntable/index", r -> ok(r.db.table("turntable")));
    // articles: banners, adverts, shop banners, smart-home and car-service lists
    s.on("Api/Banner/message_info", r -> {
      Rec a = must(r.db.get("articles", r.p("id")), "文章不存在");
      a.put("read_count", String.valueOf(Integer.parseInt(a.s("read_count")) + 1));
      Rec u = r.has("uid") ? r.db.get("users", r.p("uid")) : null;
      return ok(a.pick("id", "title", "img_path", "intro", "details", "read_count").with("date", a.s("date"))
          .with("like_count", likes(r.db, "article", a.s("id"))).with("is_like", liked(r.db, "article", a.s("id"), u) ? "1" : "0"));
    });
    s.on("/api/ArticleNotice/detail", r -> {
      Rec a = must(r.db.get("articles", r.p("id")), "文章不存在");
      a.put("read_count", String.valueOf(Integer.parseInt(a.s("read_count")) + 1));
      return ok(Rec.of("id", a.s("id"), "title", a.s("title"), "thumb", a.s("img_path"), "content", a.s("details"),
          "create_time", a.s("date"), "read_count", a.s("read_count"), "like_count", likes(r.db, "article", a.s("id")), "is_like", "0"));
    });
    s.on("/api/ArticleNotice/index", r -> ok(slice(articles(r.db, "goods"), r.i("page", 1), r.i("pageSize", 5)).stream()
        .map(a -> Rec.of("id", a.s("id"), "title", a.s("title"), "thumb", a.s("img_path"))).collect(Collectors.toList())));
    s.on("/api/Banner/message_like", r -> like(r, "article", must(r.db.get("articles", r.p("id")), "文章不存在"), true));
    s.on("/api/Banner/use_like", r -> like(r, "article", must(r.db.get("articles", r.p("id")), "文章不存在"), false));
    s.on("Api/Banner/message", r -> news(articles(r.db, "news"), r.i("page", 1), 10));
    s.on("/api/Banner/homeList", r -> {
      r.user();
      List<Rec> l = articles(r.db, "home" + r.p("types"));
      if (r.p("types").equals("3")) {
        List<Rec> out = map(slice(l, r.i("page", 1), r.i("pageSize", 10)), a -> a.pick("id", "title", "intro", "img_path", "video_path")
            .with("status", a.s("video_path").isEmpty() ? "0" : "1"));
        return out.isEmpty() ? fail(1, "暂无数据") : ok(Rec.of("data", out));
      }
      return news(l, r.i("page", 1), r.i("pageSize", 10));
    });
    s.on("/api/Banner/carlists", r -> { r.user(); return news(articles(r.db, "car" + r.p("banner_show_type")), r.i("page", 1), r.i("pageSize", 10)); });
    s.on("Api/Banner/smart_home", r -> ok(after(articles(r.db, "home3"), r.p("last_id"), 10)));
    s.on("Api/Banner/details", r -> ok(must(r.db.get("articles", r.p("id")), "文章不存在").pick("id", "title", "intro", "details", "img_path")));
    s.on("Api/Banner/service_tel", r -> ok(Rec.of("tel", r.db.conf.s("service_tel"))));

    // community notices (tab 1)
    s.on("/api/CommunityNotice", r -> {
      Rec u = r.user();
      List<Rec> l = slice(notices(r.db, r.p("village_id")), r.i("page", 1), r.i("pageSize", 12));
      if (l.isEmpty()) return fail(1, "暂无数据");
      Rec v = r.db.get("villages", r.p("village_id"));
      return ok(Rec.of("data", map(l, n -> n.pick("id", "title", "thumb", "read_count")
          .with("village_name", v == null ? "" : v.s("village_name")))));
    });
    s.on("/api/CommunityNotice/detail", r -> {
      Rec n = must(r.db.get("notices", r.p("id")), "公告不存在");
      n.put("read_count", String.valueOf(Integer.parseInt(n.s("read_count")) + 1));
      Rec u = r.has("uid") ? r.db.get("users", r.p("uid")) : null;
      return ok(n.pick("id", "title", "thumb", "content", "create_time", "read_count")
          .with("like_count", likes(r.db, "notice", n.s("id"))).with("is_like", liked(r.db, "notice", n.s("id"), u) ? "1" : "0"));
    });
    s.on("/api/CommunityNotice/message_like", r -> like(r, "notice", must(r.db.get("notices", r.p("id")), "公告不存在"), true));
    s.on("/api/CommunityNotice/use_like", r -> like(r, "notice", must(r.db.get("notices", r.p("id")), "公告不存在"), false));

    // neighbourhood committee (tab 3)
    s.on("api/Committee/index", r -> {
      Rec u = r.db.get("users", r.p("uid"));
      return ok(page(map(committee(r.db), c -> committeeView(r.db, c, u)), r.i("page", 1), 10));
    });
    s.on("api/committee/recommend", r -> {
      List<Rec> l = filter(committee(r.db), c -> c.b("recommend"));
      return l.isEmpty() ? fail(1, "暂无数据") : ok(l.get(0).pick("id", "title", "sub_title", "cover"));
    });
    s.on("api/Committee/detail", r -> ok(committeeView(r.db, must(r.db.get("committee", r.p("id")), "内容不存在"), r.db.get("users", r.p("uid")))));
    s.on("api/Committee/comments", r -> ok(page(comments(r.db, "committee", r.p("id")), r.i("page", 1), 10)));
    s.on("api/Committee/like", r -> toggle(r, "committee", must(r.db.get("committee", r.p("id")), "内容不存在")));
    s.on("api/Committee/add_comment", r -> comment(r, "committee", must(r.db.get("committee", r.p("id")), "内容不存在")));

    // community posts
    s.on("api/colorful/types", r -> ok(map(r.db.table("post_types"), t -> t.pick("id", "title"))));
    s.on("api/colorful/index", r -> {
      List<Rec> l = filter(r.db.table("posts"), p -> p.s("status").equals("1") && (r.p("type_id").isEmpty() || r.p("type_id").equals("0") || p.s("type_id").equals(r.p("type_id"))));
      Rec u = r.optUser();
      List<Rec> v = map(l, p -> postView(r.db, p, u));
      v.sort(r.p("is_hot").equals("1") ? Comparator.comparingInt((Rec p) -> -(Integer.parseInt(p.s("like_count")) + Integer.parseInt(p.s("comment_count"))))
          : Comparator.comparing((Rec p) -> p.s("created_at")).reversed());
      return ok(page(v, r.i("page", 1), 10));
    });
    s.on("api/colorful/detail", r -> ok(postView(r.db, must(r.db.get("posts", r.p("id")), "帖子不存在"), r.optUser())));
    s.on("api/colorful/add", r -> {
      Rec u = r.user();
      need(!r.p("title").trim().isEmpty(), "请输入标题");
      need(!r.p("content").trim().isEmpty(), "请输入内容");
      need(r.db.get("post_types", r.p("type_id")) != null, "请选择分类");
      List<?> pics = r.p("pics").isEmpty() ? new ArrayList<>() : GSON.fromJson(r.p("pics"), List.class);
      need(pics.size() <= 5, "最多上传5张图片");
      Rec h = Places.houses(r.db, u).stream().findFirst().orElse(null);
      r.db.add("posts", Rec.of("uid", u.s("id"), "title", r.p("title"), "content", r.p("content"), "pics", pics, "type_id", r.p("type_id"),
          "status", "2", "remark", "", "village_id", h == null ? "" : h.s("village_id"), "created_at", secs()));
      return ok("发布成功，请等待审核", null);
    });
    s.on("api/colorful/comments", r -> ok(page(comments(r.db, "post", r.p("id")), r.i("page", 1), 10)));
    s.on("api/colorful/add_comment", r -> comment(r, "post", must(r.db.get("posts", r.p("id")), "帖子不存在")));
    s.on("api/colorful/like", r -> toggle(r, "post", must(r.db.get("posts", r.p("id")), "帖子不存在")));
    s.on("api/colorful/report", r -> report(r, "post", must(r.db.get("posts", r.p("id")), "帖子不存在")));
    s.on("api/colorful/my", r -> {
      Rec u = r.user();
      List<Rec> l = rev(filter(r.db.where("posts", "uid", u.s("id")), p -> p.s("status").equals(r.p("status"))));
      return ok(page(map(l, p -> postView(r.db, p, u)), r.i("page", 1), 10));
    });
    s.on("api/colorful/delete", r -> { r.db.table("posts").remove(own(r, "posts", r.p("id"), "uid")); return ok("删除成功", null); });
    s.on("api/ReportReason", r -> ok(map(r.db.table("report_reasons"), x -> x.pick("id", "title"))));

    // videos
    s.on("api/WonderfulLife/index", r -> {
      Rec u = r.db.get("users", r.p("uid"));
      return ok(page(map(rev(filter(r.db.table("videos"), v -> v.s("status").equals("1"))), v -> videoView(r.db, v, u)),
          Math.max(1, r.i("page", 1)), 10));
    });
    s.on("api/WonderfulLife/detail", r -> ok(videoView(r.db, must(r.db.get("videos", r.p("id")), "视频不存在"), r.optUser())));
    s.on("api/WonderfulLife/comments", r -> ok(page(comments(r.db, "video", r.p("id")), r.i("page", 1), 10)));
    s.on("api/WonderfulLife/add_comment", r -> comment(r, "video", must(r.db.get("videos", r.p("id")), "视频不存在")));
    s.on("api/WonderfulLife/like", r -> toggle(r, "video", must(r.db.get("videos", r.p("id")), "视频不存在")));
    s.on("api/WonderfulLife/report", r -> report(r, "video", must(r.db.get("videos", r.p("id")), "视频不存在")));
    s.on("api/WonderfulLife/play_count", r -> {
      Rec v = must(r.db.get("videos", r.p("id")), "视频不存在");
      v.put("play_count", String.valueOf(Integer.parseInt(v.s("play_count")) + 1));
      return ok(Rec.of("play_count", v.s("play_count")));
    });
    s.on("api/WonderfulLife/add", r -> {
      Rec u = r.user();
      need(!r.p("title").trim().isEmpty(), "请输入标题");
      need(r.has("video"), "请先录制视频");
      r.db.add("videos", Rec.of("uid", u.s("id"), "title", r.p("title"), "video", r.p("video"), "cover", "", "status", "2",
          "remark", "", "play_count", "0", "created_at", secs()));
      return ok("发布成功，请等待审核", null);
    });
    s.on("api/WonderfulLife/my", r -> {
      Rec u = r.user();
      List<Rec> l = rev(filter(r.db.where("videos", "uid", u.s("id")), v -> v.s("status").equals(r.p("status"))));
      return ok(page(map(l, v -> videoView(r.db, v, u)), Math.max(1, r.i("page", 1)), 10));
    });
    s.on("api/WonderfulLife/delete", r -> { r.db.table("videos").remove(own(r, "videos", r.p("id"), "uid")); return ok("删除成功", null); });

    // messages
    s.on("/api/AppMessage/index", r -> {
      Rec u = r.user();
      List<Rec> l = slice(rev(r.db.where("messages", "uid", u.s("id"))), r.i("page", 1), 10);
      return ok(Rec.of("data", map(l, m -> m.pick("id", "title", "create_time", "is_read"))));
    });
    s.on("/api/AppMessage/allRead", r -> {
      for (Rec m : r.db.where("messages", "uid", r.user().s("id"))) m.put("is_read", "1");
      return ok("已全部标记为已读", null);
    });
    s.on("/api/AppMessage/detail", r -> {
      Rec m = own(r, "messages", r.p("id"), "uid");
      m.put("is_read", "1");
      return ok(m.pick("id", "title", "content", "create_time"));
    });

    // uploads: stored in memory and served back under files/
    s.on("/api/upload/uploadfile", Content::upload);
    s.on("/api/order/upload_image", Content::upload);
    s.on("api/Upload/uploadOss", r -> {
      String path = r.files.isEmpty() ? null : r.store(r.files.keySet().iterator().next());
      if (path == null && r.body.length > 0) {
        String name = "up" + r.db.nextId("files");
        r.db.files.put(name, new BackendServer.Blob(r.body, r.type));
        path = "files/" + name;
      }
      if (path == null) return Rec.of("status", 0, "msg", "请选择文件");
      return Rec.of("status", 1, "msg", "上传成功", "time", secs(), "data", Rec.of("path", url(r, path)));
    });
  }

  static Rec upload(Req r) {
    need(!r.files.isEmpty(), "请选择图片");
    return ok("上传成功", Rec.of("path", r.store(r.files.keySet().iterator().next())));
  }

  /** The dashboard for a community ("0": none chosen). */
  static Rec index(Req r) {
    Rec u = r.optUser();
    Store db = r.db;
    Rec d = new Rec();
    d.put("message", map(articles(db, "banner"), a -> a.pick("id", "title", "img_path")));
    d.put("advert", map(articles(db, "advert"), a -> a.pick("id", "title", "img_path")));
    List<Rec> posts = filter(db.table("posts"), p -> p.s("status").equals("1"));
    d.put("colorful", rev(posts).stream().limit(3).map(p -> postView(db, p, u)).collect(Collectors.toList()));
    d.put("goods", map(filter(db.table("goods"), g -> g.b("recommend")), g -> g.pick("id", "title", "intro", "toppic", "new_price")
        .with("is_liked", false)));
    d.put("third", map(db.table("third_types"), t -> t.pick("name")));
    d.put("public_service", map(db.table("public_services"), t -> t.pick("name")));
    d.put("limit", limit());
    Rec v = db.get("villages", r.p("village_id"));
    Rec w = db.find("weather", "city_id", v == null ? "" : v.s("city_id"));
    d.put("weather", w == null ? db.table("weather").get(0) : w);
    d.put("integral", u == null ? "0" : u.s("integral").isEmpty() ? "0" : u.s("integral"));
    List<Rec> videos = filter(db.table("videos"), x -> x.s("status").equals("1"));
    d.put("wonderful_life", videos.isEmpty() ? null : videoView(db, videos.get(videos.size() - 1), u));
    return ok(d);
  }

  /** Odd/even plate limit by weekday: type 1 two tail numbers, 3 no limit at weekends. */
  static Rec limit() {
    int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
    if (day == Calendar.SATURDAY || day == Calendar.SUNDAY) return Rec.of("type", "3", "last", "");
    int n = day - Calendar.MONDAY + 1;
    return Rec.of("type", "1", "last", n + "," + (n + 5) % 10);
  }

  static List<Rec> articles(Store db, String kind) { return db.where("articles", "kind", kind); }

  static Rec news(List<Rec> l, int page, int size) {
    List<Rec> out = map(slice(l, page, size), a -> a.pick("id", "title", "img_path", "read_count", "video_path")
        .with("add_time", a.s("date")));
    return out.isEmpty() ? fail(1, "暂无数据") : ok(Rec.of("data", out));
  }

  static List<Rec> notices(Store db, String village) { return rev(db.where("notices", "village_id", village)); }

  static List<Rec> committee(Store db) { return rev(filter(db.table("committee"), c -> !c.s("status").equals("0"))); }

  static String likes(Store db, String kind, String id) {
    return String.valueOf(filter(db.table("likes"), l -> l.s("kind").equals(kind) && l.s("target").equals(id)).size());
  }

  static boolean liked(Store db, String kind, String id, Rec u) {
    return u != null && db.table("likes").stream().anyMatch(l -> l.s("kind").equals(kind) && l.s("target").equals(id) && l.s("uid").equals(u.s("id")));
  }

  /** Like (on) or unlike for calls that send only id and uid. */
  static Rec like(Req r, String kind, Rec target, boolean on) {
    Rec u = r.uidUser();
    boolean has = liked(r.db, kind, target.s("id"), u);
    if (on) {
      need(!has, "您已经点过赞了");
      r.db.add("likes", Rec.of("kind", kind, "target", target.s("id"), "uid", u.s("id")));
      return done("点赞成功");
    }
    need(has, "您还没有点赞");
    r.db.table("likes").removeIf(l -> l.s("kind").equals(kind) && l.s("target").equals(target.s("id")) && l.s("uid").equals(u.s("id")));
    return done("已取消点赞");
  }

  /** Like toggle replying LikedBean {id, like_count, is_like}. */
  static Rec toggle(Req r, String kind, Rec target) {
    Rec u = r.user();
    boolean has = liked(r.db, kind, target.s("id"), u);
    if (has) r.db.table("likes").removeIf(l -> l.s("kind").equals(kind) && l.s("target").equals(target.s("id")) && l.s("uid").equals(u.s("id")));
    else r.db.add("likes", Rec.of("kind", kind, "target", target.s("id"), "uid", u.s("id")));
    return ok(has ? "已取消点赞" : "点赞成功", Rec.of("id", target.s("id"), "like_count", likes(r.db, kind, target.s("id")), "is_like", !has));
  }

  static Rec comment(Req r, String kind, Rec target) {
    Rec u = r.user();
    need(!r.p("content").trim().isEmpty(), "请输入评论内容");
    r.db.add("comments", Rec.of("kind", kind, "target", target.s("id"), "uid", u.s("id"), "comment", r.p("content"), "created_at", secs()));
    return ok("评论成功", null);
  }

  static Rec report(Req r, String kind, Rec target) {
    Rec u = r.user();
    need(r.has("reason_ids") || r.has("content"), "请选择举报原因");
    r.db.add("reports", Rec.of("kind", kind, "target", target.s("id"), "uid", u.s("id"), "reason_ids", r.p("reason_ids"), "content", r.p("content"), "time", now()));
    return ok("举报成功，我们会尽快处理", null);
  }

  static List<Rec> comments(Store db, String kind, String id) {
    return map(rev(filter(db.table("comments"), c -> c.s("kind").equals(kind) && c.s("target").equals(id))), c -> {
      Rec u = db.get("users", c.s("uid"));
      return c.pick("id", "comment", "created_at").with("user_name", u == null ? "" : u.s("user_nickname")).with("user_avatar", u == null ? "" : u.s("user_avatar"));
    });
  }

  static String count(Store db, String kind, String id) {
    return String.valueOf(filter(db.table("comments"), c -> c.s("kind").equals(kind) && c.s("target").equals(id)).size());
  }

  static Rec author(Store db, Rec x, Rec view) {
    Rec u = db.get("users", x.s("uid"));
    return view.with("user_id", x.s("uid")).with("user_name", u == null ? x.s("user_name") : u.s("user_nickname"))
        .with("user_avatar", u == null ? x.s("user_avatar") : u.s("user_avatar"));
  }

  /** ColorfulBean shape. */
  static Rec postView(Store db, Rec p, Rec viewer) {
    Rec t = db.get("post_types", p.s("type_id")), v = db.get("villages", p.s("village_id"));
    Rec c = v == null ? null : db.get("cities", v.s("city_id"));
    return author(db, p, p.pick("id", "title", "content", "pics", "status", "type_id", "remark", "created_at")
        .with("type", t == null ? "" : t.s("title")).with("village_name", v == null ? "" : v.s("village_name")).with("city", c == null ? "" : c.s("name"))
        .with("comment_count", count(db, "post", p.s("id"))).with("like_count", likes(db, "post", p.s("id")))
        .with("is_liked", liked(db, "post", p.s("id"), viewer)));
  }

  /** WonderfulLifeBean shape. */
  static Rec videoView(Store db, Rec v, Rec viewer) {
    return author(db, v, v.pick("id", "title", "video", "cover", "status", "play_count", "remark", "created_at")
        .with("comment_count", count(db, "video", v.s("id"))).with("like_count", likes(db, "video", v.s("id")))
        .with("is_liked", liked(db, "video", v.s("id"), viewer)));
  }

  /** NeighborhoodBean shape. */
  static Rec committeeView(Store db, Rec c, Rec viewer) {
    return c.pick("id", "title", "sub_title", "cover", "content", "status", "village_id", "created_at")
        .with("comment_count", count(db, "committee", c.s("id"))).with("like_count", likes(db, "committee", c.s("id")))
        .with("is_liked", liked(db, "committee", c.s("id"), viewer));
  }
}
