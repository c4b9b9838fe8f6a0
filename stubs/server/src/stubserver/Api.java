// Stand-in for the app's backend (ApiService): part of a small in-memory server on 127.0.0.1.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/** Reply envelopes and small helpers shared by the handler groups. */
class Api {
  static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
  static final Random RND = new Random();

  /** Aborts a handler with a {code, msg} reply. */
  static final class Fail extends RuntimeException {
    final Rec reply;
    Fail(int code, String msg) { super(msg, null, false, false); reply = fail(code, msg); }
  }

  static Rec ok(Object data) { return ok("操作成功", data); }

  static Rec ok(String msg, Object data) { return Rec.of("code", 0, "msg", msg, "data", data); }

  static Rec done(String msg) { return Rec.of("code", 0, "msg", msg); }

  static Rec fail(int code, String msg) { return Rec.of("code", code, "msg", msg); }

  static Fail no(String msg) { return new Fail(1, msg); }

  static void need(boolean ok, String msg) { if (!ok) throw no(msg); }

  /** The record, or a failure "msg" when it is missing. */
  static Rec must(Rec r, String msg) { need(r != null, msg); return r; }

  /** The record of the user's own row in the table (field uidKey = uid). */
  static Rec own(Req r, String table, String id, String uidKey) {
    Rec row = r.db.get(table, id);
    need(row != null && row.s(uidKey).equals(r.user().s("id")), "记录不存在");
    return row;
  }

  static <T, R> List<R> map(Collection<T> l, java.util.function.Function<T, R> f) { return l.stream().map(f).collect(Collectors.toList()); }

  static <T> List<T> filter(Collection<T> all, Predicate<T> p) { return all.stream().filter(p).collect(Collectors.toList()); }

  /** Page n (from 1) of the list. */
  static <T> List<T> slice(List<T> all, int page, int size) {
    int from = Math.max(0, (Math.max(page, 1) - 1) * size);
    return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
  }

  /** Items after the one whose id is lastId ("" or "0": from the start). */
  static List<Rec> after(List<Rec> all, String lastId, int size) {
    int from = 0;
    if (!lastId.isEmpty() && !lastId.equals("0"))
      for (int i = 0; i < all.size(); i++) if (all.get(i).s("id").equals(lastId)) from = i + 1;
    return new ArrayList<>(all.subList(Math.min(from, all.size()), Math.min(all.size(), from + size)));
  }

  /** PageBean shape: {total, page, pageSize, allPage, data}. */
  static Rec page(List<?> all, int page, int size) {
    page = Math.max(page, 1);
    return Rec.of("total", String.valueOf(all.size()), "page", String.valueOf(page), "pageSize", String.valueOf(size),
        "allPage", String.valueOf((all.size() + size - 1) / size), "data", slice(all, page, size));
  }

  /** {total_page, data} shape of the older list replies. */
  static Rec pages(List<?> all, int page, int size) {
    return Rec.of("total_page", String.valueOf(Math.max(1, (all.size() + size - 1) / size)), "data", slice(all, page, size));
  }

  static <T> List<T> rev(List<T> l) { List<T> c = new ArrayList<>(l); java.util.Collections.reverse(c); return c; }

  static String money(double v) { return String.format(Locale.ROOT, "%.2f", v); }

  static double num(String s) {
    try { return Double.parseDouble(s.trim()); } catch (NumberFormatException e) { return 0; }
  }

  static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date()); }

  static String secs() { return String.valueOf(System.currentTimeMillis() / 1000); }

  static String orderNum() { return new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT).format(new Date()) + (1000 + RND.nextInt(9000)); }

  static boolean phone(String s) { return s.matches("1\\d{10}"); }

  /** A message in the user's inbox (AppMessage). */
  static void message(Store db, String uid, String title, String content) {
    db.add("messages", Rec.of("uid", uid, "title", title, "content", content, "is_read", "0", "create_time", String.valueOf(System.currentTimeMillis())));
  }

  /** Absolute URL on this server for a stored path. */
  static String url(Req r, String path) { return path.isEmpty() || path.startsWith("http") ? path : r.base + path; }
}
