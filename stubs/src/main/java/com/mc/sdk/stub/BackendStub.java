/*
 * Stand-in for the real SDK backend (sign-in, pay and log service), for tests and the example only.
 * This is NOT the real server: all state is kept in memory and it listens on 127.0.0.1.
 */
package com.mc.sdk.stub;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackendStub {
    public final List<String> logs = new CopyOnWriteArrayList<>();
    public volatile boolean failLogs;

    private final Map<String, User> byId = new HashMap<String, User>();
    private final Map<String, User> byName = new HashMap<String, User>();
    private final Map<String, User> byPhone = new HashMap<String, User>();
    private final Map<String, User> byKey = new HashMap<String, User>();
    private final Map<String, String> codes = new HashMap<String, String>();
    private final Map<String, String> sent = new HashMap<String, String>();
    private final Map<String, String> signs = new HashMap<String, String>();
    private final Map<String, Map<String, String>> orders = new HashMap<String, Map<String, String>>();
    private final Random rnd = new Random();
    private HttpServer server;
    private ExecutorService pool;
    private volatile String base;
    private int seq;

    private static class User {
        String openId, openKey, name, pwd, phone, type, nick;
        boolean real;
        int gift, reply;
    }

    private static class Err extends RuntimeException {
        final int ret;

        Err(int ret, String msg) {
            super(msg);
            this.ret = ret;
        }
    }

    public String start() {
        return start(0);
    }

    public synchronized String start(int port) {
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                serve(ex);
            }
        });
        pool = Executors.newFixedThreadPool(4);
        server.setExecutor(pool);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        return base;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            pool.shutdownNow();
            server = null;
        }
    }

    public static void main(String[] args) {
        System.out.println(new BackendStub().start(args.length > 0 ? Integer.parseInt(args[0]) : 8080));
    }

    public synchronized String codeFor(String phone) {
        return sent.get(phone);
    }

    public synchronized void setTips(String openId, int giftShow, int hasNewReply) {
        User u = byId.get(openId);
        if (u != null) {
            u.gift = giftShow;
            u.reply = hasNewReply;
        }
    }

    public synchronized int orderCount() {
        return orders.size();
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String p = ex.getRequestURI().getPath();
            String body = read(ex.getRequestBody());
            if (p.equals("/log")) {
                if (failLogs) {
                    json(ex, 500, err(500, "日志服务不可用"));
                } else {
                    logs.add(body);
                    json(ex, 200, err(0, "ok"));
                }
                return;
            }
            Map<String, String> q = parse(ex.getRequestURI().getRawQuery());
            if (p.equals("/pay/page")) {
                String html = page(q.get("order_id"));
                send(ex, html == null ? 404 : 200, "text/html; charset=utf-8", (html == null ? "<html><body>404 订单不存在</body></html>" : html).getBytes("UTF-8"));
            } else if (p.matches("/img/[^/]+\\.png")) {
                BufferedImage img = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
                for (int i = 0; i < 64; i++) {
                    img.setRGB(i % 8, i / 8, p.hashCode() & 0xFFFFFF);
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ImageIO.write(img, "png", out);
                send(ex, 200, "image/png", out.toByteArray());
            } else {
                q.putAll(parse(body));
                JSONObject r;
                try {
                    r = api(p, q);
                } catch (Err e) {
                    r = err(e.ret, e.getMessage());
                }
                if (r == null) {
                    send(ex, 404, "text/plain", "Not Found".getBytes("UTF-8"));
                } else {
                    json(ex, 200, r);
                }
            }
        } catch (Exception e) {
            json(ex, 500, err(500, "服务器错误"));
        } finally {
            ex.close();
        }
    }

    private synchronized JSONObject api(String p, Map<String, String> q) {
        User u;
        if (p.equals("/user/register")) {
            String n = q.get("username"), pw = q.get("password");
            need(!empty(n) && !empty(pw), 1001, "账号或密码不能为空");
            need(!byName.containsKey(n), 1002, "账号已存在");
            u = create("1", n);
            u.name = n;
            u.pwd = pw;
            byName.put(n, u);
            return ok(null, user(u, true));
        }
        if (p.equals("/user/login")) {
            u = byName.get(q.get("username"));
            need(u != null && u.pwd.equals(q.get("password")), 1003, "账号或密码错误");
            return ok(null, user(u, false));
        }
        if (p.equals("/user/guest") || p.equals("/user/third")) {
            boolean guest = p.endsWith("guest");
            String d = q.get(guest ? "device_id" : "token");
            need(!empty(d), 1001, "参数错误");
            String k = guest ? "g:" + d : "t:" + q.get("login_type") + ":" + d;
            u = byKey.get(k);
            if (u != null) {
                return ok(null, user(u, false));
            }
            u = create(guest ? "3" : "4", guest ? "游客" + d.substring(Math.max(0, d.length() - 4)) : null);
            if (!guest) {
                u.nick = "玩家" + u.openId.substring(0, 6);
            }
            byKey.put(k, u);
            return ok(null, user(u, true));
        }
        if (p.equals("/user/code")) {
            String ph = phone(q), c = String.format("%06d", rnd.nextInt(1000000));
            codes.put(ph, c);
            sent.put(ph, c);
            System.out.println("[SMS] " + ph + ": " + c);
            return ok("验证码已发送", null);
        }
        if (p.equals("/user/phone")) {
            String ph = code(q), a = q.get("action");
            need("1".equals(a) || "2".equals(a), 1001, "参数错误");
            u = byPhone.get(ph);
            boolean reg = a.equals("2");
            need(!reg || u == null, 1005, "手机号已注册");
            need(reg || u != null, 1006, "手机号未注册");
            codes.remove(ph);
            if (reg) {
                u = create("2", ph);
                setPhone(u, ph);
            }
            return ok(null, user(u, reg));
        }
        if (p.equals("/user/check")) {
            return ok(null, user(auth(q), false));
        }
        if (p.equals("/user/password/find")) {
            String a = q.get("account");
            u = a == null ? null : byName.get(a);
            need(u != null, 1003, "账号不存在");
            need(q.get("phone") != null && q.get("phone").equals(u.phone), 1007, "手机号与账号不匹配");
            codes.remove(code(q));
            String s = uuid();
            signs.put(a, s);
            JSONObject d = new JSONObject(true);
            d.put("sign", s);
            return ok(null, d);
        }
        if (p.equals("/user/password/reset")) {
            String a = q.get("account"), s = q.get("sign"), pw = q.get("password");
            u = a == null ? null : byName.get(a);
            need(u != null && s != null && s.equals(signs.get(a)), 1008, "重置凭证无效");
            need(!empty(pw), 1001, "密码不能为空");
            signs.remove(a);
            u.pwd = pw;
            return ok("密码重置成功", null);
        }
        if (p.equals("/user/bind/phone") || p.equals("/user/upgrade/phone")) {
            u = auth(q);
            String ph = code(q);
            User o = byPhone.get(ph);
            need(o == null || o == u, 1005, "手机号已被绑定");
            codes.remove(ph);
            setPhone(u, ph);
            if (p.endsWith("upgrade/phone")) {
                u.type = "2";
                u.nick = ph;
            }
            return ok(null, user(u, false));
        }
        if (p.equals("/user/upgrade/account")) {
            u = auth(q);
            String n = q.get("account"), pw = q.get("password");
            need(!empty(n) && !empty(pw), 1001, "账号或密码不能为空");
            need(!byName.containsKey(n), 1002, "账号已存在");
            if (u.name != null) {
                byName.remove(u.name);
            }
            u.name = n;
            u.pwd = pw;
            u.type = "1";
            u.nick = n;
            byName.put(n, u);
            return ok(null, user(u, false));
        }
        if (p.equals("/user/realname")) {
            u = auth(q);
            String id = q.get("idcard");
            need(!empty(q.get("realname")) && id != null && id.matches("\\d{17}[\\dXx]"), 1009, "身份信息有误");
            u.real = true;
            return ok(null, user(u, false));
        }
        if (p.equals("/user/tips")) {
            u = auth(q);
            JSONObject d = new JSONObject(true);
            d.put("gift_show", u.gift);
            d.put("has_new_reply", u.reply);
            return ok(null, d);
        }
        if (p.equals("/order/create")) {
            String m = q.get("real_pay_money");
            double v;
            try {
                v = Double.parseDouble(m);
            } catch (RuntimeException e) {
                v = 0;
            }
            need(!empty(q.get("product_id")) && v > 0 && v < Double.POSITIVE_INFINITY, 2001, "订单参数错误");
            String id = "MC" + System.currentTimeMillis() + (++seq);
            Map<String, String> o = new HashMap<String, String>(q);
            o.put("order_id", id);
            orders.put(id, o);
            JSONObject d = new JSONObject(true);
            d.put("order_id", id);
            d.put("request_url", base + "/pay/page?order_id=" + id);
            return ok(null, d);
        }
        return null;
    }

    private synchronized String page(String id) {
        Map<String, String> o = id == null ? null : orders.get(id);
        if (o == null) {
            return null;
        }
        String name = o.get("product_name");
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>支付</title></head><body>"
                + "<h3>订单 " + esc(id) + "</h3><p>商品：" + esc(empty(name) ? o.get("product_id") : name)
                + "</p><p>金额：" + esc(o.get("real_pay_money")) + " 元</p><p>状态：未支付</p></body></html>";
    }

    private User create(String type, String nick) {
        User u = new User();
        u.openId = uuid();
        u.openKey = uuid();
        u.type = type;
        u.nick = nick;
        byId.put(u.openId, u);
        return u;
    }

    private void setPhone(User u, String ph) {
        if (u.phone != null && byPhone.get(u.phone) == u) {
            byPhone.remove(u.phone);
        }
        u.phone = ph;
        byPhone.put(ph, u);
    }

    private User auth(Map<String, String> q) {
        User u = byId.get(q.get("open_id"));
        need(u != null && u.openKey.equals(q.get("open_key")), 1010, "登录已失效，请重新登录");
        return u;
    }

    private String phone(Map<String, String> q) {
        String ph = q.get("phone");
        need(ph != null && ph.matches("\\d{11}"), 1004, "手机号格式错误");
        return ph;
    }

    private String code(Map<String, String> q) {
        String ph = phone(q), c = codes.get(ph);
        need(c != null && c.equals(q.get("code")), 1011, "验证码错误");
        return ph;
    }

    private static JSONObject user(User u, boolean isNew) {
        JSONObject o = new JSONObject(true);
        o.put("openId", u.openId);
        o.put("openKey", u.openKey);
        o.put("type", u.type);
        o.put("isRealNameAuth", u.real ? "1" : "0");
        o.put("isNew", isNew ? "1" : "0");
        o.put("nickname", u.nick);
        return o;
    }

    private static JSONObject ok(String msg, Object data) {
        JSONObject r = err(0, msg == null ? "成功" : msg);
        if (data != null) {
            r.put("data", data);
        }
        return r;
    }

    private static JSONObject err(int ret, String msg) {
        JSONObject r = new JSONObject(true);
        r.put("ret", ret);
        r.put("msg", msg);
        return r;
    }

    private static void need(boolean ok, int ret, String msg) {
        if (!ok) {
            throw new Err(ret, msg);
        }
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static String uuid() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static Map<String, String> parse(String s) throws IOException {
        Map<String, String> m = new HashMap<String, String>();
        if (s != null && !s.isEmpty()) {
            for (String kv : s.split("&")) {
                int i = kv.indexOf('=');
                if (i != 0 && !kv.isEmpty()) {
                    m.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"),
                            i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
                }
            }
        }
        return m;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0; ) {
            out.write(b, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static void json(HttpExchange ex, int code, JSONObject r) throws IOException {
        send(ex, code, "application/json; charset=utf-8", r.toJSONString().getBytes("UTF-8"));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, b.length);
        ex.getResponseBody().write(b);
    }
}
