// Stand-in for the app's backend (ApiService): part of a small in-memory server on 127.0.0.1.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.stream.Collectors;

/** In-memory state: tables of records seeded from data.json, plus tokens, SMS codes and uploads. */
public final class Store {
  final Map<String, List<Rec>> tables = new LinkedHashMap<>();
  /** Single settings from data.json's "config" object. */
  public final Rec conf;
  /** SMS gateway stand-in: phone to the last code sent. */
  final Map<String, String> sms = new HashMap<>();
  /** check_code handed out by send_verify to {phone, code, type}. */
  final Map<String, String[]> checks = new HashMap<>();
  final Map<String, String> tokens = new HashMap<>();
  final Map<String, BackendServer.Blob> files = new HashMap<>();
  private final Map<String, Integer> ids = new HashMap<>();

  private Store(Rec seed) {
    conf = seed.containsKey("config") ? (Rec) seed.remove("config") : new Rec();
    for (Map.Entry<String, Object> e : seed.entrySet()) {
      List<Rec> rows = new ArrayList<>();
      for (Object o : (List<?>) e.getValue()) rows.add((Rec) o);
      tables.put(e.getKey(), rows);
    }
  }

  static Store load() throws IOException {
    String prop = System.getProperty("stub.data");
    for (String p : new String[]{prop, "stubs/server/data.json", "data.json", "../stubs/server/data.json"}) {
      if (p != null && Files.isRegularFile(Paths.get(p))) {
        try (InputStream in = Files.newInputStream(Path.of(p))) { return read(in); }
      }
    }
    try {
      for (Path d = Paths.get(Store.class.getProtectionDomain().getCodeSource().getLocation().toURI()); d != null; d = d.getParent()) {
        Path f = d.resolve("stubs/server/data.json");
        if (Files.isRegularFile(f)) try (InputStream in = Files.newInputStream(f)) { return read(in); }
      }
    } catch (Exception ignored) { }
    InputStream in = Store.class.getResourceAsStream("/data.json");
    if (in == null) throw new IOException("data.json not found (set -Dstub.data)");
    try (in) { return read(in); }
  }

  private static Store read(InputStream in) {
    return new Store((Rec) conv(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8))));
  }

  /** JSON to Rec/List/String/Boolean; numbers are kept as their text. */
  private static Object conv(JsonElement e) {
    if (e.isJsonObject()) {
      Rec r = new Rec();
      for (Map.Entry<String, JsonElement> x : ((JsonObject) e).entrySet()) r.put(x.getKey(), conv(x.getValue()));
      return r;
    }
    if (e.isJsonArray()) {
      List<Object> l = new ArrayList<>();
      e.getAsJsonArray().forEach(x -> l.add(conv(x)));
      return l;
    }
    if (e.isJsonNull()) return null;
    return e.getAsJsonPrimitive().isBoolean() ? (Object) e.getAsBoolean() : e.getAsString();
  }

  public List<Rec> table(String name) { return tables.computeIfAbsent(name, k -> new ArrayList<>()); }

  public Rec get(String table, String id) { return find(table, "id", id); }

  public Rec find(String table, String key, String val) {
    for (Rec r : table(table)) if (Objects.equals(r.s(key), val)) return r;
    return null;
  }

  public List<Rec> where(String table, String key, String val) {
    return table(table).stream().filter(r -> Objects.equals(r.s(key), val)).collect(Collectors.toList());
  }

  /** Appends a record with a fresh id. */
  public Rec add(String table, Rec r) {
    r.put("id", nextId(table));
    table(table).add(r);
    return r;
  }

  String nextId(String table) {
    int n = ids.computeIfAbsent(table, t -> {
      int max = 0;
      for (Rec r : table(t)) {
        try { max = Math.max(max, Integer.parseInt(r.s("id"))); } catch (NumberFormatException ignored) { }
      }
      return max;
    }) + 1;
    ids.put(table, n);
    return String.valueOf(n);
  }

  Rec byToken(String token) { String uid = tokens.get(token); return uid == null ? null : get("users", uid); }

  /** A new token for the user; the previous one stops working. */
  String login(Rec user) {
    tokens.values().remove(user.s("id"));
    String t = UUID.randomUUID().toString().replace("-", "");
    tokens.put(t, user.s("id"));
    user.put("token", t);
    return t;
  }

  /** Uploaded file; the seed files named in data.json ("seed/...") stand in as their name's bytes. */
  BackendServer.Blob file(String name) {
    BackendServer.Blob b = files.get(name);
    return b != null || !name.startsWith("seed/") ? b : new BackendServer.Blob(name.getBytes(StandardCharsets.UTF_8), "application/octet-stream");
  }
}
