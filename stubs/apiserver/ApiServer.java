// Stand-in for the app's backend API (MyConfig.URL + "/index.php?r=ROUTE"): a JDK HttpServer on 127.0.0.1 that keeps
// its data in memory, seeded from seed.json, and serves uploads and the update download under /files/.
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class ApiServer {

    interface Route {
        JsonElement run(Map<String, String> p);
    }

    private final HttpServer http;
    private final JsonObject db;
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Random random = new Random();
    private int nextId = 100;

    public static ApiServer start(int port) {
        try {
            return new ApiServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) {
        System.out.println(start(Integer.parseInt(args[0])).url());
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
    }

    /** Test hook: a shop's offer on an order (the shop's own app makes these); returns the JSON its push carries (JpushOrder). */
    public synchronized String offer(int oid, int rid, String price) {
        JsonObject shop = get("members", String.valueOf(rid), "用户不存在"), f = brief(shop.get("id"));
        f.addProperty("id", nextId++);
        f.addProperty("oid", oid);
        f.addProperty("rid", rid);
        f.addProperty("price", price);
        f.add("score", shop.getAsJsonObject("factory").get("score"));
        f.addProperty("remark", str(get("orders", String.valueOf(oid), "订单不存在"), "remark"));
        db.getAsJsonArray("offers").add(f);
        return f.toString();
    }

    /** Test hook: a message to a user (the back office sends these). */
    public synchronized void message(int uid, String title, String content) {
        JsonObject m = new JsonObject();
        m.addProperty("id", nextId++);
        m.addProperty("t_uid", uid);
        m.addProperty("title", title);
        m.addProperty("content", content);
        m.addProperty("created_at", String.valueOf(now()));
        db.getAsJsonArray("messages").add(m);
    }

    /** Test hook: the latest app version app-version/last-ver offers (the back office sets it). */
    public synchronized void version(String version, int status) {
        db.getAsJsonObject("version").addProperty("version", version);
        db.getAsJsonObject("version").addProperty("status", status);
    }

    /** Test hook: the code site/sms keeps for a mobile, as the user reads it from the SMS (null when none). */
    public synchronized String code(String mobile) {
        return codes.get(mobile);
    }

    private ApiServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        String seed = new String(ApiServer.class.getResourceAsStream("seed.json").readAllBytes(), UTF_8);
        db = JsonParser.parseString(seed.replace("{URL}", url())).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : db.remove("files").getAsJsonObject().entrySet()) {
            files.put(e.getKey(), Base64.getDecoder().decode(e.getValue().getAsString()));
        }

        routes.put("site/sms", p -> {
            String m = p.getOrDefault("mobile", "");
            if (!m.matches("1\\d{10}")) throw fail("手机号格式不正确");
            if ("1".equals(p.get("temp")) && member(m) != null) throw fail("该手机号已注册");
            if ("2".equals(p.get("temp")) && member(m) == null) throw fail("该手机号未注册");
            String code = String.valueOf(100000 + random.nextInt(900000)).substring(0, 4 + random.nextInt(3));
            codes.put(m, code);
            // no SMS gateway here: the message goes to the console
            System.out.println("SMS to " + m + ": " + code);
            JsonObject d = new JsonObject();
            d.addProperty("mobile", m);
            return d;
        });
        routes.put("site/signup", p -> {
            String m = p.getOrDefault("mobile", "");
            if (member(m) != null) throw fail("该手机号已注册");
            if (p.getOrDefault("password", "").isEmpty()) throw fail("请输入密码");
            checkCode(m, p);
            JsonObject u = new JsonObject();
            u.addProperty("id", nextId++);
            u.addProperty("type", num(p.get("type"), 1));
            u.addProperty("mobile", m);
            u.addProperty("password", p.get("password"));
            u.addProperty("nickname", m);
            db.getAsJsonArray("members").add(u);
            return profile(u);
        });
        routes.put("site/login", p -> {
            JsonObject u = member(p.get("mobile"));
            if (u == null || !str(u, "password").equals(p.get("password"))) throw fail("手机号或密码错误");
            u.addProperty("device_code", p.get("device_code"));
            return profile(u);
        });
        routes.put("site/reset", p -> {
            JsonObject u = member(p.get("mobile"));
            if (u == null) throw fail("该手机号未注册");
            if (p.getOrDefault("password", "").isEmpty()) throw fail("请输入密码");
            checkCode(str(u, "mobile"), p);
            u.addProperty("password", p.get("password"));
            return profile(u);
        });
        routes.put("site/upload", p -> {
            if (p.get("file") == null) throw fail("请选择文件");
            JsonObject d = new JsonObject();
            d.addProperty("imgPath", url() + "/files/" + p.get("file"));
            return d;
        });
        routes.put("member/update", p -> {
            JsonObject u = get("members", p.get("id"), "用户不存在");
            put(u, p);
            return profile(u);
        });
        routes.put("member/view", p -> {
            JsonObject u = profile(get("members", p.get("id"), "用户不存在"));
            if (!expand(p, "factory")) u.remove("factory");
            return u;
        });
        routes.put("message/index", p -> page(newest(where("messages", "t_uid", p.get("t_uid"))), p));
        routes.put("message/del", p -> new JsonPrimitive(db.getAsJsonArray("messages").remove(get("messages", p.get("id"), "消息不存在"))));
        routes.put("order/index", p -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject o : newest(where("orders", "uid", p.get("uid")))) l.add(order(o, p));
            return page(l, p);
        });
        routes.put("order/view", p -> order(get("orders", p.get("id"), "订单不存在"), p));
        routes.put("order/create", p -> {
            JsonObject o = new JsonObject();
            put(o, p);
            int id = nextId++;
            o.addProperty("id", id);
            o.addProperty("sn", now() + "" + id);
            o.addProperty("rid", 0);
            o.addProperty("price", "0");
            o.addProperty("status", 1);
            o.addProperty("created_at", now());
            o.add("goods", new JsonArray());
            db.getAsJsonArray("orders").add(o);
            return order(o, p);
        });
        routes.put("offer/confirm-fact", p -> {
            JsonObject offer = get("offers", p.get("id"), "报价不存在");
            JsonObject o = get("orders", str(offer, "oid"), "订单不存在");
            o.add("rid", offer.get("rid"));
            o.add("price", offer.get("price"));
            o.addProperty("status", 2);
            return order(o, p);
        });
        routes.put("card-cate/index", p -> page(where("cates", null, null), p));
        routes.put("comment/index", p -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject c : newest(where("comments", "cuid", p.get("cuid")))) {
                JsonObject o = c.deepCopy();
                if (expand(p, "member")) o.add("member", brief(c.get("uid")));
                l.add(o);
            }
            return page(l, p);
        });
        routes.put("comment/create", p -> {
            JsonObject c = new JsonObject();
            put(c, p);
            c.addProperty("id", nextId++);
            c.addProperty("created_at", now());
            db.getAsJsonArray("comments").add(c);
            JsonObject o = find("orders", "id", p.get("oid"));
            if (o != null) o.addProperty("status", 7);
            JsonObject shop = find("members", "id", p.get("cuid"));
            if (shop != null && shop.has("factory")) {
                double sum = 0;
                List<JsonObject> all = where("comments", "cuid", p.get("cuid"));
                for (JsonObject x : all) sum += x.get("score").getAsDouble();
                shop.getAsJsonObject("factory").addProperty("score", Math.round(sum / all.size()));
            }
            return c;
        });
        routes.put("tags/index", p -> {
            int level = (int) Double.parseDouble(p.getOrDefault("level", "0"));
            return page(where("tags", "level", String.valueOf(level)), p);
        });
        routes.put("cars/index", p -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject c : where("cars", "uid", p.get("uid"))) l.add(car(c, p));
            return page(l, p);
        });
        routes.put("cars/create", p -> {
            JsonObject c = new JsonObject();
            put(c, p);
            c.addProperty("id", nextId++);
            c.addProperty("is_default", where("cars", "uid", p.get("uid")).isEmpty() ? 1 : 0);
            c.addProperty("created_at", now());
            db.getAsJsonArray("cars").add(c);
            return car(c, p);
        });
        routes.put("cars/update", p -> {
            JsonObject c = get("cars", p.get("id"), "车辆不存在");
            put(c, p);
            return car(c, p);
        });
        routes.put("cars/delete", p -> new JsonPrimitive(db.getAsJsonArray("cars").remove(get("cars", p.get("id"), "车辆不存在"))));
        routes.put("cars/default", p -> {
            JsonObject c = get("cars", p.get("id"), "车辆不存在");
            for (JsonObject x : where("cars", "uid", str(c, "uid"))) x.addProperty("is_default", x == c ? 1 : 0);
            JsonObject d = new JsonObject();
            d.add("id", c.get("id"));
            d.add("uid", c.get("uid"));
            d.add("car_name", c.get("car_name"));
            d.addProperty("is_default", 1);
            d.addProperty("icon", str(find("carData", "id", str(c, "brand_id")), "icon"));
            return d;
        });
        routes.put("car-data/index", p -> page(where("carData", "pid", p.getOrDefault("pid", "0")), p));
        routes.put("plate/index", p -> page(where("plates", null, null), p));
        routes.put("area/index", p -> page(where("areas", "pid", p.getOrDefault("pid", "0")), p));
        routes.put("repair/lists", p -> {
            double lon = Double.parseDouble(p.getOrDefault("longitude", "0"));
            double lat = Double.parseDouble(p.getOrDefault("latitude", "0"));
            double range = Double.parseDouble(p.getOrDefault("range", "3"));
            int cate = num(p.get("cate"), -1), scoreSort = num(p.get("scoreSort"), -1);
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject m : where("members", null, null)) {
                JsonObject f = m.getAsJsonObject("factory");
                if (f == null || cate != -1 && f.get("cate").getAsInt() != cate) continue;
                double km = km(lat, lon, f.get("latitude").getAsDouble(), f.get("longitude").getAsDouble());
                if (km > range) continue;
                JsonObject o = f.deepCopy();
                o.addProperty("distance", Math.round(km * 100) / 100.0);
                l.add(o);
            }
            // sort 1: nearest first, -1: by score; scoreSort -1: higher score first, 1: lower first
            Comparator<JsonObject> byKm = Comparator.comparingDouble(o -> o.get("distance").getAsDouble());
            Comparator<JsonObject> byScore = Comparator.comparingDouble(o -> scoreSort * o.get("score").getAsDouble());
            l.sort(num(p.get("sort"), 1) == -1 ? byScore.thenComparing(byKm) : byKm.thenComparing(byScore));
            return page(l, p);
        });
        routes.put("app-version/last-ver", p -> db.get("version"));

        http.createContext("/", this::handle);
        http.start();
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String type = "application/json; charset=utf-8";
        byte[] out;
        int status = 200;
        if (path.startsWith("/files/")) {
            String name = path.substring(7);
            out = files.get(name);
            type = URLConnection.guessContentTypeFromName(name);
            if (type == null) type = "application/octet-stream";
            if (out == null) {
                out = new byte[0];
                status = 404;
            }
        } else if (path.startsWith("/index.php/")) {
            // the web pages the agreement and about screens show
            JsonObject a = find("articles", "path", path.substring(path.lastIndexOf('/') + 1));
            type = "text/html; charset=utf-8";
            out = (a == null ? "" : "<html><body><h3>" + str(a, "title") + "</h3>" + str(a, "content") + "</body></html>").getBytes(UTF_8);
        } else {
            JsonObject reply = new JsonObject();
            try {
                Map<String, String> p = params(ex);
                Route route = routes.get(p.getOrDefault("r", ""));
                if (route == null) throw fail("接口不存在");
                JsonElement data = route.run(p);
                reply.addProperty("rc", 0);
                reply.addProperty("errorInfo", "");
                reply.add("data", data);
            } catch (RuntimeException e) {
                reply.addProperty("rc", 500);
                reply.addProperty("errorInfo", String.valueOf(e.getMessage()));
            }
            out = reply.toString().getBytes(UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    /** Query string, then a url-encoded or multipart body; an uploaded file is stored and its stored name kept. */
    private Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        form(ex.getRequestURI().getRawQuery(), p);
        byte[] body = ex.getRequestBody().readAllBytes();
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        if (ct == null || !ct.startsWith("multipart/")) {
            form(new String(body, UTF_8), p);
            return p;
        }
        String boundary = "--" + ct.substring(ct.indexOf("boundary=") + 9).replace("\"", "");
        for (String part : new String(body, ISO_8859_1).split(Pattern.quote(boundary))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) continue;
            String head = part.substring(0, h), content = part.substring(h + 4, Math.max(h + 4, part.length() - 2));
            Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(head), file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (!name.find()) continue;
            if (file.find()) {
                String stored = nextId++ + "_" + file.group(1).replaceAll("[^A-Za-z0-9._-]", "_");
                files.put(stored, content.getBytes(ISO_8859_1));
                p.put(name.group(1), stored);
            } else {
                p.put(name.group(1), new String(content.getBytes(ISO_8859_1), UTF_8));
            }
        }
        return p;
    }

    private static void form(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            p.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), UTF_8), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), UTF_8));
        }
    }

    private static RuntimeException fail(String message) {
        return new IllegalStateException(message);
    }

    private void checkCode(String mobile, Map<String, String> p) {
        String code = codes.get(mobile);
        if (code == null || !code.equals(p.get("code"))) throw fail("验证码错误");
        codes.remove(mobile);
    }

    private JsonObject member(String mobile) {
        return find("members", "mobile", mobile);
    }

    /** A member without the password, with the default car the login screen stores. */
    private JsonObject profile(JsonObject u) {
        JsonObject d = u.deepCopy();
        d.remove("password");
        d.addProperty("car", 0);
        for (JsonObject c : where("cars", "uid", str(u, "id"))) {
            if (c.get("is_default").getAsInt() == 1) {
                d.add("car", c.get("id"));
                d.add("car_name", c.get("car_name"));
                d.addProperty("car_icon", str(find("carData", "id", str(c, "brand_id")), "icon"));
            }
        }
        return d;
    }

    /** nickname, topic and mobile of a member; an empty object when there is none. */
    private JsonObject brief(JsonElement id) {
        JsonObject u = find("members", "id", id == null ? null : id.getAsString()), d = new JsonObject();
        if (u != null) {
            for (String k : new String[]{"id", "nickname", "topic", "mobile"}) if (u.has(k)) d.add(k, u.get(k));
        }
        return d;
    }

    private JsonObject order(JsonObject o, Map<String, String> p) {
        JsonObject d = o.deepCopy();
        if (!expand(p, "goods")) d.remove("goods");
        if (expand(p, "fmember")) d.add("fmember", brief(o.get("rid")));
        if (expand(p, "factory")) {
            JsonObject shop = find("members", "id", str(o, "rid"));
            d.add("factory", shop != null && shop.has("factory") ? shop.get("factory") : new JsonObject());
        }
        if (expand(p, "ucomment")) {
            JsonObject c = find("comments", "oid", str(o, "id"));
            d.add("ucomment", c != null ? c : new JsonObject());
        }
        return d;
    }

    private JsonObject car(JsonObject c, Map<String, String> p) {
        JsonObject d = c.deepCopy();
        for (String k : new String[]{"brand", "set", "model"}) {
            JsonObject x = find("carData", "id", str(c, k + "_id"));
            if (expand(p, k)) d.add(k, x != null ? x : new JsonObject());
        }
        d.addProperty("provinceName", str(find("areas", "id", str(c, "province")), "name"));
        d.addProperty("cityName", str(find("areas", "id", str(c, "city")), "name"));
        return d;
    }

    private static boolean expand(Map<String, String> p, String name) {
        return ("," + p.getOrDefault("expand", "") + ",").contains("," + name + ",");
    }

    /** Stores the request's fields (all but r and id); whole numbers as numbers. */
    private static void put(JsonObject o, Map<String, String> p) {
        for (Map.Entry<String, String> e : p.entrySet()) {
            if (!e.getKey().equals("r") && !e.getKey().equals("id")) o.add(e.getKey(), val(e.getValue()));
        }
    }

    private static JsonPrimitive val(String v) {
        return v.matches("-?(0|[1-9]\\d{0,8})") ? new JsonPrimitive(Integer.parseInt(v)) : new JsonPrimitive(v);
    }

    private static String str(JsonObject o, String k) {
        return o == null || !o.has(k) || o.get(k).isJsonNull() ? "" : o.get(k).getAsString();
    }

    private static int num(String s, int def) {
        return s == null || s.isEmpty() ? def : (int) Double.parseDouble(s);
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** Rows of a table whose field equals the value (all rows when key is null). */
    private List<JsonObject> where(String table, String key, String value) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : db.getAsJsonArray(table)) {
            if (key == null || str(e.getAsJsonObject(), key).equals(value)) l.add(e.getAsJsonObject());
        }
        return l;
    }

    private JsonObject find(String table, String key, String value) {
        List<JsonObject> l = where(table, key, value == null ? "" : value);
        return l.isEmpty() ? null : l.get(0);
    }

    private JsonObject get(String table, String id, String notFound) {
        JsonObject o = find(table, "id", id);
        if (o == null) throw fail(notFound);
        return o;
    }

    private static List<JsonObject> newest(List<JsonObject> l) {
        l.sort(Comparator.comparingInt((JsonObject o) -> o.get("id").getAsInt()).reversed());
        return l;
    }

    /** Yii-style pages: page from 1 (0 counts as 1), per-page 10 unless given. */
    private static JsonArray page(List<JsonObject> l, Map<String, String> p) {
        // Unlike Yii's Pagination, this stub does not hold per-page to 1..50, and a page past the
        // last gives an empty list where Yii would return the last page.
        int per = num(p.get("per-page"), 10), page = Math.max(1, num(p.get("page"), 1));
        JsonArray a = new JsonArray();
        for (int i = (page - 1) * per; i < Math.min(l.size(), (long) page * per); i++) a.add(l.get(i));
        return a;
    }

    private static double km(double lat1, double lon1, double lat2, double lon2) {
        double r = Math.PI / 180, a = Math.pow(Math.sin((lat2 - lat1) * r / 2), 2)
                + Math.cos(lat1 * r) * Math.cos(lat2 * r) * Math.pow(Math.sin((lon2 - lon1) * r / 2), 2);
        return 12742 * Math.asin(Math.sqrt(a));
    }
}
