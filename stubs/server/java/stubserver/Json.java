/*
 * Part of the stand-in for the platform's back-end (stubs/server), used by the tests and the start
 * command: builds the answers the app parses, {"rcode":…, "msg":"…", "data":{…}}, with the field
 * names of the app's entity classes.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

final class Json {

    /** rcode 0 = success, -1 = not logged in or login expired, 8 = client too old, 1 = refused. */
    static final int OK = 0;
    static final int LOGIN_EXPIRED = -1;
    static final int REFUSED = 1;
    static final int TOO_OLD = 8;

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private Json() {
    }

    static JsonObject ok(JsonElement data) {
        return envelope(OK, "操作成功", data);
    }

    static JsonObject ok(String msg, JsonElement data) {
        return envelope(OK, msg, data);
    }

    static JsonObject fail(String msg) {
        return envelope(REFUSED, msg, null);
    }

    static JsonObject expired() {
        return envelope(LOGIN_EXPIRED, "用户未登录或登录已过期", null);
    }

    static JsonObject envelope(int rcode, String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("rcode", rcode);
        o.addProperty("msg", msg);
        if (data != null) {
            o.add("data", data);
        }
        return o;
    }

    /** obj("k1", v1, "k2", v2, …); values may be null, strings, numbers, booleans, elements, lists. */
    static JsonObject obj(Object... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            o.add((String) keyValues[i], GSON.toJsonTree(keyValues[i + 1]));
        }
        return o;
    }

    static JsonArray arr(List<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) {
            a.add(e);
        }
        return a;
    }

    /** The items of one page: pageNum is 1-based; a missing or bad value means page 1 of 10. */
    static <T> List<T> page(List<T> all, String pageNum, String numPerPage) {
        int page = Math.max(1, State.intOf(pageNum, 1));
        int size = Math.max(1, State.intOf(numPerPage, 10));
        int from = Math.min(all.size(), (page - 1) * size);
        return all.subList(from, Math.min(all.size(), from + size));
    }

    /** Money as the app shows it: two decimals. */
    static double money(double v) {
        return Math.round(v * 100) / 100.0;
    }
}
