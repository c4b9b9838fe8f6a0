// Stand-in for the app's backend (ApiService): part of a small in-memory server on 127.0.0.1.
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** A parsed request: query, urlencoded form and multipart fields (first value wins), uploads. */
final class Req {
  final String method, path, base;
  final Map<String, String> params = new LinkedHashMap<>();
  final Map<String, BackendServer.Blob> files = new LinkedHashMap<>();
  final Map<String, String> fileNames = new LinkedHashMap<>();
  final Store db;
  byte[] body = new byte[0];
  String type = "";

  private Req(String method, String path, String base, Store db) {
    this.method = method; this.path = path; this.base = base; this.db = db;
  }

  static Req parse(HttpExchange ex, BackendServer srv) throws IOException {
    String host = ex.getRequestHeaders().getFirst("Host");
    Req r = new Req(ex.getRequestMethod(), ex.getRequestURI().getPath(),
        host == null ? srv.url() : "http://" + host + "/", srv.db);
    r.form(ex.getRequestURI().getRawQuery());
    byte[] body = BackendServer.readAll(ex.getRequestBody());
    String ct = ex.getRequestHeaders().getFirst("Content-Type");
    r.body = body;
    r.type = ct == null ? "application/octet-stream" : ct;
    if (ct != null && ct.startsWith("multipart/")) r.multipart(body, ct);
    else if (body.length > 0) r.form(new String(body, StandardCharsets.UTF_8));
    return r;
  }

  private void form(String s) {
    if (s == null || s.isEmpty()) return;
    for (String kv : s.split("&")) {
      int i = kv.indexOf('=');
      String k = BackendServer.dec(i < 0 ? kv : kv.substring(0, i));
      params.putIfAbsent(k, i < 0 ? "" : BackendServer.dec(kv.substring(i + 1)));
    }
  }

  private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");
  private static final Pattern FILE = Pattern.compile("filename=\"([^\"]*)\"");

  private void multipart(byte[] body, String ct) {
    String b = ct.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
    byte[] delim = ("--" + b).getBytes(StandardCharsets.ISO_8859_1);
    List<Integer> at = new ArrayList<>();
    for (int i = 0; i + delim.length <= body.length; i++) {
      int j = 0;
      while (j < delim.length && body[i + j] == delim[j]) j++;
      if (j == delim.length) { at.add(i); i += delim.length - 1; }
    }
    for (int n = 0; n + 1 < at.size(); n++) {
      int start = at.get(n) + delim.length + 2, end = at.get(n + 1) - 2;
      int hEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
      if (hEnd < 0 || hEnd > end) continue;
      String head = new String(body, start, hEnd - start, StandardCharsets.UTF_8);
      byte[] data = java.util.Arrays.copyOfRange(body, hEnd + 4, Math.max(hEnd + 4, end));
      Matcher nm = NAME.matcher(head), fm = FILE.matcher(head);
      if (!nm.find()) continue;
      String name = nm.group(1);
      if (fm.find()) {
        Matcher tm = Pattern.compile("(?i)content-type:\\s*(\\S+)").matcher(head);
        files.putIfAbsent(name, new BackendServer.Blob(data, tm.find() ? tm.group(1) : "application/octet-stream"));
        fileNames.putIfAbsent(name, fm.group(1));
      } else {
        params.putIfAbsent(name, new String(data, StandardCharsets.UTF_8));
      }
    }
  }

  private static int indexOf(byte[] a, byte[] p, int from) {
    outer:
    for (int i = from; i + p.length <= a.length; i++) {
      for (int j = 0; j < p.length; j++) if (a[i + j] != p[j]) continue outer;
      return i;
    }
    return -1;
  }

  /** Sets a field (for calls that reuse another call's handler). */
  Req with(String k, String v) { params.put(k, v); return this; }

  /** The field's value, "" when absent. */
  String p(String k) { String v = params.get(k); return v == null ? "" : v; }

  boolean has(String k) { return !p(k).isEmpty(); }

  int i(String k, int def) {
    try { return Integer.parseInt(p(k).trim()); } catch (NumberFormatException e) { return def; }
  }

  /** The user of access_token (and uid when sent); a bad or missing token fails with code 998. */
  Rec user() {
    Rec u = optUser();
    if (u == null) throw new Api.Fail(998, "登录已过期，请重新登录");
    return u;
  }

  /** The user of access_token if valid; none when no token was sent; a bad token fails with 998. */
  Rec optUser() {
    String t = p("access_token");
    if (t.isEmpty()) return null;
    Rec u = db.byToken(t);
    if (u == null) throw new Api.Fail(998, "登录已过期，请重新登录");
    return u;
  }

  /** For calls that send only a uid: the user by uid, failing when unknown. */
  Rec uidUser() {
    Rec u = has("access_token") ? optUser() : db.get("users", p("uid"));
    if (u == null) throw new Api.Fail(998, "请先登录");
    return u;
  }

  /** Stores an upload and returns its path on this server ("files/..."). */
  String store(String field) {
    BackendServer.Blob b = files.get(field);
    if (b == null) return null;
    String fn = fileNames.getOrDefault(field, "file");
    String ext = fn.contains(".") ? fn.substring(fn.lastIndexOf('.')) : "";
    String name = "up" + db.nextId("files") + ext;
    db.files.put(name, b);
    return "files/" + name;
  }
}
