/*
 * Stand-in for the app's back end, which cannot be had: a small working server. It serves every
 * URL the app calls, on 127.0.0.1 ports 80 (http) and 443 (https), for all the app's host names
 * (the JVM's hosts file points them here). Houses, the home page's slides and city entries come
 * from data.json beside this file; users, coupons and orders are kept while it runs. Every request
 * is signed: "auth" is re-computed from "timestamp" (and, for a user's requests, from "checkuid"
 * and that user's salt) and a wrong one is refused with status "1".
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class BackEnd {
    private static final String APP_KEY = "nicezu-android-v1";
    private static final int PAGE_SIZE = 4;
    private static final String DIR = System.getProperty("stub.dir", "stubs/server");
    private static BackEnd sRunning;
    private static volatile boolean sDown;

    private final JsonObject data;
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, String> passwords = new HashMap<>();
    private final List<JsonObject> coupons = new ArrayList<>();
    private final List<JsonObject> orders = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private int nextUid = 1001;
    private int nextSn = 1;

    private BackEnd() throws IOException {
        try (InputStreamReader reader = new InputStreamReader(new FileInputStream(DIR + "/data.json"), StandardCharsets.UTF_8)) {
            data = new Gson().fromJson(reader, JsonObject.class);
        }
    }

    /** Starts the server once in this JVM; later calls find it running. */
    public static synchronized void start() throws Exception {
        if (sRunning != null) {
            return;
        }
        BackEnd backEnd = new BackEnd();
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            for (HttpServer server : new HttpServer[]{http, https}) {
                final String scheme = server == http ? "http" : "https";
                server.createContext("/", exchange -> backEnd.serve(scheme, exchange));
                server.setExecutor(Executors.newFixedThreadPool(4));
                server.start();
            }
        } catch (BindException e) {
            // another class loader of this JVM already serves these ports
        }
        sRunning = backEnd;
    }

    /** While down, every request is answered 503 Service Unavailable, as by a back end that is out of service. */
    public static void setDown(boolean down) {
        sDown = down;
    }

    private static SSLContext sslContext() throws Exception {
        char[] pass = System.getProperty("stub.pass", "changeit").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("stub.keystore", "target/stub/server.p12"))) {
            keyStore.load(in, pass);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, pass);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    private void serve(String scheme, HttpExchange exchange) throws IOException {
        if (sDown) {
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
            return;
        }
        String host = exchange.getRequestHeaders().getFirst("Host");
        host = host == null ? "" : host.replaceAll(":\\d+$", "");
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> p = form(body);
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            p.putAll(form(query));
        }
        JsonObject reply;
        synchronized (this) {
            reply = route(scheme + "://" + host + exchange.getRequestURI().getPath(), p);
        }
        byte[] out = (reply == null ? "{\"status\":\"2\",\"msg\":\"not found\"}" : reply.toString()).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply == null ? 404 : 200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private JsonObject route(String url, Map<String, String> p) {
        String[] publicUrls = {"http://appquery.example/", "http://api.example/house/", "http://appquery.example/house/get/",
                "https://api.rental.example/user/reg/", "https://api.rental.example/user/login/", "http://www.service.example/version/"};
        for (int i = 0; i < publicUrls.length; i++) {
            if (!publicUrls[i].equals(url)) {
                continue;
            }
            if (!md5(p.get("timestamp") + APP_KEY).equals(p.get("auth"))) {
                return reply("1", "auth error");
            }
            switch (i) {
                case 0: return home(page(p));
                case 1: return houseList(p);
                case 2: return houseGet(p.get("id"));
                case 3: return register(p);
                case 4: return login(p.get("username"), p.get("password"));
                default: return version();
            }
        }
        JsonObject user = users.get(String.valueOf(p.get("checkuid")));
        boolean signed = user != null && md5(p.get("timestamp") + user.get("uid").getAsString()
                + md5(user.get("salt").getAsString() + APP_KEY)).equals(p.get("auth"));
        switch (url) {
            case "https://appquery.rentals.example/user/edit/":
            case "https://appquery.rentals.example/user/editpwd/":
            case "https://appquery.example/user/coupons/":
            case "https://appquery.example/order/post/":
            case "https://api.rental.example/order/":
            case "https://appquery.rental.example/order/info/":
            case "https://appquery.rental.example/order/pay/":
            case "https://appquery.rental.example/order/cancel/":
                if (!signed) {
                    return reply("1", "请先登录");
                }
                return userRequest(url, user, p);
            default:
                return null;
        }
    }

    private JsonObject userRequest(String url, JsonObject user, Map<String, String> p) {
        String uid = user.get("uid").getAsString();
        switch (url) {
            case "https://appquery.rentals.example/user/edit/":
                return edit(user, p);
            case "https://appquery.rentals.example/user/editpwd/":
                return editPassword(user, p);
            case "https://appquery.example/user/coupons/":
                JsonArray list = new JsonArray();
                for (JsonObject coupon : coupons) {
                    if (coupon.get("uid").getAsString().equals(uid)) {
                        list.add(coupon);
                    }
                }
                return reply("0", list);
            case "https://appquery.example/order/post/":
                return orderPost(user, p);
            case "https://api.rental.example/order/":
                return orderList(uid, p.get("status"), page(p));
            default:
                JsonObject order = null;
                for (JsonObject o : orders) {
                    if (o.get("sn").getAsString().equals(p.get("sn")) && o.get("uid").getAsString().equals(uid)) {
                        order = o;
                    }
                }
                if (order == null) {
                    return reply("1", "订单不存在");
                }
                if (url.endsWith("/info/")) {
                    return reply("0", order);
                }
                if (!"WAIT_BUYER_PAY".equals(order.get("status").getAsString())) {
                    return reply("1", "订单状态不允许此操作");
                }
                if (url.endsWith("/cancel/")) {
                    order.addProperty("status", "TRADE_CLOSED");
                    return reply("0", "订单已取消");
                }
                JsonObject way = new JsonObject();
                way.addProperty("way", "partner=\"nicezu\"&out_trade_no=\"" + order.get("sn").getAsString()
                        + "\"&subject=\"" + order.get("subject").getAsString() + "\"&total_fee=\""
                        + order.get("total").getAsString() + "\"&paytype=\"" + p.get("paytype") + "\"");
                return reply("0", way);
        }
    }

    private JsonObject home(int page) {
        JsonObject msg = new JsonObject();
        if (page == 1) {
            msg.add("top", data.get("top"));
            msg.add("city", data.get("city"));
        }
        JsonArray houses = new JsonArray();
        for (JsonObject house : pageOf(houses(), page)) {
            houses.add(house);
        }
        msg.add("data", houses);
        return reply("0", msg);
    }

    private JsonObject houseList(Map<String, String> p) {
        int cid = number(p.get("cid"));
        int did = number(p.get("did"));
        String[] price = String.valueOf(p.get("price")).split(",");
        double low = price.length == 2 ? number(price[0]) : 0;
        double high = price.length == 2 ? number(price[1]) : 0;
        String[] date = String.valueOf(p.get("date")).split(",");
        long from = date.length == 2 ? midnight(date[0]) : -1;
        long to = date.length == 2 ? midnight(date[1]) : -1;
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject house : houses()) {
            double housePrice = Double.parseDouble(house.get("price").getAsString());
            if ((cid <= 0 || house.get("cid").getAsInt() == cid) && (did <= 0 || house.get("did").getAsInt() == did)
                    && housePrice >= low && (high <= 0 || housePrice < high)
                    && (from < 0 || to <= from || !booked(house.get("hid").getAsInt(), from, to))) {
                found.add(house);
            }
        }
        JsonArray list = new JsonArray();
        for (JsonObject house : pageOf(found, page(p))) {
            list.add(withOneComment(house));
        }
        return reply("0", list);
    }

    private JsonObject houseGet(String id) {
        JsonObject house = house(number(id));
        return house == null ? reply("1", "房源不存在") : reply("0", withOneComment(house));
    }

    private JsonObject register(Map<String, String> p) {
        String username = p.getOrDefault("username", "");
        String password = p.getOrDefault("password", "");
        if (username.isEmpty() || password.isEmpty()) {
            return reply("1", "用户名和密码不能为空");
        }
        if (!password.equals(p.get("cpassword"))) {
            return reply("1", "两次输入的密码不一致");
        }
        for (JsonObject user : users.values()) {
            if (user.get("username").getAsString().equals(username)) {
                return reply("1", "用户名已存在");
            }
        }
        String uid = String.valueOf(nextUid++);
        JsonObject user = new JsonObject();
        user.addProperty("uid", uid);
        user.addProperty("salt", hex(8));
        for (String key : new String[]{"username", "name", "email", "mobile", "qq"}) {
            user.addProperty(key, p.getOrDefault(key, ""));
        }
        user.addProperty("sex", "0");
        user.addProperty("regdate", String.valueOf(System.currentTimeMillis() / 1000));
        users.put(uid, user);
        passwords.put(uid, password);
        JsonObject coupon = new JsonObject();
        String[][] fields = {{"cid", String.valueOf(coupons.size() + 1)}, {"uid", uid}, {"sums", "50"}, {"mark", "注册赠送"},
                {"deadline", "0"}, {"createtime", user.get("regdate").getAsString()}, {"osn", ""}, {"way", "reg"},
                {"status", "0"}, {"minprice", "200"}, {"sn", "C" + hex(6)}};
        for (String[] field : fields) {
            coupon.addProperty(field[0], field[1]);
        }
        coupons.add(coupon);
        return reply("0", withCounts(user));
    }

    private JsonObject login(String username, String password) {
        for (JsonObject user : users.values()) {
            if (user.get("username").getAsString().equals(username)
                    && passwords.get(user.get("uid").getAsString()).equals(password)) {
                return reply("0", withCounts(user));
            }
        }
        return reply("1", "用户名或密码错误");
    }

    private JsonObject edit(JsonObject user, Map<String, String> p) {
        String[][] rules = {{"name", ".+"}, {"mobile", "1\\d{10}"}, {"email", "[^@\\s]+@[^@\\s]+\\.[^@\\s]+"},
                {"qq", "\\d{5,12}"}, {"sex", "[012]"}};
        for (String[] rule : rules) {
            if (p.containsKey(rule[0])) {
                if (!p.get(rule[0]).matches(rule[1])) {
                    return reply("1", rule[0] + " 格式不正确");
                }
                user.addProperty(rule[0], p.get(rule[0]));
                return reply("0", "修改成功");
            }
        }
        return reply("1", "没有要修改的项目");
    }

    private JsonObject editPassword(JsonObject user, Map<String, String> p) {
        String uid = user.get("uid").getAsString();
        if (!passwords.get(uid).equals(p.get("opassword"))) {
            return reply("1", "原密码错误");
        }
        String password = p.getOrDefault("password", "");
        if (password.isEmpty() || !password.equals(p.get("cpassword"))) {
            return reply("1", "两次输入的密码不一致");
        }
        passwords.put(uid, password);
        return reply("0", "密码修改成功");
    }

    private JsonObject orderPost(JsonObject user, Map<String, String> p) {
        JsonObject house = house(number(p.get("hid")));
        long from = midnight(p.get("from"));
        long to = midnight(p.get("to"));
        if (house == null) {
            return reply("1", "房源不存在");
        }
        if (p.getOrDefault("name", "").isEmpty() || from < 0 || to <= from) {
            return reply("1", "请填写姓名和正确的日期");
        }
        if (booked(house.get("hid").getAsInt(), from, to)) {
            return reply("1", "该日期已被预订");
        }
        long nights = Math.round((to - from) / 86400.0);
        String price = house.get("price").getAsString();
        String total = String.valueOf(Double.parseDouble(price) * nights);
        long now = System.currentTimeMillis() / 1000;
        JsonObject order = new JsonObject();
        String[][] fields = {{"sn", String.format("%d%05d", now, nextSn++)}, {"uid", user.get("uid").getAsString()},
                {"hid", house.get("hid").getAsString()}, {"subject", house.get("title").getAsString()},
                {"pic", house.getAsJsonArray("pics").get(0).getAsJsonObject().get("pic").getAsString()},
                {"price", price}, {"total", total}, {"day", String.valueOf(nights)},
                {"starttime", String.valueOf(from)}, {"endtime", String.valueOf(to)},
                {"ordertime", String.valueOf(now)}, {"status", "WAIT_BUYER_PAY"}, {"name", house.get("name").getAsString()},
                {"mobile", house.get("mobile").getAsString()}, {"buyername", p.get("name")},
                {"buyermobile", p.getOrDefault("mobile", "")}, {"mark", p.getOrDefault("mark", "")}, {"coupon", ""},
                {"commented", "0"}, {"closer", ""}, {"refund_status", ""}};
        for (String[] field : fields) {
            order.addProperty(field[0], field[1]);
        }
        orders.add(order);
        JsonObject msg = new JsonObject();
        for (String key : new String[]{"sn", "total", "status"}) {
            msg.add(key, order.get(key));
        }
        msg.add("time", order.get("ordertime"));
        return reply("0", msg);
    }

    private JsonObject orderList(String uid, String status, int page) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject order : orders) {
            if (order.get("uid").getAsString().equals(uid) && order.get("status").getAsString().equals(status)) {
                mine.add(order);
            }
        }
        JsonArray list = new JsonArray();
        for (JsonObject order : pageOf(mine, page)) {
            JsonObject row = new JsonObject();
            for (String key : new String[]{"closer", "pic", "subject", "price", "sn", "status", "ordertime", "total", "refund_status"}) {
                row.add(key, order.get(key));
            }
            list.add(row);
        }
        return reply("0", list);
    }

    private JsonObject version() {
        try {
            return reply("0", new Gson().fromJson(new String(Files.readAllBytes(Paths.get(DIR, "version.json")),
                    StandardCharsets.UTF_8), JsonObject.class));
        } catch (IOException e) {
            return reply("1", e.toString());
        }
    }

    /** The user as the app stores it, with the counts of unpaid orders and coupons. */
    private JsonObject withCounts(JsonObject user) {
        JsonObject copy = user.deepCopy();
        int waitpay = 0;
        int count = 0;
        for (JsonObject order : orders) {
            if (order.get("uid").equals(user.get("uid")) && "WAIT_BUYER_PAY".equals(order.get("status").getAsString())) {
                waitpay++;
            }
        }
        for (JsonObject coupon : coupons) {
            if (coupon.get("uid").equals(user.get("uid"))) {
                count++;
            }
        }
        copy.addProperty("waitpay", String.valueOf(waitpay));
        copy.addProperty("coupons", String.valueOf(count));
        return copy;
    }

    /** A house whose commentdata is one object, not a list, as the house list and lookup send it. */
    private static JsonObject withOneComment(JsonObject house) {
        JsonObject copy = house.deepCopy();
        JsonArray comments = house.getAsJsonArray("commentdata");
        copy.add("commentdata", comments.size() > 0 ? comments.get(0) : null);
        return copy;
    }

    private boolean booked(int hid, long from, long to) {
        for (JsonObject order : orders) {
            if (order.get("hid").getAsInt() == hid && !"TRADE_CLOSED".equals(order.get("status").getAsString())
                    && order.get("starttime").getAsLong() < to && order.get("endtime").getAsLong() > from) {
                return true;
            }
        }
        return false;
    }

    private List<JsonObject> houses() {
        List<JsonObject> houses = new ArrayList<>();
        for (JsonElement house : data.getAsJsonArray("houses")) {
            houses.add(house.getAsJsonObject());
        }
        return houses;
    }

    private JsonObject house(int hid) {
        for (JsonObject house : houses()) {
            if (house.get("hid").getAsInt() == hid) {
                return house;
            }
        }
        return null;
    }

    private static List<JsonObject> pageOf(List<JsonObject> all, int page) {
        int from = Math.min((page - 1) * PAGE_SIZE, all.size());
        return all.subList(Math.max(from, 0), Math.min(from + PAGE_SIZE, all.size()));
    }

    private static int page(Map<String, String> p) {
        return Math.max(number(p.get("pageID")), 1);
    }

    private static int number(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** Seconds since the epoch at the start of a yyyy-MM-dd day in this machine's zone, or -1. */
    private static long midnight(String date) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            format.setLenient(false);
            return format.parse(date).getTime() / 1000;
        } catch (ParseException | RuntimeException e) {
            return -1;
        }
    }

    private static JsonObject reply(String status, Object msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", status);
        if (msg instanceof JsonElement) {
            reply.add("msg", (JsonElement) msg);
        } else {
            reply.addProperty("msg", String.valueOf(msg));
        }
        return reply;
    }

    private static Map<String, String> form(String text) {
        Map<String, String> map = new HashMap<>();
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02x", x & 0xff));
        }
        return s.toString();
    }

    static String md5(String text) {
        try {
            StringBuilder s = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                s.append(String.format("%02x", b & 0xff));
            }
            return s.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
