// Stand-in for the app's backend (ApiService): part of a small in-memory server on 127.0.0.1.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

/** Stand-in for the app's backend: a small in-memory HTTP server on 127.0.0.1. */
public final class BackendServer {
  /** One call: gets the parsed request, returns the reply object (serialized to JSON). */
  public interface Handler { Object handle(Req r) throws Exception; }

  private final HttpServer http;
  private final Map<String, Handler> routes = new HashMap<>();
  final Store db;

  private BackendServer(HttpServer http, Store db) {
    this.http = http;
    this.db = db;
    Users.register(this);
    Places.register(this);
    Shop.register(this);
    Services.register(this);
    Content.register(this);
    Village.register(this);
  }

  /** Starts on 127.0.0.1; port 0 picks a free one. */
  public static BackendServer start(int port) throws IOException {
    HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
    BackendServer s = new BackendServer(http, Store.load());
    http.createContext("/", s::serve);
    http.setExecutor(Executors.newFixedThreadPool(4));
    http.start();
    return s;
  }

  public String url() { return "http://127.0.0.1:" + http.getAddress().getPort() + "/"; }

  public void stop() { http.stop(0); ((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow(); }

  /** The in-memory state (tables of records), for tests to inspect. */
  public Store db() { return db; }

  /** The last SMS code the gateway stand-in "sent" to this phone, or null. */
  public String lastSmsCode(String phone) { return db.sms.get(phone); }

  /** Payment provider stand-in reporting that an order paid by WeChat/Alipay went through. */
  public boolean notifyPaid(String orderNum) {
    synchronized (db) {
      Rec o = Shop.findOrder(db, orderNum), p = db.find("prepays", "order_num", orderNum);
      if (o == null || p == null || o.s("is_pay").equals("1")) return false;
      Shop.paid(db, o, p.s("method"));
      return true;
    }
  }

  /** Back-office step on an order: ship goods, start/finish a wash or repair, accept a bank-transfer bill. */
  public boolean advance(String orderNum) {
    synchronized (db) {
      Rec o = Shop.findOrder(db, orderNum);
      if (o == null) return false;
      String t = String.valueOf(System.currentTimeMillis());
      switch (o.s("kind") + ":" + o.s(o.s("kind").equals("repair") ? "d_state" : "status")) {
        case "goods:2": Shop.setStatus(o, "3"); o.put("is_send", "1"); Api.message(db, o.s("uid"), "订单已发货", "您的订单" + orderNum + "已发货，请注意查收。"); return true;
        case "wash:4": o.with("status", "5").with("start_time", t).with("worker", "洗车师傅"); return true;
        case "wash:5": o.with("status", "-6").with("end_time", t); Api.message(db, o.s("uid"), "洗车完成", "您的爱车已清洗完成，请确认服务。"); return true;
        case "repair:4": o.with("d_state", "5").with("start_time", t).with("worker", "维修师傅"); return true;
        case "bill:2": Shop.paid(db, o, "bank"); o.put("status", "1"); return true;
        default: return false;
      }
    }
  }

  /** Back-office review of a post or video ("posts"/"videos"): published, or refused with a reason. */
  public boolean review(String table, String id, boolean pass, String remark) {
    synchronized (db) {
      Rec x = db.get(table, id);
      if (x == null || !x.s("status").equals("2")) return false;
      x.with("status", pass ? "1" : "3").with("remark", pass ? "" : remark);
      return true;
    }
  }

  void on(String path, Handler h) { routes.put(key(path), h); }

  /** Route key: lower case, no leading slash, no ".html". */
  static String key(String path) {
    String k = path.toLowerCase(Locale.ROOT);
    while (k.startsWith("/")) k = k.substring(1);
    if (k.endsWith(".html")) k = k.substring(0, k.length() - 5);
    return k;
  }

  private void serve(HttpExchange ex) throws IOException {
    byte[] out;
    String type = "application/json; charset=utf-8";
    try {
      String path = ex.getRequestURI().getPath();
      Blob file = path.startsWith("/files/") ? db.file(path.substring(7)) : null;
      if (file != null) {
        out = file.bytes;
        type = file.type;
      } else {
        Handler h = routes.get(key(path));
        Object reply;
        if (h == null) {
          reply = Api.fail(404, "接口不存在");
          ex.getResponseHeaders().set("Content-Type", type);
        } else {
          Req r = Req.parse(ex, this);
          synchronized (db) {
            try { reply = h.handle(r); } catch (Api.Fail f) { reply = f.reply; }
          }
        }
        out = Api.GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
      }
    } catch (Exception e) {
      e.printStackTrace();
      out = Api.GSON.toJson(Api.fail(500, String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
    }
    ex.getResponseHeaders().set("Content-Type", type);
    ex.sendResponseHeaders(200, out.length);
    try (OutputStream os = ex.getResponseBody()) { os.write(out); }
  }

  /** Stored upload: bytes and media type. */
  static final class Blob {
    final byte[] bytes; final String type;
    Blob(byte[] bytes, String type) { this.bytes = bytes; this.type = type; }
  }

  static byte[] readAll(java.io.InputStream in) throws IOException {
    ByteArrayOutputStream b = new ByteArrayOutputStream();
    in.transferTo(b);
    return b.toByteArray();
  }

  static String dec(String s) { return URLDecoder.decode(s, StandardCharsets.UTF_8); }

  public static void main(String[] args) throws Exception {
    BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
    System.out.println("backend stand-in at " + s.url());
  }
}
