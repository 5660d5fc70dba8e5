/*
 * Small working replacement of the app's backend for this build: the in-memory store. It holds one
 * JSON tree (Gson JsonObject) loaded from the seed file; reset() copies the seed again. Seed strings
 * may carry "{base}" (the server's base URL) and times relative to now: "@-2d", "@+3h", "@+30m"
 * become epoch milliseconds, with ":s" ("yyyy-MM-dd HH:mm:ss") or ":d" ("yyyy-MM-dd") a string.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Store {
    private static final Pattern TIME = Pattern.compile("@([+-]?\\d+)([dhm]?)(?::([sd]))?");

    private final JsonObject seed;
    JsonObject db;
    private long idSeq;

    Store(JsonObject seed) {
        this.seed = seed;
    }

    synchronized void reset(String base) {
        long now = System.currentTimeMillis();
        db = resolve(seed.deepCopy(), now, base).getAsJsonObject();
        idSeq = db.has("idStart") ? db.get("idStart").getAsLong() : 10000;
    }

    private static JsonElement resolve(JsonElement e, long now, String base) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                en.setValue(resolve(en.getValue(), now, base));
            }
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) a.set(i, resolve(a.get(i), now, base));
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            String s = e.getAsString();
            Matcher m = TIME.matcher(s);
            if (m.matches()) {
                long n = Long.parseLong(m.group(1).replace("+", ""));
                String u = m.group(2);
                long t = now + n * ("d".equals(u) ? 86400000L : "h".equals(u) ? 3600000L : 60000L);
                if (m.group(3) == null) return new JsonPrimitive(t);
                return new JsonPrimitive("s".equals(m.group(3)) ? fmt(t) : new SimpleDateFormat("yyyy-MM-dd").format(new Date(t)));
            }
            if (s.contains("{base}")) return new JsonPrimitive(s.replace("{base}", base));
        }
        return e;
    }

    static String fmt(long t) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(t));
    }

    static long parseTime(String s) {
        try {
            return new SimpleDateFormat(s.length() > 16 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd HH:mm").parse(s).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    synchronized long nextId() {
        return ++idSeq;
    }

    JsonArray arr(String name) {
        if (!db.has(name)) db.add(name, new JsonArray());
        return db.getAsJsonArray(name);
    }

    JsonObject obj(String name) {
        if (!db.has(name)) db.add(name, new JsonObject());
        return db.getAsJsonObject(name);
    }

    List<JsonObject> where(String name, Predicate<JsonObject> p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : arr(name)) if (p.test(e.getAsJsonObject())) out.add(e.getAsJsonObject());
        return out;
    }

    /** The first record of the array whose key, compared as text, equals value; null if none. */
    JsonObject find(String name, String key, Object value) {
        String v = String.valueOf(value);
        for (JsonElement e : arr(name)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && !o.get(key).isJsonNull() && v.equals(o.get(key).getAsString())) return o;
        }
        return null;
    }

    void remove(String name, JsonObject o) {
        arr(name).remove(o);
    }

    // ---- field helpers, tolerant of numbers sent as text and text sent as numbers ----

    static String s(JsonObject o, String k) {
        if (o == null || !o.has(k) || o.get(k).isJsonNull()) return "";
        JsonElement e = o.get(k);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static long l(JsonObject o, String k) {
        String v = s(o, k).trim();
        try {
            return v.isEmpty() ? 0 : (long) Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static int i(JsonObject o, String k) {
        return (int) l(o, k);
    }

    static double d(JsonObject o, String k) {
        String v = s(o, k).trim();
        try {
            return v.isEmpty() ? 0 : Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static boolean b(JsonObject o, String k) {
        return "true".equals(s(o, k)) || "1".equals(s(o, k));
    }

    static boolean isNum(String v) {
        try {
            Double.parseDouble(v.trim());
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Copies the listed keys (those present) of from into a new object. */
    static JsonObject pick(JsonObject from, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) if (from.has(k)) o.add(k, from.get(k).deepCopy());
        return o;
    }

    static JsonArray list(List<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) a.add(e);
        return a;
    }

    static double round2(double v) {
        return Math.round(v * 100) / 100.0;
    }
}
