// Plain stand-in written for this project: a small loopback HTTP server playing the app's account/VIP server
// and a WeChat-Pay-like unified-order endpoint. Accounts live in memory; every purchase is unpaid unless a test
// marks its order number paid with markPaid(orderNo).
package accountserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AccountServer {
    public static final String APP_NAME = "placeholder-app";
    static final String[] UNIFIED_ORDER_FIELDS = {"appid", "mch_id", "nonce_str", "body", "out_trade_no",
            "total_fee", "spbill_create_ip", "notify_url", "trade_type", "sign"};
    private static final Set<String> API_PATHS = Set.of("/api/queryConfigByKey", "/api/doRegister", "/api/dologin",
            "/api/updatePsw", "/api/delAccount", "/api/queryVipPriceByKey", "/api/updateVip");
    private static final Pattern XML_FIELD =
            Pattern.compile("<(\\w+)>\\s*(?:<!\\[CDATA\\[(.*?)\\]\\]>|([^<]*))\\s*</\\1>", Pattern.DOTALL);

    private final int port;
    private final boolean adsOn;
    private final Gson gson = new Gson();
    private final Map<String, Account> accounts = new HashMap<>();
    private final Set<String> paidOrders = new HashSet<>();
    private final Map<String, String> claimedOrders = new HashMap<>(); // orderNo -> username it was granted to
    private volatile String merchantKey;                                // null: unified-order signs are not checked
    private HttpServer server;

    /** Stored account; only the non-transient fields are sent to the app (matching its User model). */
    static final class Account {
        String appid, username, nickName, loginType, createDate, updateDate, vipType, orderNo, state = "1";
        int isVip;
        transient String pwd;
    }

    public AccountServer(int port, boolean adsOn) {
        this.port = port;
        this.adsOn = adsOn;
    }

    public synchronized void start() throws IOException {
        if (server != null) return;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The bound port (useful when constructed with port 0). */
    public synchronized int getPort() {
        return server == null ? port : server.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    /** Marks an order number as paid: updateVip grants VIP for it and unifiedorder answers SUCCESS. */
    public synchronized void markPaid(String orderNo) {
        paidOrders.add(orderNo);
    }

    /** Optional: when set, /pay/unifiedorder checks the request sign with this merchant key and signs its answer. */
    public void setMerchantKey(String key) {
        merchantKey = key;
    }

    // ---------------------------------------------------------------- dispatch

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            boolean post = "POST".equalsIgnoreCase(ex.getRequestMethod());
            if (path.equals("/pay/unifiedorder")) {
                if (!post) { send(ex, 405, "text/plain", "method not allowed"); return; }
                send(ex, 200, "text/xml; charset=UTF-8", unifiedOrder(parseXml(body)));
                return;
            }
            if (!API_PATHS.contains(path)) { send(ex, 404, "text/plain", "not found"); return; }
            if (!post) { send(ex, 405, "text/plain", "method not allowed"); return; }
            Map<String, String> p = parseForm(ex.getRequestURI().getRawQuery());
            p.putAll(parseForm(body));
            JsonObject reply;
            synchronized (this) {
                switch (path) {
                    case "/api/queryConfigByKey": reply = queryConfig(p); break;
                    case "/api/doRegister": reply = register(p); break;
                    case "/api/dologin": reply = login(p); break;
                    case "/api/updatePsw": reply = updatePassword(p); break;
                    case "/api/delAccount": reply = deleteAccount(p); break;
                    case "/api/queryVipPriceByKey": reply = vipPrices(p); break;
                    case "/api/updateVip": reply = updateVip(p); break;
                    default: send(ex, 404, "text/plain", "not found"); return;
                }
            }
            send(ex, 200, "application/json; charset=UTF-8", gson.toJson(reply));
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", "server error: " + e);
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    // ---------------------------------------------------------------- JSON API

    private JsonObject reply(int code, String msg, Object obj) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        if (obj != null) o.add("obj", gson.toJsonTree(obj));
        return o;
    }

    private JsonObject queryConfig(Map<String, String> p) {
        Map<String, String> obj = new LinkedHashMap<>();
        obj.put("key", p.getOrDefault("key", ""));
        obj.put("appName", APP_NAME);
        obj.put("status", adsOn ? "1" : "0");
        obj.put("huawei", "placeholder-splash");
        obj.put("vivo", "placeholder-fullscreen");
        obj.put("xiaomi", "placeholder-loop-fullscreen");
        obj.put("oppo", "placeholder-banner");
        return reply(200, "success", obj);
    }

    private JsonObject register(Map<String, String> p) {
        String username = p.get("username"), pwd = p.get("pwd");
        if (isEmpty(username) || isEmpty(pwd)) return reply(0, "参数错误", null);
        if (accounts.containsKey(username)) return reply(1, "账号已存在", null);
        Account a = new Account();
        a.appid = p.get("appid");
        a.username = username;
        a.pwd = pwd;
        a.loginType = isEmpty(p.get("loginType")) ? "1" : p.get("loginType");
        a.nickName = isEmpty(p.get("nickName")) ? username : p.get("nickName");
        a.createDate = a.updateDate = now();
        accounts.put(username, a);
        return reply(200, "注册成功", a);
    }

    private Account authenticate(String username, String pwd) {
        Account a = username == null ? null : accounts.get(username);
        return a != null && pwd != null && pwd.equals(a.pwd) ? a : null;
    }

    private JsonObject login(Map<String, String> p) {
        Account a = authenticate(p.get("username"), p.get("pwd"));
        return a == null ? reply(0, "账号或密码错误", null) : reply(200, "登录成功", a);
    }

    private JsonObject updatePassword(Map<String, String> p) {
        String newPsw = p.get("newPsw");
        if (isEmpty(newPsw)) return reply(0, "新密码不能为空", null);
        Account a = authenticate(p.get("username"), p.get("oldPsw"));
        if (a == null) return reply(0, "原密码错误", null);
        a.pwd = newPsw;
        a.updateDate = now();
        return reply(200, "修改成功", a);
    }

    private JsonObject deleteAccount(Map<String, String> p) {
        Account a = authenticate(p.get("username"), p.get("password"));
        if (a == null) return reply(0, "账号或密码错误", null);
        accounts.remove(a.username);
        return reply(200, "注销成功", null);
    }

    private JsonObject vipPrices(Map<String, String> p) {
        String key = p.getOrDefault("key", "");
        JsonArray list = new JsonArray();
        String[][] plans = {{"永久会员", "68", "128", "forever"}, {"年度会员", "38", "68", "year"}, {"月度会员", "12", "20", "month"}};
        for (String[] plan : plans) {
            JsonObject o = new JsonObject();
            o.addProperty("appName", APP_NAME);
            o.addProperty("key", key);
            o.addProperty("productKey", "vip_" + plan[3]);
            o.addProperty("productName", plan[0]);
            o.addProperty("productPrice", plan[1]);
            o.addProperty("productOriginalPrice", plan[2]);
            o.addProperty("productState", "1");
            list.add(o);
        }
        return reply(200, "success", list);
    }

    private JsonObject updateVip(Map<String, String> p) {
        Account a = authenticate(p.get("username"), p.get("psw"));
        if (a == null) return reply(0, "账号或密码错误", null);
        String orderNo = p.get("orderNo"), vipType = p.get("vipType");
        if (isEmpty(orderNo) || isEmpty(vipType)) return reply(0, "参数错误", null);
        if (!paidOrders.contains(orderNo)) return reply(0, "订单未支付", null);
        String owner = claimedOrders.putIfAbsent(orderNo, a.username);
        if (owner != null && !owner.equals(a.username)) return reply(0, "订单已使用", null);
        a.isVip = 1;
        a.vipType = vipType;
        a.orderNo = orderNo;
        a.updateDate = now();
        return reply(200, "开通成功", a);
    }

    // ---------------------------------------------------------------- unified order (XML)

    private String unifiedOrder(Map<String, String> f) {
        Map<String, String> out = new LinkedHashMap<>();
        for (String name : UNIFIED_ORDER_FIELDS) {
            if (isEmpty(f.get(name))) return failXml("缺少参数" + name);
        }
        if (!f.get("total_fee").matches("[1-9][0-9]*")) return failXml("total_fee格式错误");
        String key = merchantKey;
        // The request sign is checked, and the reply signed, only after setMerchantKey has been
        // given a key; WeChat Pay's unified order always checks the request sign and always signs
        // its reply.
        if (key != null && !sign(f, key).equalsIgnoreCase(f.get("sign"))) return failXml("签名错误");
        out.put("return_code", "SUCCESS");
        out.put("return_msg", "OK");
        out.put("appid", f.get("appid"));
        out.put("mch_id", f.get("mch_id"));
        out.put("nonce_str", UUID.randomUUID().toString().replace("-", ""));
        boolean paid;
        synchronized (this) {
            paid = paidOrders.contains(f.get("out_trade_no"));
        }
        // A prepay_id is returned only for an order number marked paid, and every other order gets
        // FAIL with NOTPAY; WeChat Pay's unified order returns a prepay_id for a new order that is
        // not yet paid, and NOTPAY is a trade state reported by its order query.
        if (paid) {
            out.put("result_code", "SUCCESS");
            out.put("prepay_id", "wx" + UUID.randomUUID().toString().replace("-", ""));
            out.put("trade_type", "APP");
        } else {
            out.put("result_code", "FAIL");
            out.put("err_code", "NOTPAY");
            out.put("err_code_des", "订单未支付");
        }
        if (key != null) out.put("sign", sign(out, key));
        return toXml(out);
    }

    private static String failXml(String msg) {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("return_code", "FAIL");
        m.put("return_msg", msg);
        return toXml(m);
    }

    /** Uppercase hex MD5 of the non-empty fields except sign, sorted by name as k=v joined by &, plus "&key=" + key. */
    public static String sign(Map<String, String> fields, String key) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(fields).entrySet()) {
            if (e.getKey().equals("sign") || isEmpty(e.getValue())) continue;
            sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        sb.append("key=").append(key);
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : d) hex.append(String.format("%02X", b));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static Map<String, String> parseXml(String xml) {
        Map<String, String> m = new LinkedHashMap<>();
        Matcher matcher = XML_FIELD.matcher(xml == null ? "" : xml);
        while (matcher.find()) {
            String v = matcher.group(2) != null ? matcher.group(2) : unescape(matcher.group(3));
            m.put(matcher.group(1), v.trim());
        }
        return m;
    }

    private static String toXml(Map<String, String> m) {
        StringBuilder sb = new StringBuilder("<xml>");
        m.forEach((k, v) -> sb.append('<').append(k).append('>').append(escape(v)).append("</").append(k).append('>'));
        return sb.append("</xml>").toString();
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String unescape(String s) {
        return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
    }

    // ---------------------------------------------------------------- helpers

    static Map<String, String> parseForm(String s) {
        Map<String, String> m = new HashMap<>();
        if (isEmpty(s)) return m;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** Usage: AccountServer [port] [on|off] — defaults 18080 and off; runs until killed. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        boolean ads = args.length > 1 && (args[1].equalsIgnoreCase("on") || args[1].equals("1") || args[1].equalsIgnoreCase("true"));
        AccountServer s = new AccountServer(port, ads);
        s.start();
        System.out.println("AccountServer listening on " + s.getBaseUrl() + " (ads " + (ads ? "on" : "off") + ")");
        Thread.currentThread().join();
    }
}
