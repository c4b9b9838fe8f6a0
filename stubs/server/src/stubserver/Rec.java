// Stand-in for the app's backend (ApiService): part of a small in-memory server on 127.0.0.1.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** One record (row) of a table: field name to value (String, Boolean, List or Rec). */
public final class Rec extends LinkedHashMap<String, Object> {
  Rec() {}

  Rec(Map<String, ?> m) { super(m); }

  public static Rec of(Object... kv) {
    Rec r = new Rec();
    for (int i = 0; i + 1 < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
    return r;
  }

  Rec with(String k, Object v) { put(k, v); return this; }

  /** The value as text, "" when absent. */
  public String s(String k) { Object v = get(k); return v == null ? "" : String.valueOf(v); }

  double d(String k) {
    try { return Double.parseDouble(s(k)); } catch (NumberFormatException e) { return 0; }
  }

  boolean b(String k) { return Boolean.TRUE.equals(get(k)) || "true".equals(s(k)); }

  @SuppressWarnings("unchecked")
  <T> List<T> list(String k) {
    Object v = get(k);
    if (!(v instanceof List)) { v = new ArrayList<>(); put(k, v); }
    return (List<T>) v;
  }

  /** A copy holding only the named fields (all when none are named). */
  Rec pick(String... keys) {
    if (keys.length == 0) return new Rec(this);
    Rec r = new Rec();
    for (String k : keys) r.put(k, containsKey(k) ? get(k) : "");
    return r;
  }
}
