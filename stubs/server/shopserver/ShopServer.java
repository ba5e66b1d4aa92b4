// Stand-in for the shop's REST server (the real one can't be had): POST /rest/<name>, state in memory,
// catalogue seeded from catalogue.json; GET serves uploads, generated PNGs and the catalogue's pages.
package shopserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.function.Predicate;

public class ShopServer {

    static class Fail extends RuntimeException {
        Fail(String msg) { super(msg); }
    }

    static class Part {
        String filename;
        byte[] data;
    }

    private static final String[] ORDER_LABELS = {"待付款", "待发货", "待收货", "已完成", "已取消"};
    private static final String[] COURSE_LABELS = {"待付款", "未开始", "已结束", "已取消"};
    private static final Map<String, String> MONEY_LABELS = new HashMap<>();
    static {
        MONEY_LABELS.put("2", "邀请收益");
        MONEY_LABELS.put("3", "商品消费");
        MONEY_LABELS.put("5", "提现审核中");
        MONEY_LABELS.put("6", "提现成功");
        MONEY_LABELS.put("7", "提现失败");
    }

    private final HttpServer http;
    private final String url;
    private final JSONObject cat;
    private final Map<String, JSONObject> goods = new LinkedHashMap<>(), courses = new LinkedHashMap<>(),
            banks = new LinkedHashMap<>(), regions = new HashMap<>();
    private final Map<String, JSONObject> users = new LinkedHashMap<>(), carts = new LinkedHashMap<>(),
            collects = new LinkedHashMap<>(), addrs = new LinkedHashMap<>(), orders = new LinkedHashMap<>(),
            courseOrders = new LinkedHashMap<>(), cards = new LinkedHashMap<>(), records = new LinkedHashMap<>();
    private final Map<String, String> codes = new HashMap<>(), lastCodes = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Random rnd = new Random();
    private int seq = 1000;

    private ShopServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        url = "http://127.0.0.1:" + http.getAddress().getPort();
        try (InputStream in = ShopServer.class.getResourceAsStream("catalogue.json")) {
            String text = new String(readAll(in), StandardCharsets.UTF_8).replace("{server}", url);
            cat = JSON.parseObject(text, Feature.OrderedField);
        }
        index(goods, "goods");
        index(courses, "courses");
        index(banks, "banks");
        indexRegions(cat.getJSONArray("regions"));
        http.createContext("/", this::handle);
        http.start();
    }

    public static ShopServer start(int port) {
        try {
            return new ShopServer(port);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public static void main(String[] args) {
        ShopServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("shop server at " + s.url());
    }

    public int port() { return http.getAddress().getPort(); }

    public String url() { return url; }

    public void stop() { http.stop(0); }

    // ---- what tests and the shop's staff do outside the app ----

    public synchronized String lastCode(String phone) { return lastCodes.get(phone); }

    public synchronized JSONObject userByTel(String tel) {
        JSONObject u = byTel(tel);
        return u == null ? null : userOut(u);
    }

    /** Calls an endpoint in-process, as a POST would; a refused request throws Fail with its msg. */
    public synchronized Object call(String name, Map<String, String> params) {
        return call(name, params, new HashMap<>());
    }

    public synchronized void setBalance(String userId, double goodsMoney) { user(userId).put("goodsMoney", goodsMoney); }

    public synchronized void setIncome(String userId, double incomeMoney) { user(userId).put("incomeMoney", incomeMoney); }

    public synchronized void setVip(String userId, String vipId) { user(userId).put("vipId", vipId); }

    /** Ships a paid goods order: courierCode is a key of the catalogue's couriers. */
    public synchronized void shipOrder(String orderId, String courierCode, String courierNo) {
        JSONObject o = row(orders, orderId, "1", "订单不是待发货状态");
        JSONObject c = cat.getJSONObject("couriers").getJSONObject(courierCode);
        o.put("logisticsId", courierCode);
        o.put("logisticsCode", courierCode);
        o.put("logisticsName", c.getString("name"));
        o.put("logisticsPhone", c.getString("phone"));
        o.put("logisticsNo", courierNo);
        o.put("deliverDate", now());
        o.put("orderStatus", "2");
    }

    /** The payment provider's confirmation for an order paid by Alipay or WeChat (goods or course). */
    public synchronized void markPaid(String orderId) {
        if (orders.containsKey(orderId)) {
            paid(row(orders, orderId, "0", "订单状态已变更"));
        } else {
            JSONObject o = row(courseOrders, orderId, "0", "订单状态已变更");
            o.put("courseOrderStatus", "1");
            o.put("payDate", now());
            commission(user(o.getString("userId")), o.getDoubleValue("price"));
        }
    }

    public synchronized void settleWithdrawal(String id) {
        row(records, id, "5", "提现记录不是审核中").put("moneyType", "6");
    }

    public synchronized void rejectWithdrawal(String id, String reason) {
        JSONObject r = row(records, id, "5", "提现记录不是审核中");
        r.put("moneyType", "7");
        r.put("refuseReason", reason);
        JSONObject u = user(r.getString("userId"));
        u.put("incomeMoney", round(u.getDoubleValue("incomeMoney") + r.getDoubleValue("money")));
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/rest/")) {
                Map<String, String> p = new HashMap<>();
                Map<String, List<Part>> f = new HashMap<>();
                parseForm(ex.getRequestURI().getRawQuery(), p);
                byte[] body = readAll(ex.getRequestBody());
                String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
                if (type.startsWith("multipart/")) parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), p, f);
                else parseForm(new String(body, StandardCharsets.UTF_8), p);
                JSONObject env = new JSONObject(true);
                try {
                    Object data;
                    synchronized (this) {
                        data = call(path.substring(6), p, f);
                    }
                    env.put("code", 200);
                    env.put("msg", "成功");
                    env.put("data", data == null ? new JSONArray() : data instanceof List ? data : Collections.singletonList(data));
                } catch (RuntimeException e) {
                    if (!(e instanceof Fail)) e.printStackTrace();
                    env.put("code", e instanceof Fail ? 400 : 500);
                    env.put("msg", e instanceof Fail ? e.getMessage() : "服务器繁忙，请稍后再试");
                    env.put("data", new JSONArray());
                }
                send(ex, "application/json;charset=utf-8", JSON.toJSONString(env).getBytes(StandardCharsets.UTF_8));
            } else if (files.containsKey(path)) {
                send(ex, path.endsWith(".png") ? "image/png" : "image/jpeg", files.get(path));
            } else if (cat.getJSONObject("pages").containsKey(path)) {
                send(ex, "text/html;charset=utf-8", cat.getJSONObject("pages").getString(path).getBytes(StandardCharsets.UTF_8));
            } else if (path.matches(".*\\.(png|jpe?g|gif)")) {
                send(ex, "image/png", png(path));
            } else {
                ex.sendResponseHeaders(404, -1);
            }
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, b.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(b);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void parseForm(String s, Map<String, String> p) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Map<String, String> p, Map<String, List<Part>> f) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + boundary.replace("\"", ""))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) continue;
            String head = part.substring(0, h);
            String name = attr(head, "name");
            byte[] data = part.substring(h + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            String filename = attr(head, "filename");
            if (filename == null) {
                p.put(name, new String(data, StandardCharsets.UTF_8));
            } else {
                Part fp = new Part();
                fp.filename = filename;
                fp.data = data;
                f.computeIfAbsent(name, k -> new ArrayList<>()).add(fp);
            }
        }
    }

    private static String attr(String head, String key) {
        int i = head.indexOf(" " + key + "=\"");
        if (i < 0) i = head.indexOf(";" + key + "=\"");
        if (i < 0) return null;
        int from = i + key.length() + 3;
        return head.substring(from, head.indexOf('"', from));
    }

    /** A solid-colour square whose colour follows the path, so different images tell apart. */
    private static byte[] png(String path) throws IOException {
        float hue = (path.hashCode() & 0xffff) / 65536f;
        int rgb = java.awt.Color.HSBtoRGB(hue, 0.35f, 0.9f);
        BufferedImage img = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 120; y++) for (int x = 0; x < 120; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ---- endpoints ----

    private Object call(String name, Map<String, String> p, Map<String, List<Part>> f) {
        String uid = p.get("userId");
        switch (name) {
            // account
            case "getSmsCode": {
                String phone = need(p, "phone", "请输入手机号");
                String code = String.format("%06d", rnd.nextInt(1000000));
                codes.put(phone + "|" + s(p.get("type")), code);
                lastCodes.put(phone, code);
                System.out.println("[shop] SMS code for " + phone + " (type " + s(p.get("type")) + "): " + code);
                return null;
            }
            case "vilidateCode":
                checkCode(p.get("phone"), p.get("type"), p.get("code"), false);
                return null;
            case "login": {
                JSONObject u = byTel(p.get("tel"));
                if (u == null) throw new Fail("该手机号未注册");
                if (has(p, "code")) checkCode(p.get("tel"), "2", p.get("code"), true);
                else if (!u.getString("pwd").equals(p.get("pwd"))) throw new Fail("密码错误");
                return userOut(u);
            }
            case "register": {
                if (byTel(p.get("tel")) != null) throw new Fail("该手机号已注册");
                String inviter = inviter(p.get("inviteCode"));
                checkCode(p.get("tel"), "0", p.get("code"), true);
                return userOut(newUser(p.get("tel"), need(p, "pwd", "请输入密码"), inviter, ""));
            }
            case "findPwd": {
                JSONObject u = byTel(p.get("tel"));
                if (u == null) throw new Fail("该手机号未注册");
                checkCode(p.get("tel"), "1", p.get("code"), true);
                u.put("pwd", need(p, "pwd", "请输入密码"));
                return null;
            }
            case "wxlogin": {
                String openId = need(p, "openId", "授权失败");
                JSONObject u = find(users, r -> openId.equals(r.getString("openId")));
                return userOut(u != null ? u : newUser("", "", "", openId));
            }
            case "bandWxOrApple": {
                String openId = need(p, "openId", "授权失败"), tel = p.get("tel");
                JSONObject w = find(users, r -> openId.equals(r.getString("openId"))), t = byTel(tel);
                String inviter = inviter(p.get("inviteCode"));
                checkCode(tel, "0", p.get("code"), true);
                if (t != null) {
                    if (w != null && w != t) users.remove(w.getString("id"));
                    t.put("openId", openId);
                    return userOut(t);
                }
                if (w == null) return userOut(newUser(tel, need(p, "pwd", "请输入密码"), inviter, openId));
                w.put("tel", tel);
                w.put("pwd", need(p, "pwd", "请输入密码"));
                w.put("inviteId", inviter);
                return userOut(w);
            }
            case "userDetail":
                return userOut(user(p.get("id")));
            case "updateUser": {
                JSONObject u = user(p.get("id"));
                for (String k : new String[]{"nickName", "province", "city", "country", "signature"})
                    if (p.containsKey(k)) u.put(k, p.get(k));
                if (f.containsKey("img")) u.put("headImg", store(f.get("img").get(0)));
                return null;
            }
            case "updatePwd": {
                JSONObject u = user(p.get("id"));
                if (!u.getString("pwd").equals(p.get("oldPwd"))) throw new Fail("原密码错误");
                u.put("pwd", need(p, "newPwd", "请输入新密码"));
                return null;
            }
            case "updateTel": {
                JSONObject u = user(p.get("id"));
                if (!u.getString("pwd").equals(p.get("pwd"))) throw new Fail("登录密码错误");
                String tel = need(p, "newTel", "请输入新手机号");
                if (byTel(tel) != null) throw new Fail("该手机号已注册");
                checkCode(tel, "3", p.get("newCode"), true);
                u.put("tel", tel);
                return null;
            }
            case "setOrChangePayPwd": {
                JSONObject u = user(p.get("id"));
                if (!u.getString("tel").equals(p.get("tel"))) throw new Fail("手机号与账号不符");
                checkCode(p.get("tel"), "4", p.get("code"), true);
                u.put("payPwd", md5(need(p, "payPwd", "请输入支付密码")));
                return null;
            }
            case "doLogout":
                users.remove(user(p.get("id")).getString("id"));
                return null;

            // content
            case "getConfig":
                return cat.getJSONObject("config");
            case "bannerList":
                return cat.getJSONArray("banners");
            case "articlePage": {
                List<JSONObject> l = list(cat.getJSONArray("articles"), a -> !has(p, "articleType") || p.get("articleType").equals(a.getString("articleType")));
                for (JSONObject a : l) a.put("articleTypeLabel", cat.getJSONObject("articleTypes").getString(a.getString("articleType")));
                return page(l, p);
            }
            case "articleDetail": {
                JSONObject a = find(list(cat.getJSONArray("articles"), a1 -> true), a1 -> a1.getString("id").equals(p.get("id")));
                if (a == null) throw new Fail("文章不存在");
                return a;
            }
            case "activityPage":
                return page(list(cat.getJSONArray("activities"), a -> true), p);
            case "getDict": {
                return cat.getJSONObject("dict").getJSONArray(s(p.get("type")));
            }
            case "getProvinces":
                return cat.getJSONArray("regions");
            case "getGoodsClasses":
                return cat.getJSONArray("classes");

            // goods and courses
            case "goodsPage": {
                List<JSONObject> l = list(goods.values(), g -> match(p, "goodsName", g, true) && match(p, "tjFlag", g, false)
                        && match(p, "activityId", g, false) && match(p, "classFirstId", g, false) && match(p, "classSecondId", g, false));
                String ob = s(p.get("orderBy"));
                if (!ob.isEmpty()) {
                    Comparator<JSONObject> c = ob.compareTo("3") < 0 ? Comparator.comparing(g -> g.getString("createDate"))
                            : Comparator.comparingDouble(g -> price(g, "0"));
                    l.sort(Integer.parseInt(ob) % 2 == 0 ? c.reversed() : c);
                }
                return page(l, p);
            }
            case "goodsDetail": {
                JSONObject g = copy(goodsById(p.get("id")));
                g.put("collectNo", list(collects.values(), c -> c.getString("goodsId").equals(g.getString("id"))).size());
                g.put("isCollect", collectOf(uid, g.getString("id")) == null ? "0" : "1");
                return g;
            }
            case "coursePage": {
                List<JSONObject> l = list(courses.values(), c -> match(p, "title", c, true));
                String ob = s(p.get("orderBy"));
                if (!ob.isEmpty()) {
                    double lat = dbl(p.get("lat")), lng = dbl(p.get("lng"));
                    Comparator<JSONObject> c = ob.compareTo("3") < 0 ? Comparator.comparing(o -> o.getString("beginTime"))
                            : ob.compareTo("5") < 0 ? Comparator.comparingDouble(o -> distance(lat, lng, o.getDoubleValue("lat"), o.getDoubleValue("lng")))
                            : Comparator.comparingDouble(o -> o.getDoubleValue("money"));
                    l.sort(Integer.parseInt(ob) % 2 == 0 ? c.reversed() : c);
                }
                return page(l, p);
            }
            case "courseDetail": {
                JSONObject c = courses.get(p.get("id"));
                if (c == null) throw new Fail("课程不存在");
                return c;
            }

            // cart
            case "goodsCartList": {
                String vip = user(uid).getString("vipId");
                List<JSONObject> l = new ArrayList<>();
                for (JSONObject r : list(carts.values(), r -> r.getString("userId").equals(uid))) {
                    JSONObject g = goodsById(r.getString("goodsId")), o = copy(r);
                    o.put("goodsName", g.getString("goodsName"));
                    o.put("goodsImg", g.getString("goodsImg"));
                    o.put("goodsSpecName", g.getString("spec"));
                    o.put("price", money(price(g, vip)));
                    l.add(o);
                }
                return l;
            }
            case "saveGoodsCart": {
                int count = (int) dbl(p.get("goodsCount"));
                if (count < 1) throw new Fail("数量不能小于1");
                JSONObject r = has(p, "id") ? row(carts, p.get("id"), null, null)
                        : find(carts, c -> c.getString("userId").equals(uid) && c.getString("goodsId").equals(p.get("goodsId")));
                if (r != null && !has(p, "id")) count += r.getIntValue("goodsCount");
                JSONObject g = goodsById(r == null ? p.get("goodsId") : r.getString("goodsId"));
                if (count > g.getIntValue("stockNo")) throw new Fail("库存不足");
                if (r == null) r = add(carts, "userId", user(uid).getString("id"), "goodsId", g.getString("id"));
                r.put("goodsCount", String.valueOf(count));
                return null;
            }
            case "deleteGoodsCart":
                for (String id : s(p.get("ids")).split(",")) carts.remove(id.trim());
                return null;

            // collections
            case "saveGoodsCollect": {
                JSONObject c = collectOf(uid, p.get("goodsId"));
                if (c != null) collects.remove(c.getString("id"));
                else add(collects, "userId", user(uid).getString("id"), "goodsId", goodsById(p.get("goodsId")).getString("id"), "createDate", now());
                return null;
            }
            case "goodsCollectList": {
                String vip = user(uid).getString("vipId");
                List<JSONObject> l = new ArrayList<>();
                for (JSONObject c : rev(list(collects.values(), c -> c.getString("userId").equals(uid)))) {
                    JSONObject g = goodsById(c.getString("goodsId")), o = copy(c);
                    o.put("goodsName", g.getString("goodsName"));
                    o.put("goodsImg", g.getString("goodsImg"));
                    o.put("price", money(price(g, vip)));
                    l.add(o);
                }
                return l;
            }
            case "deleteGoodsCollect":
                for (String id : s(p.get("ids")).split(",")) collects.remove(id.trim());
                return null;

            // addresses
            case "userAddrPage": {
                List<JSONObject> l = rev(list(addrs.values(), a -> a.getString("userId").equals(uid)));
                l.sort(Comparator.comparing((JSONObject a) -> !"1".equals(a.getString("defaultFlag"))));
                List<JSONObject> out = new ArrayList<>();
                for (JSONObject a : page(l, p)) out.add(addrOut(a));
                return out;
            }
            case "userAddrDetail":
                return addrOut(row(addrs, p.get("id"), null, null));
            case "saveUserAddr": {
                JSONObject a = has(p, "id") ? row(addrs, p.get("id"), null, null) : add(addrs, "userId", user(uid).getString("id"));
                for (String k : new String[]{"shren", "shdh", "province", "city", "country", "shdz", "latitude", "longitude"})
                    a.put(k, s(p.get(k)));
                if (a.getString("shren").isEmpty() || a.getString("shdh").isEmpty() || a.getString("shdz").isEmpty()) {
                    if (!has(p, "id")) addrs.remove(a.getString("id"));
                    throw new Fail("请完善收货信息");
                }
                boolean only = list(addrs.values(), o -> o.getString("userId").equals(uid)).size() == 1;
                setDefault(a, only || "1".equals(p.get("defaultFlag")));
                return null;
            }
            case "saveDefaultAddr":
                setDefault(row(addrs, p.get("id"), null, null), true);
                return null;
            case "deleteAddr":
                addrs.remove(row(addrs, p.get("id"), null, null).getString("id"));
                return null;

            // goods orders
            case "sureGoodsOrder": {
                JSONObject u = user(uid);
                JSONObject a = addrs.get(p.get("userAddrId"));
                if (a == null || !a.getString("userId").equals(uid)) throw new Fail("请添加收货地址");
                JSONArray info = JSON.parseArray(need(p, "goodsInfo", "请选择商品"));
                if (info.isEmpty()) throw new Fail("请选择商品");
                List<JSONObject> items = new ArrayList<>();
                double total = 0;
                int count = 0;
                for (int i = 0; i < info.size(); i++) {
                    JSONObject g = goodsById(info.getJSONObject(i).getString("id"));
                    int n = info.getJSONObject(i).getIntValue("count");
                    if (n < 1 || n > g.getIntValue("stockNo")) throw new Fail(g.getString("goodsName") + " 库存不足");
                    double unit = price(g, u.getString("vipId"));
                    total += unit * n;
                    count += n;
                    JSONObject it = new JSONObject(true);
                    it.put("id", String.valueOf(++seq));
                    it.put("goodsId", g.getString("id"));
                    it.put("goodsName", g.getString("goodsName"));
                    it.put("goodsImg", g.getString("goodsImg"));
                    it.put("salePrice", money(unit));
                    it.put("count", String.valueOf(n));
                    items.add(it);
                }
                total = round(total);
                double wallet = dbl(p.get("walletPrice"));
                if (wallet < 0 || wallet > total + 0.001) throw new Fail("余额抵扣金额有误");
                if (wallet > balance(u) + 0.001) throw new Fail("余额不足");
                for (JSONObject it : items) {
                    JSONObject g = goodsById(it.getString("goodsId"));
                    g.put("stockNo", g.getIntValue("stockNo") - it.getIntValue("count"));
                    carts.values().removeIf(c -> c.getString("userId").equals(uid) && c.getString("goodsId").equals(g.getString("id")));
                }
                JSONObject o = add(orders, "userId", uid, "orderNo", orderNo("G"), "createDate", now(), "orderStatus", "0",
                        "goodsCount", String.valueOf(count), "totalPrice", money(total), "walletPrice", money(wallet),
                        "otherPrice", money(total - wallet), "shren", a.getString("shren"), "shdh", a.getString("shdh"),
                        "shdz", regionName(a.getString("province")) + regionName(a.getString("city")) + regionName(a.getString("country")) + a.getString("shdz"),
                        "payType", "", "payDate", "", "deliverDate", "", "receiveDate", "", "cancelReason", "");
                for (JSONObject it : items) it.put("goodsOrderId", o.getString("id"));
                o.put("orderItems", items);
                return orderOut(o);
            }
            case "payGoodsOrder": {
                JSONObject o = row(orders, p.get("id"), "0", "订单状态已变更");
                JSONObject u = user(o.getString("userId"));
                double wallet = o.getDoubleValue("walletPrice"), other = o.getDoubleValue("otherPrice");
                if (wallet > 0) {
                    checkPayPwd(u, p.get("payPwd"));
                    if (wallet > balance(u) + 0.001) throw new Fail("余额不足");
                }
                String type = s(p.get("payType"));
                if (type.isEmpty()) {
                    if (other > 0) throw new Fail("余额不足以支付全部金额，请选择支付方式");
                    o.put("payType", "0");
                    paid(o);
                    return null;
                }
                o.put("payType", type);
                return payInfo(type, o.getString("orderNo"), other);
            }
            case "goodsOrderPage": {
                List<JSONObject> l = rev(list(orders.values(), o -> o.getString("userId").equals(uid) && match(p, "orderStatus", o, false)));
                List<JSONObject> out = new ArrayList<>();
                for (JSONObject o : page(l, p)) out.add(orderOut(o));
                return out;
            }
            case "goodsOrderDetail":
                return orderOut(row(orders, p.get("id"), null, null));
            case "cancleGoodsOrder": {
                JSONObject o = row(orders, p.get("id"), "0", "只能取消待付款的订单");
                for (Object it : o.getJSONArray("orderItems")) {
                    JSONObject g = goods.get(((JSONObject) it).getString("goodsId"));
                    g.put("stockNo", g.getIntValue("stockNo") + ((JSONObject) it).getIntValue("count"));
                }
                o.put("orderStatus", "4");
                o.put("cancelReason", s(p.get("cancelReason")));
                return null;
            }
            case "receiptGoodsOrder": {
                JSONObject o = row(orders, p.get("id"), "2", "订单还未发货");
                o.put("orderStatus", "3");
                o.put("receiveDate", now());
                return null;
            }
            case "deleteGoodsOrder": {
                JSONObject o = row(orders, p.get("id"), null, null);
                if (o.getIntValue("orderStatus") < 3) throw new Fail("只能删除已完成或已取消的订单");
                orders.remove(o.getString("id"));
                return null;
            }

            // course orders
            case "sureCourseOrder": {
                user(uid);
                JSONObject c = courses.get(p.get("courseId"));
                if (c == null) throw new Fail("课程不存在");
                need(p, "userName", "请输入联系人");
                need(p, "userTel", "请输入联系电话");
                JSONObject o = add(courseOrders, "userId", uid, "courseId", c.getString("id"), "orderNo", orderNo("C"),
                        "createDate", now(), "courseOrderStatus", "0", "price", money(c.getDoubleValue("money")),
                        "payType", "", "payDate", "", "cancelReason", "");
                for (String k : new String[]{"userName", "userTel", "province", "city", "country", "address"}) o.put(k, s(p.get(k)));
                for (String k : new String[]{"title", "speaker", "pic", "beginTime", "endTime"}) o.put(k, c.getString(k));
                return o.getString("id");
            }
            case "payCourseOrder": {
                JSONObject o = row(courseOrders, p.get("id"), "0", "订单状态已变更");
                String type = s(p.get("payType"));
                o.put("payType", type);
                return payInfo(type, o.getString("orderNo"), o.getDoubleValue("price"));
            }
            case "courseOrderPage": {
                List<JSONObject> out = new ArrayList<>();
                for (JSONObject o : rev(list(courseOrders.values(), o -> o.getString("userId").equals(uid)))) {
                    JSONObject c = courseOrderOut(o);
                    if (match(p, "courseOrderStatus", c, false)) out.add(c);
                }
                return page(out, p);
            }
            case "courseOrderDetail":
                return courseOrderOut(row(courseOrders, p.get("id"), null, null));
            case "cancleCourseOrder": {
                JSONObject o = row(courseOrders, p.get("id"), "0", "只能取消待付款的订单");
                o.put("courseOrderStatus", "3");
                o.put("cancelReason", s(p.get("cancelReason")));
                return null;
            }

            // wallet
            case "incomeOrExpensesPage": {
                List<String> types = "1".equals(p.get("type")) ? Arrays.asList("2") : Arrays.asList("3", "5", "6");
                List<JSONObject> out = new ArrayList<>();
                for (JSONObject r : page(rev(list(records.values(), r -> r.getString("userId").equals(uid) && types.contains(r.getString("moneyType")))), p)) {
                    JSONObject o = recordOut(r);
                    o.put("money", ("2".equals(r.getString("moneyType")) ? "+" : "-") + money(r.getDoubleValue("money")));
                    out.add(o);
                }
                return out;
            }
            case "withdrawalRecordPage": {
                String from = s(p.get("beginCreateDate")), to = s(p.get("endCreateDate"));
                List<JSONObject> out = new ArrayList<>();
                for (JSONObject r : page(rev(list(records.values(), r -> r.getString("userId").equals(uid)
                        && r.getIntValue("moneyType") >= 5
                        && (from.isEmpty() || r.getString("createDate").substring(0, from.length()).compareTo(from) >= 0)
                        && (to.isEmpty() || r.getString("createDate").substring(0, to.length()).compareTo(to) <= 0))), p)) {
                    JSONObject o = recordOut(r);
                    double m = r.getDoubleValue("money");
                    o.put("money", m == Math.rint(m) ? (Object) (long) m : m);
                    out.add(o);
                }
                return out;
            }
            case "doWithdrawal": {
                JSONObject u = user(uid);
                JSONObject card = cards.get(p.get("userBankId"));
                if (card == null || !card.getString("userId").equals(uid)) throw new Fail("请选择提现银行卡");
                JSONObject cfg = cat.getJSONObject("config");
                double m = dbl(p.get("money"));
                if (m <= 0) throw new Fail("请输入提现金额");
                if (m < cfg.getDoubleValue("withdrawalMin")) throw new Fail("提现金额不能低于" + money(cfg.getDoubleValue("withdrawalMin")) + "元");
                if (m > cfg.getDoubleValue("withdrawalMax")) throw new Fail("提现金额不能高于" + money(cfg.getDoubleValue("withdrawalMax")) + "元");
                if (m > u.getDoubleValue("incomeMoney") + 0.001) throw new Fail("可提现金额不足");
                u.put("incomeMoney", round(u.getDoubleValue("incomeMoney") - m));
                String bankName = banks.get(card.getString("bankId")).getString("bankName"), no = card.getString("cardNo");
                add(records, "userId", uid, "moneyType", "5", "money", round(m), "createDate", now(), "bankName", bankName,
                        "cardNo", no, "content", "提现到" + bankName + "(" + no.substring(Math.max(0, no.length() - 4)) + ")", "refuseReason", "");
                return null;
            }
            case "bankList":
                return new ArrayList<>(banks.values());
            case "userBankList": {
                List<JSONObject> out = new ArrayList<>();
                for (JSONObject c : list(cards.values(), c -> c.getString("userId").equals(uid))) out.add(cardOut(c));
                return out;
            }
            case "getUserBank":
                return cardOut(row(cards, p.get("id"), null, null));
            case "saveUserBank": {
                if (!banks.containsKey(p.get("bankId"))) throw new Fail("请选择银行");
                String no = need(p, "cardNo", "请输入银行卡号").replace(" ", "");
                if (!no.matches("\\d{16,19}")) throw new Fail("银行卡号有误");
                JSONObject c = has(p, "id") ? row(cards, p.get("id"), null, null) : add(cards, "userId", user(uid).getString("id"));
                c.put("bankId", p.get("bankId"));
                c.put("cardNo", no);
                c.put("cardUserName", need(p, "cardUserName", "请输入持卡人姓名"));
                return null;
            }
            case "deleteUserBank":
                cards.remove(row(cards, p.get("id"), null, null).getString("id"));
                return null;

            // invites
            case "selectMyInviteFriends": {
                List<JSONObject> direct = invitees(Collections.singletonList(user(uid)));
                JSONObject o = new JSONObject(true);
                o.put("count1", String.valueOf(direct.size()));
                o.put("count2", String.valueOf(invitees(direct).size()));
                return o;
            }
            case "selectTeamIncome": {
                user(uid);
                JSONObject o = new JSONObject(true);
                for (String level : new String[]{"1", "2"}) {
                    double sum = 0;
                    for (JSONObject r : list(records.values(), r -> r.getString("userId").equals(uid) && level.equals(r.getString("level"))))
                        sum += r.getDoubleValue("money");
                    o.put("money" + level, money(sum));
                }
                return o;
            }
            case "selectTeamIncomePage": {
                List<JSONObject> l = invitees(Collections.singletonList(user(uid)));
                if ("2".equals(p.get("type"))) l = invitees(l);
                List<JSONObject> out = new ArrayList<>();
                for (JSONObject u : page(l, p)) {
                    double sum = 0;
                    for (JSONObject r : list(records.values(), r -> r.getString("userId").equals(uid) && u.getString("id").equals(r.getString("fromUserId"))))
                        sum += r.getDoubleValue("money");
                    JSONObject o = new JSONObject(true);
                    for (String k : new String[]{"id", "headImg", "nickName", "tel"}) o.put(k, u.getString(k));
                    o.put("money", money(sum));
                    out.add(o);
                }
                return out;
            }

            case "fileUpload": {
                if (!f.containsKey("file")) throw new Fail("请选择文件");
                List<String> paths = new ArrayList<>();
                for (Part part : f.get("file")) paths.add(store(part));
                return paths;
            }
            default:
                throw new Fail("接口不存在：" + name);
        }
    }

    // ---- rules ----

    private void checkCode(String phone, String type, String code, boolean consume) {
        String key = s(phone) + "|" + s(type);
        if (!has(code) || !code.equals(codes.get(key))) throw new Fail("验证码错误");
        if (consume) codes.remove(key);
    }

    private void checkPayPwd(JSONObject u, String pwd) {
        String stored = u.getString("payPwd");
        if (stored.isEmpty()) throw new Fail("请先设置支付密码");
        if (!has(pwd) || !md5(pwd).equalsIgnoreCase(stored)) throw new Fail("支付密码错误");
    }

    /** Effective unit price, as the app computes it: activity, then recommended, then VIP, then original. */
    private static double price(JSONObject g, String vipId) {
        if ("1".equals(g.getString("activityFlag"))) return g.getDoubleValue("activityPrice");
        if ("1".equals(g.getString("tjFlag"))) return g.getDoubleValue("tjPrice");
        for (Object v : g.getJSONArray("vipPrices"))
            if (((JSONObject) v).getString("vipId").equals(has(vipId) ? vipId : "0")) return ((JSONObject) v).getDoubleValue("price");
        return g.getDoubleValue("originalPrice");
    }

    private static double balance(JSONObject u) {
        return round(u.getDoubleValue("goodsMoney") + u.getDoubleValue("incomeMoney"));
    }

    /** A goods order is paid: the wallet part comes off goods money first, then income money. */
    private void paid(JSONObject o) {
        JSONObject u = user(o.getString("userId"));
        double wallet = o.getDoubleValue("walletPrice");
        if (wallet > balance(u) + 0.001) throw new Fail("余额不足");
        double fromGoods = Math.min(wallet, u.getDoubleValue("goodsMoney"));
        u.put("goodsMoney", round(u.getDoubleValue("goodsMoney") - fromGoods));
        u.put("incomeMoney", round(u.getDoubleValue("incomeMoney") - (wallet - fromGoods)));
        if (wallet > 0) add(records, "userId", u.getString("id"), "moneyType", "3", "money", wallet, "createDate", now(),
                "content", "商品订单 " + o.getString("orderNo"));
        for (Object it : o.getJSONArray("orderItems")) {
            JSONObject g = goods.get(((JSONObject) it).getString("goodsId"));
            g.put("saleNo", g.getIntValue("saleNo") + ((JSONObject) it).getIntValue("count"));
        }
        o.put("orderStatus", "1");
        o.put("payDate", now());
        commission(u, o.getDoubleValue("totalPrice"));
    }

    /** The inviter earns levelRatio of a paid order, the inviter's inviter level2Ratio, as income money. */
    private void commission(JSONObject buyer, double amount) {
        JSONObject cfg = cat.getJSONObject("config");
        JSONObject up = users.get(buyer.getString("inviteId"));
        for (int level = 1; level <= 2 && up != null; level++) {
            double m = round(amount * cfg.getDoubleValue(level == 1 ? "levelRatio" : "level2Ratio"));
            if (m > 0) {
                up.put("incomeMoney", round(up.getDoubleValue("incomeMoney") + m));
                add(records, "userId", up.getString("id"), "moneyType", "2", "money", m, "createDate", now(),
                        "content", (level == 1 ? "直接" : "间接") + "邀请好友 " + buyer.getString("nickName") + " 消费",
                        "fromUserId", buyer.getString("id"), "level", String.valueOf(level));
            }
            up = users.get(up.getString("inviteId"));
        }
    }

    /** What the Alipay (1) or WeChat (2) SDK is handed; the order stays unpaid until markPaid. */
    private String payInfo(String type, String orderNo, double amount) {
        String nonce = Long.toHexString(rnd.nextLong());
        if ("1".equals(type))
            return "app_id=shop&method=alipay.trade.app.pay&charset=utf-8&out_trade_no=" + orderNo
                    + "&total_amount=" + money(amount) + "&sign=" + md5(orderNo + nonce);
        if (!"2".equals(type)) throw new Fail("请选择支付方式");
        JSONObject w = new JSONObject(true);
        w.put("appid", "shop");
        w.put("partnerid", "shop");
        w.put("prepayid", orderNo);
        w.put("package", "Sign=WXPay");
        w.put("noncestr", nonce);
        w.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        w.put("sign", md5(orderNo + nonce));
        return w.toJSONString();
    }

    private void setDefault(JSONObject a, boolean on) {
        if (on) for (JSONObject o : addrs.values()) if (o.getString("userId").equals(a.getString("userId"))) o.put("defaultFlag", "0");
        a.put("defaultFlag", on ? "1" : "0");
    }

    private List<JSONObject> invitees(List<JSONObject> of) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject u : of) l.addAll(list(users.values(), r -> u.getString("id").equals(r.getString("inviteId"))));
        return l;
    }

    private String inviter(String inviteCode) {
        if (!has(inviteCode)) return "";
        JSONObject u = byInvite(inviteCode);
        if (u == null) throw new Fail("邀请码不存在");
        return u.getString("id");
    }

    private JSONObject newUser(String tel, String pwd, String inviteId, String openId) {
        String code;
        do {
            code = Long.toString(60466176L + (long) (rnd.nextDouble() * 2116316160L), 36).toUpperCase();
        } while (byInvite(code) != null);
        return add(users, "tel", tel, "pwd", pwd, "payPwd", "", "openId", openId, "inviteId", s(inviteId),
                "nickName", tel.isEmpty() ? "新用户" : tel.substring(0, 3) + "****" + tel.substring(Math.max(3, tel.length() - 4)),
                "headImg", "", "signature", "", "vipId", "0", "province", "", "city", "", "country", "",
                "inviteCode", code, "goodsMoney", 0.0, "incomeMoney", 0.0);
    }

    // ---- views of the state ----

    private JSONObject userOut(JSONObject u) {
        JSONObject o = copy(u);
        o.remove("pwd");
        o.put("vipName", cat.getJSONObject("vips").getString(u.getString("vipId")));
        for (String k : new String[]{"province", "city", "country"}) o.put(k + "Name", regionName(u.getString(k)));
        o.put("inviteCodeImg", "/images/invite/" + u.getString("inviteCode") + ".png");
        o.put("goodsMoney", money(u.getDoubleValue("goodsMoney")));
        o.put("incomeMoney", money(u.getDoubleValue("incomeMoney")));
        o.put("money", money(balance(u)));
        return o;
    }

    private JSONObject addrOut(JSONObject a) {
        JSONObject o = copy(a);
        for (String k : new String[]{"province", "city", "country"}) o.put(k + "Name", regionName(a.getString(k)));
        return o;
    }

    private static JSONObject orderOut(JSONObject o) {
        JSONObject c = copy(o);
        c.put("orderStatusLabel", ORDER_LABELS[o.getIntValue("orderStatus")]);
        return c;
    }

    private static JSONObject courseOrderOut(JSONObject o) {
        JSONObject c = copy(o);
        if ("1".equals(o.getString("courseOrderStatus")) && o.getString("endTime").compareTo(now()) < 0) c.put("courseOrderStatus", "2");
        c.put("courseOrderStatusLabel", COURSE_LABELS[c.getIntValue("courseOrderStatus")]);
        c.put("payTypeLabel", "1".equals(o.getString("payType")) ? "支付宝" : "2".equals(o.getString("payType")) ? "微信" : "");
        return c;
    }

    private static JSONObject recordOut(JSONObject r) {
        JSONObject o = copy(r);
        o.put("moneyTypeLabel", MONEY_LABELS.get(r.getString("moneyType")));
        return o;
    }

    private JSONObject cardOut(JSONObject c) {
        JSONObject o = copy(c), b = banks.get(c.getString("bankId"));
        for (String k : new String[]{"bankName", "bankIcon", "bankColor"}) o.put(k, b.getString(k));
        return o;
    }

    // ---- lookups and helpers ----

    private JSONObject user(String id) {
        JSONObject u = users.get(id);
        if (u == null) throw new Fail("用户不存在，请重新登录");
        return u;
    }

    private JSONObject byTel(String tel) {
        return has(tel) ? find(users, u -> tel.equals(u.getString("tel"))) : null;
    }

    private JSONObject byInvite(String code) {
        return find(users, r -> code.equalsIgnoreCase(r.getString("inviteCode")));
    }

    private JSONObject goodsById(String id) {
        JSONObject g = goods.get(id);
        if (g == null) throw new Fail("商品不存在或已下架");
        return g;
    }

    private JSONObject collectOf(String uid, String goodsId) {
        return find(collects, c -> c.getString("userId").equals(uid) && c.getString("goodsId").equals(goodsId));
    }

    /** The row with this id; with a status, the row must be in it (checked on its status key). */
    private static JSONObject row(Map<String, JSONObject> m, String id, String status, String msg) {
        JSONObject r = m.get(id);
        if (r == null) throw new Fail("记录不存在");
        if (status != null && !status.equals(r.containsKey("orderStatus") ? r.getString("orderStatus")
                : r.containsKey("courseOrderStatus") ? r.getString("courseOrderStatus") : r.getString("moneyType")))
            throw new Fail(msg);
        return r;
    }

    private JSONObject add(Map<String, JSONObject> m, Object... kv) {
        JSONObject r = new JSONObject(true);
        r.put("id", String.valueOf(++seq));
        for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
        m.put(r.getString("id"), r);
        return r;
    }

    private String store(Part part) {
        String name = s(part.filename).toLowerCase();
        String path = "/upload/" + (++seq) + (name.endsWith(".png") ? ".png" : ".jpg");
        files.put(path, part.data);
        return path;
    }

    private String regionName(String id) {
        JSONObject r = regions.get(id);
        return r == null ? "" : r.getString("cityName");
    }

    private void index(Map<String, JSONObject> m, String key) {
        for (Object o : cat.getJSONArray(key)) m.put(((JSONObject) o).getString("id"), (JSONObject) o);
    }

    private void indexRegions(JSONArray l) {
        if (l == null) return;
        for (Object o : l) {
            regions.put(((JSONObject) o).getString("id"), (JSONObject) o);
            indexRegions(((JSONObject) o).getJSONArray("child"));
        }
    }

    private static boolean match(Map<String, String> p, String key, JSONObject r, boolean contains) {
        String v = p.get(key);
        return !has(v) || (contains ? s(r.getString(key)).contains(v) : v.equals(r.getString(key)));
    }

    private static List<JSONObject> list(Collection<?> c, Predicate<JSONObject> keep) {
        List<JSONObject> l = new ArrayList<>();
        for (Object o : c) if (keep.test((JSONObject) o)) l.add(copy((JSONObject) o));
        return l;
    }

    private static JSONObject find(Map<String, JSONObject> m, Predicate<JSONObject> p) {
        return find(m.values(), p);
    }

    private static JSONObject find(Collection<JSONObject> c, Predicate<JSONObject> p) {
        for (JSONObject o : c) if (p.test(o)) return o;
        return null;
    }

    private static List<JSONObject> page(List<JSONObject> l, Map<String, String> p) {
        int no = Math.max(1, (int) dbl(p.get("pageNo"))), size = (int) dbl(p.get("pageSize"));
        if (size <= 0) return l;
        int from = Math.min((no - 1) * size, l.size());
        return new ArrayList<>(l.subList(from, Math.min(from + size, l.size())));
    }

    private static List<JSONObject> rev(List<JSONObject> l) {
        Collections.reverse(l);
        return l;
    }

    private static JSONObject copy(JSONObject o) {
        return new JSONObject(new LinkedHashMap<>(o));
    }

    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 12742 * Math.asin(Math.sqrt(a));
    }

    private static String need(Map<String, String> p, String key, String msg) {
        if (!has(p, key)) throw new Fail(msg);
        return p.get(key).trim();
    }

    private static boolean has(Map<String, String> p, String key) { return has(p.get(key)); }

    private static boolean has(String v) { return v != null && !v.trim().isEmpty(); }

    private static String s(String v) { return v == null ? "" : v; }

    private static double dbl(String v) {
        try {
            return Double.parseDouble(v.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    private static double round(double v) { return Math.round(v * 100) / 100.0; }

    private static String money(double v) { return String.format(Locale.US, "%.2f", v); }

    private static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }

    private String orderNo(String prefix) {
        return prefix + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (++seq);
    }

    static String md5(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02x", x));
            return b.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
