// Stand-in for the app's HTTP API server and its SMS gateway: keeps everything in memory, starting from seed.json.
package apiserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Instant;
import java.time.LocalDate;
import java.time.Period;
import java.time.ZoneId;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApiServer {
    private static final Charset RAW = StandardCharsets.ISO_8859_1, UTF8 = StandardCharsets.UTF_8;
    private final HttpServer server;
    private final Random random = new Random();
    private final Map<String, Integer> seq = new HashMap<>();
    private final Map<String, JSONObject> users = new LinkedHashMap<>(), types = new LinkedHashMap<>(),
            stadiums = new LinkedHashMap<>(), goods = new LinkedHashMap<>(), activities = new LinkedHashMap<>(),
            posts = new LinkedHashMap<>();
    private final Map<String, String> sessions = new HashMap<>(), lastCodes = new HashMap<>();
    private final Map<String, String[]> authkeys = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final JSONArray photos = new JSONArray(), orders = new JSONArray();
    private final String officialId;
    private String host;
    private Map<String, String> prm;
    private Map<String, Object[]> parts;

    private static class Refusal extends RuntimeException {
        Refusal(String msg) {
            super(msg);
        }
    }

    private ApiServer(int port) throws IOException {
        JSONObject seed = JSON.parseObject(new String(resource("/apiserver/seed.json"), UTF8), Feature.OrderedField);
        for (Object o : seed.getJSONArray("sportstypes")) types.put(((JSONObject) o).getString("id"), (JSONObject) o);
        for (Object o : seed.getJSONArray("stadiums")) stadiums.put(((JSONObject) o).getString("id"), (JSONObject) o);
        for (Object o : seed.getJSONArray("goods")) goods.put(((JSONObject) o).getString("id"), (JSONObject) o);
        JSONObject off = seed.getJSONObject("official");
        JSONObject u = newUser(off.getString("mobile"), null);
        u.put("nickname", off.getString("nickname"));
        officialId = u.getString("id");
        for (Object o : off.getJSONArray("activities")) {
            JSONObject a = (JSONObject) o;
            long t = LocalDate.now().plusDays(a.getIntValue("days")).atTime(a.getIntValue("hour"), 0)
                    .atZone(ZoneId.systemDefault()).toEpochSecond();
            a.remove("days");
            a.remove("hour");
            a.putAll(obj("stime", "" + t, "jointime", "" + t, "etime", "" + (t + 7200), "content", a.get("desc")));
            newActivity(a, officialId);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static ApiServer start(int port) {
        try {
            return new ApiServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized String lastSms(String mobile) {
        return lastCodes.get(mobile);
    }

    public static void main(String[] args) {
        ApiServer s = start(Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("yueban.api.port", "8080")));
        System.out.println("API server at http://127.0.0.1:" + s.getPort() + "/yueban/index.php/v1/api/");
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath(), type = "application/json; charset=utf-8";
        host = ex.getRequestHeaders().getFirst("Host");
        if (host == null) host = "127.0.0.1:" + getPort();
        byte[] out;
        if (path.startsWith("/files/") || path.startsWith("/icons/")) {
            String name = path.substring(7);
            out = path.startsWith("/f") ? files.get(name) : resource("/apiserver/icons/" + name);
            type = URLConnection.guessContentTypeFromName(name);
        } else {
            JSONObject r;
            try {
                read(ex);
                r = call(path.substring(path.lastIndexOf('/') + 1));
            } catch (RuntimeException e) {
                r = obj("code", "0", "msg", e instanceof Refusal ? e.getMessage() : "请求有误", "data", null);
            }
            out = JSON.toJSONString(r, SerializerFeature.WriteMapNullValue).getBytes(UTF8);
        }
        ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        ex.sendResponseHeaders(out == null ? 404 : 200, out == null ? -1 : out.length);
        if (out != null) ex.getResponseBody().write(out);
        ex.close();
    }

    private void read(HttpExchange ex) throws IOException {
        prm = new HashMap<>();
        parts = new HashMap<>();
        form(ex.getRequestURI().getRawQuery());
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] body = ex.getRequestBody().readAllBytes();
        if (ct == null || !ct.startsWith("multipart/")) {
            form(new String(body, UTF8));
            return;
        }
        String boundary = "--" + ct.replaceAll("(?s).*boundary=\"?([^\";]+)\"?.*", "$1");
        for (String part : new String(body, RAW).split(Pattern.quote(boundary))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) continue;
            String head = part.substring(0, h), name = attr(head, "name"), file = attr(head, "filename");
            byte[] val = part.substring(h + 4, part.length() - (part.endsWith("\r\n") ? 2 : 0)).getBytes(RAW);
            if (name == null) continue;
            if (file == null) prm.put(name, new String(val, UTF8));
            else if (!file.isEmpty()) parts.put(name, new Object[]{file, val});
        }
    }

    private void form(String q) {
        if (q == null || q.isEmpty()) return;
        for (String kv : q.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) prm.put(URLDecoder.decode(kv.substring(0, i), UTF8), URLDecoder.decode(kv.substring(i + 1), UTF8));
        }
    }

    private static String attr(String head, String key) {
        Matcher m = Pattern.compile("\\b" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private JSONObject call(String api) {
        String session = p("session");
        JSONObject me = session == null || !sessions.containsKey(session) ? null : users.get(sessions.get(session));
        JSONArray list = new JSONArray();
        switch (api) {
        case "sendsms": {
            String mobile = need(p("mobile"), "请输入手机号"), key = token();
            String code = String.valueOf(100000 + random.nextInt(900000));
            authkeys.put(key, new String[]{mobile, code});
            lastCodes.put(mobile, code);
            System.out.println("SMS to " + mobile + ": " + code);
            return ok("验证码已发送", key);
        }
        case "register": {
            String mobile = need(p("mobile"), "请输入手机号");
            check(findUser(mobile) == null, "该手机号已注册");
            checkCode(mobile);
            return ok("注册成功", userView(newUser(mobile, md5(need(p("password"), "请输入密码"))), null));
        }
        case "login": {
            JSONObject u = findUser(p("mobile"));
            check(u != null, "用户不存在");
            check(md5(String.valueOf(p("password"))).equals(u.getString("pwd")), "密码错误");
            String s = token();
            sessions.put(s, u.getString("id"));
            JSONObject v = userView(u, null);
            v.put("session", s);
            return ok("登录成功", v);
        }
        case "forgetPwd": {
            JSONObject u = findUser(p("mobile"));
            check(u != null, "用户不存在");
            checkCode(u.getString("mobile"));
            u.put("pwd", need(p("pwd"), "请输入新密码"));
            return ok("密码修改成功", null);
        }
        case "logout":
            sessions.remove(session);
            return ok("已退出登录", null);
        case "getUserinfo": {
            JSONObject u = users.get(p("id"));
            check(u != null, "用户不存在");
            return ok("成功", userView(u, me));
        }
        case "editUser": {
            login(me);
            for (String k : new String[]{"nickname", "sex", "birth"}) if (p(k) != null) me.put(k, p(k));
            if (p("tags") != null) {
                for (Object t : JSON.parseArray(p("tags"))) list.add(String.valueOf(t));
                me.put("tags", list);
            }
            if (parts.containsKey("pic")) me.put("middleface", save(parts.get("pic")));
            return ok("修改成功", userView(me, null));
        }
        case "getFriends":
            for (Object id : login(me).getJSONArray("friends")) {
                JSONObject f = users.get(id);
                list.add(obj("friendid", id, "yourmobile", f.get("mobile"), "yournickname", f.get("nickname"),
                        "yourmiddleface", url(f.getString("middleface"))));
            }
            return ok("成功", page(list));
        case "addFriends": {
            JSONObject f = users.get(p("friendid"));
            check(login(me) != null && f != null, "用户不存在");
            check(f != me, "不能添加自己为好友");
            check(!me.getJSONArray("friends").contains(f.get("id")), "已经是好友了");
            me.getJSONArray("friends").add(f.get("id"));
            f.getJSONArray("friends").add(me.get("id"));
            return ok("添加好友成功", null);
        }
        case "getSportstype":
            for (JSONObject t : types.values()) list.add(obj("id", t.get("id"), "name", t.get("name"), "icon", icon(t.getString("icon"))));
            return ok("成功", list);
        case "getStadiumByType":
            for (JSONObject s : stadiums.values()) {
                if (p("sportstype") == null || s.getJSONArray("types").contains(p("sportstype"))) {
                    list.add(obj("id", s.get("id"), "name", s.get("name"), "address", s.get("address"),
                            "lat", s.get("lat"), "lng", s.get("lng"), "distance", distance(s)));
                }
            }
            list.sort(Comparator.comparingDouble(o -> ((JSONObject) o).getDoubleValue("distance")));
            return ok("成功", page(list));
        case "releaseActivity": {
            login(me);
            check(types.containsKey(p("sportstype_id")), "请选择运动类型");
            check(stadiums.containsKey(p("stadium_id")), "请选择活动场馆");
            check(p("stime") != null, "请选择活动时间");
            JSONObject a = obj("cost", "1", "sexlimit", "0", "maxnum", "0");
            for (String k : "title,stime,jointime,etime,sportstype_id,stadium_id,desc,content,cost,sexlimit,maxnum".split(",")) {
                if (p(k) != null) a.put(k, p(k));
            }
            return ok("发布成功", newActivity(a, me.getString("id")).get("id"));
        }
        case "bindIm": {
            JSONObject a = activity(p("activity_id"));
            a.put("im_id", need(p("im_id"), "群组不存在"));
            return ok("绑定成功", a.get("id"));
        }
        case "getActivityList":
            return ok("成功", page(acts(a -> true, me, true)));
        case "getOfficialActivityList":
            return ok("成功", page(acts(a -> a.getString("uid").equals(officialId), me, false)));
        case "getActivityByStadium":
            return ok("成功", page(acts(a -> a.getString("stadium_id").equals(p("stadium_id")), me, false)));
        case "myReleaseActivity":
            login(me);
            return ok("成功", page(acts(a -> a.get("uid").equals(me.get("id")), me, false)));
        case "myJoinActivity":
            login(me);
            return ok("成功", page(acts(a -> !a.get("uid").equals(me.get("id")) && a.getJSONArray("joins").contains(me.get("id")), me, false)));
        case "joinActivity": {
            JSONObject a = activity(p("id"));
            JSONArray joins = a.getJSONArray("joins");
            check(!joins.contains(login(me).get("id")), "已经参加过了");
            check(a.getIntValue("maxnum") <= 0 || joins.size() < a.getIntValue("maxnum"), "人数已满");
            check(a.getString("sexlimit").equals("0") || a.getString("sexlimit").equals(me.getString("sex")), "性别不符");
            joins.add(me.get("id"));
            return ok("参加成功", obj("activity_id", a.get("id")));
        }
        case "exitActivity": {
            JSONObject a = activity(p("id"));
            check(!a.get("uid").equals(login(me).get("id")), "发起人不能退出活动");
            check(a.getJSONArray("joins").remove(me.get("id")), "你没有参加这个活动");
            return ok("已退出活动", a.get("id"));
        }
        case "deleteActivity": {
            JSONObject a = activity(p("id"));
            check(a.get("uid").equals(login(me).get("id")), "只有发起人可以删除活动");
            activities.remove(a.getString("id"));
            return ok("活动已删除", a.get("id"));
        }
        case "getActivityJoinlist":
            for (Object id : activity(p("id")).getJSONArray("joins")) {
                JSONObject u = users.get(id);
                list.add(obj("uid", id, "nickname", u.get("nickname"), "middleface", url(u.getString("middleface"))));
            }
            return ok("成功", page(list));
        case "getReviewsList":
            for (Object o : activity(p("id")).getJSONArray("reviews")) {
                JSONObject r = (JSONObject) o, u = users.get(r.get("uid"));
                list.add(0, obj("nickname", u.get("nickname"), "middleface", url(u.getString("middleface")),
                        "content", r.get("content"), "createtime", r.get("createtime")));
            }
            return ok("成功", obj("reviews", page(list)));
        case "addReview": {
            JSONObject a = activity(p("activity_id"));
            a.getJSONArray("reviews").add(obj("uid", login(me).get("id"), "content", need(p("content"), "评论内容不能为空"),
                    "createtime", now()));
            return ok("评论成功", null);
        }
        case "signin": {
            JSONObject a = activity(p("activity_id"));
            check(a.getJSONArray("joins").contains(login(me).get("id")), "你还没有参加这个活动");
            check(!a.getJSONArray("signed").contains(me.get("id")), "已经签到过了");
            a.getJSONArray("signed").add(me.get("id"));
            me.put("point", me.getIntValue("point") + 10);
            return ok("签到成功，积分+10", obj("point", me.get("point")));
        }
        case "getTimeline":
            for (JSONObject m : posts.values()) list.add(0, postView(m));
            return ok("成功", obj("timeline", page(list)));
        case "addTimeline": {
            login(me);
            String keys = p("pickeys");
            for (Object k : keys == null ? parts.keySet() : JSON.parseArray(keys)) {
                if (parts.containsKey(String.valueOf(k))) list.add(save(parts.get(String.valueOf(k))));
            }
            check(p("content") != null || !list.isEmpty(), "是不是忘了说点什么？");
            String id = next("msg");
            posts.put(id, obj("msg_id", id, "uid", me.get("id"), "content", p("content") == null ? "" : p("content"),
                    "createtime", now(), "pics", list, "zan", new JSONArray(), "reviews", new JSONArray()));
            return ok("发布成功", id);
        }
        case "addTimelineReview": {
            JSONArray reviews = post(p("msg_id")).getJSONArray("reviews");
            Object replyuid = login(me).get("id");
            if (p("replyid") != null) {
                replyuid = null;
                for (Object o : reviews) if (((JSONObject) o).getString("msg_id").equals(p("replyid"))) replyuid = ((JSONObject) o).get("uid");
                check(replyuid != null, "评论不存在");
            }
            String id = next("msg");
            reviews.add(obj("msg_id", id, "uid", me.get("id"), "replyuid", replyuid,
                    "content", need(p("content"), "评论内容不能为空"), "createtime", now()));
            return ok("评论成功", id);
        }
        case "delTimeline": {
            JSONObject m = post(p("msg_id"));
            check(m.get("uid").equals(login(me).get("id")), "只能删除自己的留言");
            posts.remove(m.getString("msg_id"));
            return ok("删除成功", m.get("msg_id"));
        }
        case "addZan": {
            JSONArray zan = post(p("msg_id")).getJSONArray("zan");
            check(!zan.contains(login(me).get("id")), "已经赞过了");
            zan.add(me.get("id"));
            return ok("点赞成功", null);
        }
        case "delZan":
            check(post(p("msg_id")).getJSONArray("zan").remove(login(me).get("id")), "还没有赞过");
            return ok("已取消点赞", null);
        case "getStadiumPic":
            for (Object o : photos) {
                JSONObject f = (JSONObject) o;
                list.add(0, obj("pic", url(f.getString("file")), "title", f.get("title"), "createtime", f.get("createtime")));
            }
            return ok("成功", page(list));
        case "uploadStadiumPic":
            check(parts.containsKey("pic"), "请选择图片");
            photos.add(obj("file", save(parts.get("pic")), "title", p("title") == null ? "" : p("title"), "createtime", now()));
            return ok("上传成功", null);
        case "getGoodslist":
            for (JSONObject g : goods.values()) list.add(obj("id", g.get("id"), "title", g.get("title"), "price", g.get("price"), "pic", icon(g.getString("pic"))));
            return ok("成功", page(list));
        case "buyGoods": {
            JSONObject g = goods.get(p("goods_id"));
            check(g != null, "商品不存在");
            check(login(me).getIntValue("point") >= g.getIntValue("price"), "积分不足");
            me.put("point", me.getIntValue("point") - g.getIntValue("price"));
            String number = String.format("%04d%08d", Integer.parseInt(next("order")), random.nextInt(100000000));
            orders.add(obj("uid", me.get("id"), "goods_id", g.get("id"), "number", number, "checktime", "0", "createtime", now()));
            return ok("兑换成功，兑换码：" + number, obj("number", number, "point", me.get("point")));
        }
        case "myGoodsorder":
            login(me);
            for (Object o : orders) {
                JSONObject r = (JSONObject) o, g = goods.get(r.get("goods_id"));
                if (r.get("uid").equals(me.get("id"))) {
                    list.add(0, obj("title", g.get("title"), "pic", icon(g.getString("pic")), "number", r.get("number"),
                            "checktime", r.get("checktime"), "createtime", r.get("createtime")));
                }
            }
            return ok("成功", page(list));
        default:
            throw new Refusal("没有这个接口");
        }
    }

    private JSONObject newUser(String mobile, String pwd) {
        JSONObject u = obj("id", next("user"), "mobile", mobile, "pwd", pwd, "nickname", "", "sex", "0", "birth", null,
                "middleface", "", "point", 0, "credit", 100, "credit1", 100, "createtime", now(),
                "tags", new JSONArray(), "friends", new JSONArray());
        users.put(u.getString("id"), u);
        return u;
    }

    private JSONObject newActivity(JSONObject a, String uid) {
        JSONArray joins = new JSONArray();
        joins.add(uid);
        a.putAll(obj("id", next("activity"), "uid", uid, "im_id", "", "createtime", now(), "joins", joins,
                "signed", new JSONArray(), "reviews", new JSONArray()));
        activities.put(a.getString("id"), a);
        return a;
    }

    private JSONObject userView(JSONObject u, JSONObject viewer) {
        JSONObject v = obj("id", u.get("id"), "mobile", u.get("mobile"), "nickname", u.get("nickname"), "sex", u.get("sex"),
                "birth", u.get("birth"), "age", null, "middleface", url(u.getString("middleface")), "point", u.get("point"),
                "credit", u.get("credit"), "credit1", u.get("credit1"), "createtime", u.get("createtime"), "tags", new JSONArray(),
                "friend", viewer != null && viewer.getJSONArray("friends").contains(u.get("id")) ? "1" : "0");
        if (u.get("birth") != null) {
            LocalDate birth = Instant.ofEpochSecond(u.getLongValue("birth")).atZone(ZoneId.systemDefault()).toLocalDate();
            v.put("age", String.valueOf(Period.between(birth, LocalDate.now()).getYears()));
        }
        for (Object t : u.getJSONArray("tags")) {
            if (types.containsKey(t)) v.getJSONArray("tags").add(obj("sportstype_id", t, "name", types.get(t).get("name")));
        }
        return v;
    }

    private JSONArray acts(Predicate<JSONObject> filter, JSONObject me, boolean nearest) {
        JSONArray list = new JSONArray();
        for (JSONObject a : activities.values()) {
            if (!filter.test(a)) continue;
            JSONObject u = users.get(a.get("uid")), s = stadiums.get(a.get("stadium_id")), t = types.get(a.get("sportstype_id"));
            JSONArray joins = a.getJSONArray("joins"), joinlist = new JSONArray();
            for (Object id : joins.subList(Math.max(0, joins.size() - 5), joins.size())) {
                joinlist.add(obj("uid", id, "middleface", url(users.get(id).getString("middleface"))));
            }
            JSONObject v = new JSONObject(true);
            v.putAll(a);
            v.remove("joins");
            v.remove("signed");
            v.remove("reviews");
            v.putAll(obj("activity_id", a.get("id"), "nickname", u.get("nickname"), "middleface", url(u.getString("middleface")),
                    "sex", u.get("sex"), "stadium_name", s.get("name"), "lat", s.get("lat"), "lng", s.get("lng"),
                    "distance", distance(s), "sportstype_name", t.get("name"), "sportstype_icon", icon(t.getString("icon")),
                    "joinlist", joinlist, "joinnum", joins.size(),
                    "joined", me != null && joins.contains(me.get("id")) ? "1" : "0"));
            list.add(0, v);
        }
        if (nearest) list.sort(Comparator.comparingDouble(o -> ((JSONObject) o).getDoubleValue("distance")));
        return list;
    }

    private JSONObject postView(JSONObject m) {
        JSONObject w = users.get(m.get("uid"));
        JSONArray pics = new JSONArray(), zan = new JSONArray(), reviews = new JSONArray();
        for (Object f : m.getJSONArray("pics")) pics.add(url((String) f));
        for (Object id : m.getJSONArray("zan")) zan.add(obj("myuid", id, "myname", users.get(id).get("nickname")));
        for (Object o : m.getJSONArray("reviews")) {
            JSONObject r = (JSONObject) o;
            reviews.add(obj("msg_id", r.get("msg_id"), "topic_id", m.get("msg_id"), "myuid", r.get("uid"),
                    "myname", users.get(r.get("uid")).get("nickname"), "replyuid", r.get("replyuid"),
                    "reply_nickname", users.get(r.get("replyuid")).get("nickname"), "content", r.get("content"),
                    "createtime", r.get("createtime")));
        }
        return obj("msg_id", m.get("msg_id"), "topic_id", m.get("msg_id"), "myuid", m.get("uid"), "myname", w.get("nickname"),
                "mymiddleface", url(w.getString("middleface")), "content", m.get("content"), "createtime", m.get("createtime"),
                "pic", pics, "zan", zan, "reviews", reviews);
    }

    private String distance(JSONObject s) {
        double lat, lng;
        try {
            lat = Math.toRadians(Double.parseDouble(p("lat")));
            lng = Math.toRadians(Double.parseDouble(p("lng")));
        } catch (RuntimeException e) {
            return "0.00";
        }
        double lat2 = Math.toRadians(s.getDoubleValue("lat")), dlng = Math.toRadians(s.getDoubleValue("lng")) - lng;
        double h = Math.pow(Math.sin((lat2 - lat) / 2), 2) + Math.cos(lat) * Math.cos(lat2) * Math.pow(Math.sin(dlng / 2), 2);
        return String.format(Locale.US, "%.2f", 2 * 6371.0 * Math.asin(Math.sqrt(h)));
    }

    private JSONArray page(JSONArray list) {
        long limit = number("limit", list.size()), from = (Math.max(1, number("page", 1)) - 1) * limit;
        if (limit <= 0) return list;
        return new JSONArray(list.subList((int) Math.min(from, list.size()), (int) Math.min(from + limit, list.size())));
    }

    private long number(String key, long fallback) {
        try {
            return Long.parseLong(p(key));
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private String p(String key) {
        String v = prm.get(key);
        return v == null || v.isEmpty() || v.equals("null") ? null : v;
    }

    private static void check(boolean ok, String msg) {
        if (!ok) throw new Refusal(msg);
    }

    private static String need(String v, String msg) {
        check(v != null, msg);
        return v;
    }

    private static JSONObject login(JSONObject me) {
        check(me != null, "请先登录");
        return me;
    }

    private JSONObject activity(String id) {
        check(id != null && activities.containsKey(id), "活动不存在");
        return activities.get(id);
    }

    private JSONObject post(String id) {
        check(id != null && posts.containsKey(id), "留言不存在");
        return posts.get(id);
    }

    private JSONObject findUser(String mobile) {
        for (JSONObject u : users.values()) if (u.getString("mobile").equals(mobile)) return u;
        return null;
    }

    private void checkCode(String mobile) {
        String[] sms = p("authkey") == null ? null : authkeys.get(p("authkey"));
        check(sms != null && sms[0].equals(mobile) && sms[1].equals(p("authcode")), "验证码错误");
        authkeys.remove(p("authkey"));
    }

    private String save(Object[] part) {
        String file = (String) part[0];
        int dot = file.lastIndexOf('.');
        String name = next("file") + (dot < 0 ? "" : file.substring(dot).replaceAll("[^.A-Za-z0-9]", ""));
        files.put(name, (byte[]) part[1]);
        return name;
    }

    private String url(String file) {
        return file == null || file.isEmpty() ? "" : "http://" + host + "/files/" + file;
    }

    private String icon(String file) {
        return "http://" + host + "/icons/" + file;
    }

    private String next(String kind) {
        return String.valueOf(seq.merge(kind, 1, Integer::sum));
    }

    private static String now() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    private static String token() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static String md5(String s) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(UTF8))));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    private static JSONObject ok(String msg, Object data) {
        return obj("code", "1", "msg", msg, "data", data);
    }

    private static byte[] resource(String name) throws IOException {
        try (InputStream in = ApiServer.class.getResourceAsStream(name)) {
            return in == null ? null : in.readAllBytes();
        }
    }
}
