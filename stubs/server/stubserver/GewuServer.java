/*
 * Stand-in for the app's backend and its image store (stubs/server), which can't be had here. Plain JDK HTTP server
 * answering by path whatever the host name, so the app reaches it through the JVM's proxy settings
 * (http.proxyHost=127.0.0.1, http.proxyPort=<port>). State lives in memory; labels, ads, articles and species come
 * from seed.txt beside this file, their pictures from img/. Replies are JSON with success 1 (done), 0 (refused, with
 * a message) or -1 (not logged in), unless the path says otherwise.
 *
 * Alone: mvn -q test-compile && java -cp target/test-classes stubserver.GewuServer [port]
 * Settings: -Dgewu.seed=<seed file>, -Dupyun.secret=<form secret the upload signature is checked against>.
 */
package stubserver;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

import static stubserver.Http.map;

public class GewuServer {
    static final String FILES = "http://cloudfile.example";
    private final HttpServer server;
    private final File seedDir;
    private final String formSecret = System.getProperty("upyun.secret", "YOUR_FORM_API_SECRET");
    private final Map<String, Session> sessions = new HashMap<>();
    private final List<User> users = new ArrayList<>();
    private final Map<Integer, String> labels = new LinkedHashMap<>();
    private final Map<Integer, List<String[]>> ads = new HashMap<>();
    private final Map<Integer, String[]> articles = new HashMap<>();
    final Species.Catalog species = new Species.Catalog();
    private final Map<String, byte[]> stored = new HashMap<>();
    private final List<Map<String, Object>> uploads = new ArrayList<>();
    private final List<Share> shares = new ArrayList<>();
    private final List<Like> likes = new ArrayList<>();
    private final List<Comment> comments = new ArrayList<>();
    private final List<Notice> notices = new ArrayList<>();
    private String lastCaptcha;

    static class Session {
        String captcha;
        User user;
    }

    static class User {
        int id;
        String phone, name = "", password, nickname = "", truename = "", ico = "", sex = "0", idcard = "", unit = "";
        int validated;
        List<Integer> labels = new ArrayList<>();

        String shown() {
            return !nickname.isEmpty() ? nickname : !name.isEmpty() ? name : phone;
        }
    }

    static class Share {
        int id, userId;
        String title, location, img;
        double lon, lat;
        int width, height;
        long date;
        List<Integer> labels = new ArrayList<>();
    }

    static class Like {
        int userId, type, targetId;
        long date;
    }

    static class Comment {
        int id, shareId, userId, replyId;
        String text;
        long date;
    }

    static class Notice {
        int toUser, fromUser, shareId;
        String content;
        long date;
        boolean read;
    }

    public GewuServer(int port) throws IOException {
        File seed = new File(System.getProperty("gewu.seed", "stubs/server/seed.txt"));
        seedDir = seed.getParentFile();
        for (String line : Files.readAllLines(seed.toPath(), StandardCharsets.UTF_8)) {
            if (line.isEmpty() || line.startsWith("#"))
                continue;
            String[] f = line.split("\t");
            switch (f[0]) {
                case "label":
                    labels.put(Integer.parseInt(f[1]), f[2]);
                    break;
                case "ad":
                    ads.computeIfAbsent(Integer.parseInt(f[1]), k -> new ArrayList<>()).add(new String[]{f[2], FILES + "/seed/" + f[3], f[4]});
                    break;
                case "article":
                    articles.put(Integer.parseInt(f[1]), new String[]{f[2], f[3]});
                    break;
                default:
                    species.seed(f);
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.createContext("/", exchange -> {
            try {
                Http http = new Http(exchange);
                synchronized (this) {
                    handle(http);
                }
            } catch (Exception e) {
                e.printStackTrace();
                exchange.sendResponseHeaders(500, -1);
            } finally {
                exchange.close();
            }
        });
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The code of the captcha drawn last, as printed on the console. */
    public synchronized String lastCaptcha() {
        return lastCaptcha;
    }

    public static void main(String[] args) throws IOException {
        GewuServer server = new GewuServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stand-in backend on 127.0.0.1:" + server.port() + "; run the app with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + server.port());
    }

    private Session session(Http http, boolean create) {
        String id = http.cookie("PHPSESSID");
        Session session = id == null ? null : sessions.get(id);
        if (session == null && create) {
            // Like PHP's sessions, a session id the client already holds is taken up again.
            if (id == null)
                id = Long.toHexString(Double.doubleToLongBits(Math.random())) + Long.toHexString(System.nanoTime());
            sessions.put(id, session = new Session());
        }
        if (create)
            http.exchange.getResponseHeaders().add("Set-Cookie", "PHPSESSID=" + id + "; Path=/");
        return session;
    }

    private User user(Http http) {
        Session session = session(http, false);
        return session == null ? null : session.user;
    }

    private static Map<String, Object> ok(Object... more) {
        Map<String, Object> reply = map("success", 1, "message", "操作成功");
        reply.putAll(map(more));
        return reply;
    }

    private static Map<String, Object> refuse(String message) {
        return map("success", 0, "message", message);
    }

    private static final Map<String, Object> NOT_LOGGED_IN = map("success", -1, "message", "您尚未登录，请先登录！");

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private User userById(int id) {
        for (User u : users)
            if (u.id == id)
                return u;
        return null;
    }

    private Share share(int id) {
        for (Share s : shares)
            if (s.id == id)
                return s;
        return null;
    }

    /** The last number in the path after /id/, or the id parameter. */
    private static int id(Http http) {
        String[] parts = http.path.split("/");
        for (int i = 0; i < parts.length - 1; i++)
            if (parts[i].equals("id") && !parts[i + 1].isEmpty())
                return Integer.parseInt(parts[i + 1]);
        return http.intParam("id", -1);
    }

    private void handle(Http http) throws IOException {
        if (http.host.equals("v0.api.upyun.com")) {
            upload(http);
            return;
        }
        String p = http.path;
        String route = p.replaceFirst("/id/.*$", "");
        User me = user(http);
        switch (route) {
            case "/public/captcha":
                captcha(http);
                return;
            case "/appact/login":
                login(http);
                return;
            case "/appact/reg":
                register(http);
                return;
            case "/appact/loginout": {
                Session session = session(http, false);
                if (session != null)
                    session.user = null;
                http.json(ok());
                return;
            }
            case "/label/get_label_list":
                labelList(http);
                return;
            case "/label/filter":
                labelFilter(http);
                return;
            case "/appact/get_ad": {
                int num = Integer.parseInt(p.replaceFirst(".*/num/(\\d+).*", "$1"));
                List<Map<String, Object>> list = new ArrayList<>();
                for (String[] ad : ads.getOrDefault(id(http), Collections.emptyList()))
                    if (list.size() < num)
                        list.add(map("ad_link", ad[0], "ad_src", ad[1], "ad_desc", ad[2]));
                http.json(ok("ads", list));
                return;
            }
            case "/appui/article_info": {
                String[] article = articles.get(id(http));
                if (article == null)
                    http.send(404, "text/plain", new byte[0]);
                else
                    http.html(article[0], article[1]);
                return;
            }
            case "/share/get_share_list":
                shareList(http, me);
                return;
            case "/share/get_share_info":
                shareInfo(http, me);
                return;
            case "/share/get_likes_list":
                likesList(http);
                return;
            case "/comment/get_comment_list":
                commentList(http, me);
                return;
            case "/appact/get_specinfo":
                speciesInfo(http, me);
                return;
            case "/appui/info/type/0": {
                Species.Item s = species.get(id(http));
                if (s == null)
                    http.send(404, "text/plain", new byte[0]);
                else
                    http.html(s.nameZh, "<p><i>" + s.fullName + "</i></p><p>" + s.family + "科 " + s.genus + "属</p><img src=\"" + s.img + "\">");
                return;
            }
            case "/species/get_speciesimgs": {
                Species.Item s = species.get(id(http));
                http.json(s == null ? refuse("没有该物种") : ok("data", map("1280", Collections.singletonList(s.img),
                        "236", Collections.singletonList(s.img + "!236"))));
                return;
            }
            case "/plant/species_name_filter":
                http.json(species.filterByName(http.intParam("id", 0), http.param("keyword"), http.intParam("limit", 50)));
                return;
            case "/species/recognition":
                http.json(species.recognize(p, http.param("feature"), id -> likeCount(2, id), id -> liked(me, 2, id)));
                return;
            default:
        }
        if (p.startsWith("/appact/") || p.startsWith("/member/") || p.startsWith("/share/") || p.startsWith("/comment/")
                || p.startsWith("/public/upload_back") || p.startsWith("/label/label_add")) {
            if (me == null)
                http.json(NOT_LOGGED_IN);
            else
                member(http, route, me);
            return;
        }
        // The part after ! names a thumbnail version that UPYUN would render at that size; this
        // stub drops it and sends the stored file unscaled, so the "!236" picture URLs get the
        // full image.
        byte[] file = stored.get(p.replaceFirst("!.*$", ""));
        File seedFile = new File(seedDir, "img/" + new File(p.replaceFirst("!.*$", "")).getName());
        if (file == null && seedFile.isFile())
            file = Files.readAllBytes(seedFile.toPath());
        if (file == null)
            http.send(404, "text/plain", new byte[0]);
        else
            http.send(200, p.endsWith(".png") || seedFile.getName().endsWith(".png") ? "image/png" : "image/jpeg", file);
    }

    /** The paths that need a logged-in user. */
    private void member(Http http, String route, User me) throws IOException {
        switch (route) {
            case "/appact/get_userinfo": {
                List<Map<String, Object>> mine = new ArrayList<>();
                for (int id : me.labels)
                    mine.add(map("id", String.valueOf(id), "name", labels.get(id)));
                int shareTotal = 0, likeTotal = 0, commentTotal = 0;
                for (Share s : shares)
                    shareTotal += s.userId == me.id ? 1 : 0;
                for (Like l : likes)
                    likeTotal += l.userId == me.id ? 1 : 0;
                for (Comment c : comments)
                    commentTotal += c.userId == me.id ? 1 : 0;
                http.json(ok("data", map("user_id", String.valueOf(me.id), "user_name", me.name, "user_phone", me.phone,
                        "user_validated", String.valueOf(me.validated), "user_truename", me.truename,
                        "user_nickname", me.nickname, "user_ico", me.ico, "user_sex", me.sex,
                        "share_total", String.valueOf(shareTotal), "ask_total", "0", "like_total", String.valueOf(likeTotal),
                        "comment_total", String.valueOf(commentTotal), "ident_total", "0", "labels", mine)));
                return;
            }
            case "/appact/user_bind_label": {
                List<Integer> chosen = new ArrayList<>();
                for (String id : http.param("labels").split(","))
                    if (!id.isEmpty() && labels.containsKey(Integer.parseInt(id)) && !chosen.contains(Integer.parseInt(id)))
                        chosen.add(Integer.parseInt(id));
                me.labels = chosen;
                http.json(ok());
                return;
            }
            case "/member/ajax_set":
                if (http.params.containsKey("user_nickname"))
                    me.nickname = http.param("user_nickname");
                if (http.params.containsKey("user_sex"))
                    me.sex = http.param("user_sex");
                http.json(ok());
                return;
            case "/member/ajax_setpass": {
                Session session = session(http, false);
                if (!http.param("captcha").equalsIgnoreCase(String.valueOf(session.captcha)))
                    http.json(refuse("验证码错误"));
                else if (!http.param("password").equals(me.password))
                    http.json(refuse("旧密码不正确"));
                else if (http.param("password1").length() < 6)
                    http.json(refuse("新密码长度不对"));
                else {
                    me.password = http.param("password1");
                    session.captcha = null;
                    http.json(ok());
                }
                return;
            }
            case "/member/ajax_auth":
                if (http.param("user_truename").isEmpty() || http.param("user_idcard").isEmpty())
                    http.json(refuse("请填写真实姓名和身份证号"));
                else {
                    me.truename = http.param("user_truename");
                    me.idcard = http.param("user_idcard");
                    me.unit = http.param("user_unit");
                    me.validated = 2;
                    http.json(ok());
                }
                return;
            case "/member/appavatar_upload":
                me.ico = http.param("user_ico");
                http.json(ok());
                return;
            case "/label/label_add": {
                String name = http.param("label_name");
                if (name.isEmpty())
                    http.json(refuse("标签名不能为空"));
                else if (labels.containsValue(name))
                    http.json(refuse("标签已存在"));
                else {
                    int id = Collections.max(labels.keySet()) + 1;
                    labels.put(id, name);
                    http.json(ok("id", String.valueOf(id)));
                }
                return;
            }
            case "/public/upload_back": {
                String src = http.param("uf_src");
                if (!stored.containsKey(src.replaceFirst("^https?://[^/]*", ""))) {
                    http.json(refuse("文件不存在"));
                    return;
                }
                Map<String, Object> file = new HashMap<>(http.params);
                file.put("id", uploads.size() + 1);
                uploads.add(file);
                http.json(ok("id", String.valueOf(uploads.size())));
                return;
            }
            case "/share/add_share":
                addShare(http, me);
                return;
            case "/share/share_del": {
                Share s = share(http.intParam("id", -1));
                if (s == null || s.userId != me.id)
                    http.json(refuse("只能删除自己的分享"));
                else {
                    shares.remove(s);
                    http.json(ok());
                }
                return;
            }
            case "/share/do_likes":
                doLike(http, me);
                return;
            case "/comment/comment_add":
                addComment(http, me);
                return;
            case "/comment/get_ulist": {
                List<Map<String, Object>> list = new ArrayList<>();
                for (int i = comments.size() - 1; i >= 0; i--) {
                    Comment c = comments.get(i);
                    Share s = share(c.shareId);
                    if (c.userId == me.id && s != null)
                        list.add(map("comment_username", me.shown(), "comment_date_unix", String.valueOf(c.date),
                                "comment_contents", c.text, "comment_link_id", String.valueOf(c.shareId), "images", s.img));
                }
                http.json(page(http, list, 30));
                return;
            }
            case "/appact/get_notify_list": {
                List<Map<String, Object>> list = new ArrayList<>();
                for (int i = notices.size() - 1; i >= 0; i--) {
                    Notice n = notices.get(i);
                    Share s = share(n.shareId);
                    if (n.toUser != me.id)
                        continue;
                    n.read = true;
                    User from = userById(n.fromUser);
                    Map<String, Object> item = map("user", from.shown(), "notice_date", String.valueOf(n.date), "headimg", from.ico,
                            "notice_content", n.content, "link_id", String.valueOf(n.shareId), "trigger_userid", String.valueOf(from.id));
                    if (s != null)
                        item.put("images", s.img);
                    list.add(item);
                }
                http.json(page(http, list, 15));
                return;
            }
            case "/appact/get_notify": {
                int unread = 0;
                for (Notice n : notices)
                    unread += n.toUser == me.id && !n.read ? 1 : 0;
                http.json(ok("total", unread));
                return;
            }
            default:
                http.send(404, "text/plain", new byte[0]);
        }
    }

    private static Map<String, Object> page(Http http, List<Map<String, Object>> all, int defaultLimit) {
        int limit = Math.max(1, http.intParam("limit", defaultLimit)), page = Math.max(1, http.intParam("page", 1));
        int from = (page - 1) * limit;
        if (from >= all.size())
            return refuse(page == 1 ? "暂无数据" : "没有更多了");
        return ok("page_total", String.valueOf((all.size() + limit - 1) / limit), "data",
                new ArrayList<>(all.subList(from, Math.min(all.size(), from + limit))));
    }

    private void captcha(Http http) throws IOException {
        Session session = session(http, true);
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 4; i++)
            code.append((int) (Math.random() * 10));
        session.captcha = lastCaptcha = code.toString();
        System.out.println("captcha: " + code);
        http.send(200, "image/png", Captcha.png(code.toString()));
    }

    private Map<String, Object> userFields(User u) {
        return ok("user_id", String.valueOf(u.id), "user_name", u.name, "user_phone", u.phone, "user_validated", u.validated,
                "user_truename", u.truename, "user_nickname", u.nickname, "user_ico", u.ico);
    }

    private void login(Http http) throws IOException {
        String name = http.param("username");
        for (User u : users)
            if (!name.isEmpty() && (name.equals(u.phone) || name.equals(u.name))) {
                if (!u.password.equals(http.param("password")))
                    break;
                session(http, true).user = u;
                http.json(userFields(u));
                return;
            }
        http.json(refuse("用户名或密码错误"));
    }

    private void register(Http http) throws IOException {
        Session session = session(http, false);
        String phone = http.param("user_phone");
        if (session == null || session.captcha == null || !session.captcha.equalsIgnoreCase(http.param("captcha"))) {
            http.json(refuse("验证码错误"));
            return;
        }
        session.captcha = null;
        if (!phone.matches("1[3-9]\\d{9}") || http.param("user_password").length() < 4) {
            http.json(refuse("手机号或密码格式不对"));
            return;
        }
        for (User u : users)
            if (u.phone.equals(phone)) {
                http.json(refuse("该手机号已注册"));
                return;
            }
        User u = new User();
        u.id = users.size() + 1;
        u.phone = phone;
        u.password = http.param("user_password");
        users.add(u);
        session.user = u;
        http.json(ok("user_id", String.valueOf(u.id), "user_phone", u.phone, "user_ico", u.ico));
    }

    private int sharesWithLabel(int label) {
        int n = 0;
        for (Share s : shares)
            n += s.labels.contains(label) ? 1 : 0;
        return n;
    }

    private void labelList(Http http) throws IOException {
        List<Integer> ids = new ArrayList<>(labels.keySet());
        if (http.intParam("ordertype", 0) == 2)
            ids.sort((a, b) -> sharesWithLabel(b) - sharesWithLabel(a));
        List<Map<String, Object>> list = new ArrayList<>();
        for (int id : ids.subList(0, Math.min(ids.size(), http.intParam("limit", ids.size()))))
            list.add(map("label_id", String.valueOf(id), "label_name", labels.get(id)));
        http.json(ok("data", list));
    }

    private void labelFilter(Http http) throws IOException {
        List<Map<String, Object>> list = new ArrayList<>();
        String keyword = http.param("keyword");
        for (Map.Entry<Integer, String> label : labels.entrySet())
            if (!keyword.isEmpty() && label.getValue().contains(keyword) && list.size() < http.intParam("limit", 50))
                list.add(map("label_id", String.valueOf(label.getKey()), "label_name", label.getValue()));
        http.json(list.isEmpty() ? refuse("没有找到相关标签") : ok("data", list));
    }

    private int likeCount(int type, int id) {
        int n = 0;
        for (Like l : likes)
            n += l.type == type && l.targetId == id ? 1 : 0;
        return n;
    }

    private boolean liked(User me, int type, int id) {
        for (Like l : likes)
            if (me != null && l.userId == me.id && l.type == type && l.targetId == id)
                return true;
        return false;
    }

    private Map<String, Object> shareItem(Share s, User me) {
        User author = userById(s.userId);
        List<Map<String, Object>> tags = new ArrayList<>();
        for (int id : s.labels)
            tags.add(map("label_id", String.valueOf(id), "label_name", labels.get(id)));
        int commentTotal = 0;
        for (Comment c : comments)
            commentTotal += c.shareId == s.id ? 1 : 0;
        return map("share_id", String.valueOf(s.id), "user_id", String.valueOf(author.id), "user", author.shown(),
                "user_ico", author.ico, "share_title", s.title, "location", s.location, "lon", s.lon, "lat", s.lat,
                "share_date", String.valueOf(s.date), "labels", tags,
                "images", Collections.singletonList(map("img", s.img, "width", s.width, "height", s.height)),
                "like_total", likeCount(0, s.id), "is_like", liked(me, 0, s.id), "comment_total", commentTotal);
    }

    /** query_user, query_labels (any of them), query_best (liked shares, most liked first), query_name; newest first. */
    private void shareList(Http http, User me) throws IOException {
        Set<Integer> wanted = new LinkedHashSet<>();
        for (String id : http.param("query_labels").split(","))
            if (id.matches("\\d+"))
                wanted.add(Integer.parseInt(id));
        List<Share> found = new ArrayList<>();
        for (int i = shares.size() - 1; i >= 0; i--) {
            Share s = shares.get(i);
            if (!http.param("query_user").isEmpty() && !http.param("query_user").equals(String.valueOf(s.userId)))
                continue;
            if (!wanted.isEmpty() && Collections.disjoint(wanted, s.labels))
                continue;
            if (http.intParam("query_best", 0) == 1 && likeCount(0, s.id) == 0)
                continue;
            if (!s.title.contains(http.param("query_name")))
                continue;
            found.add(s);
        }
        if (http.intParam("query_best", 0) == 1)
            found.sort((a, b) -> likeCount(0, b.id) - likeCount(0, a.id));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Share s : found)
            list.add(shareItem(s, me));
        http.json(page(http, list, Integer.MAX_VALUE));
    }

    private void shareInfo(Http http, User me) throws IOException {
        Share s = share(id(http));
        http.json(s == null ? refuse("该分享已删除") : ok("data", shareItem(s, me)));
    }

    /** The likers of a thing (type and id), or what a user liked (type and userid). */
    private void likesList(Http http) throws IOException {
        int type = http.intParam("type", 0), id = http.intParam("id", -1), userId = http.intParam("userid", -1);
        boolean byUser = !http.param("userid").isEmpty();
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = likes.size() - 1; i >= 0; i--) {
            Like l = likes.get(i);
            if (l.type != type || (byUser ? l.userId != userId : l.targetId != id))
                continue;
            User u = userById(l.userId);
            String img;
            if (type == 2) {
                Species.Item s = species.get(l.targetId);
                img = s == null ? "" : s.img;
            } else {
                Share s = share(l.targetId);
                if (s == null)
                    continue;
                img = s.img;
            }
            list.add(map("user", u.shown(), "like_date", String.valueOf(l.date), "user_ico", u.ico, "user_id", String.valueOf(u.id),
                    "link_id", String.valueOf(l.targetId), "images", img, "type", String.valueOf(type)));
        }
        http.json(page(http, list, 30));
    }

    private void doLike(Http http, User me) throws IOException {
        int type = http.intParam("type", 0), id = http.intParam("id", -1);
        Share s = type == 0 ? share(id) : null;
        boolean found = type == 0 ? s != null : type == 1 ? id >= 1 && id <= comments.size() : species.get(id) != null;
        if (!found) {
            http.json(refuse("没有找到要赞的内容"));
            return;
        }
        for (Like l : likes)
            if (l.userId == me.id && l.type == type && l.targetId == id) {
                likes.remove(l);
                http.json(ok("message", "已取消赞", "is_like", false, "like_total", likeCount(type, id)));
                return;
            }
        Like l = new Like();
        l.userId = me.id;
        l.type = type;
        l.targetId = id;
        l.date = now();
        likes.add(l);
        if (s != null)
            notify(s, me, "赞@#@");
        http.json(ok("message", "已赞", "is_like", true, "like_total", likeCount(type, id)));
    }

    private void notify(Share s, User from, String content) {
        if (s.userId == from.id)
            return;
        Notice n = new Notice();
        n.toUser = s.userId;
        n.fromUser = from.id;
        n.shareId = s.id;
        n.content = content;
        n.date = now();
        notices.add(n);
    }

    private void speciesInfo(Http http, User me) throws IOException {
        Species.Item s = species.get(id(http));
        http.json(s == null ? refuse("没有该物种") : ok("data", map("img", s.img, "name", s.nameZh, "pic", "1",
                "like_total", likeCount(2, s.id), "species_full_name", s.fullName, "category", s.categoryName,
                "is_like", liked(me, 2, s.id))));
    }

    private void addShare(Http http, User me) throws IOException {
        int fileId = http.intParam("images", 0);
        if (fileId < 1 || fileId > uploads.size()) {
            http.json(refuse("请先上传图片"));
            return;
        }
        Map<String, Object> file = uploads.get(fileId - 1);
        Share s = new Share();
        s.id = shares.isEmpty() ? 1 : shares.get(shares.size() - 1).id + 1;
        s.userId = me.id;
        s.title = http.param("share_title");
        s.location = http.param("location");
        s.lon = http.doubleParam("lon");
        s.lat = http.doubleParam("lat");
        // The image store's url is the saved path; the share's picture is served from the file host.
        s.img = FILES + String.valueOf(file.get("uf_src")).replaceFirst("^https?://[^/]*", "");
        s.width = number(file.get("uf_width"));
        s.height = number(file.get("uf_height"));
        s.date = now();
        for (String id : http.param("labels").split(","))
            if (id.matches("\\d+") && labels.containsKey(Integer.parseInt(id)))
                s.labels.add(Integer.parseInt(id));
        shares.add(s);
        http.json(ok("id", String.valueOf(s.id)));
    }

    private static int number(Object value) {
        try {
            return Math.max(1, (int) Double.parseDouble(String.valueOf(value)));
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    private void commentList(Http http, User me) throws IOException {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Comment c : comments) {
            if (c.shareId != http.intParam("id", -1))
                continue;
            User u = userById(c.userId);
            Comment to = null;
            for (Comment other : comments)
                if (other.id == c.replyId)
                    to = other;
            list.add(map("comment_id", String.valueOf(c.id), "comment_username", u.shown(), "comment_user_ico", u.ico,
                    "comment_contents", c.text, "comment_likes", likeCount(1, c.id), "comment_date", String.valueOf(c.date),
                    "comment_reply_id", String.valueOf(c.replyId), "comment_reply_for", to == null ? "" : userById(to.userId).shown(),
                    "comment_is_like", liked(me, 1, c.id)));
        }
        http.json(page(http, list, 30));
    }

    private void addComment(Http http, User me) throws IOException {
        Share s = share(http.intParam("id", -1));
        String text = http.param("comment_contents");
        if (s == null || text.isEmpty()) {
            http.json(refuse(s == null ? "该分享已删除" : "评论内容不能为空"));
            return;
        }
        Comment c = new Comment();
        c.id = comments.size() + 1;
        c.shareId = s.id;
        c.userId = me.id;
        c.replyId = http.intParam("reply_id", 0);
        c.text = text;
        c.date = now();
        comments.add(c);
        notify(s, me, "评论@#@" + text);
        http.json(ok("id", String.valueOf(c.id)));
    }

    /** The image store: a form upload with policy and signature; the file is kept under the policy's save-key. */
    private void upload(Http http) throws IOException {
        String policy = http.param("policy");
        byte[] file = http.files.get("file");
        // Only the signature is checked here: the bucket named in the policy is never compared
        // with the request, and other policy limits are not enforced, whereas UPYUN checks them.
        if (!Captcha.md5((policy + "&" + formSecret).getBytes(StandardCharsets.UTF_8)).equals(http.param("signature"))) {
            http.json(map("code", 401, "message", "form signature error"));
            return;
        }
        String json = new String(Base64.getDecoder().decode(policy), StandardCharsets.UTF_8);
        // The save-key is used exactly as written, so placeholders such as {year} or {random32},
        // which UPYUN expands when it builds the stored path, stay literal in this stub.
        String saveKey = json.replaceFirst("(?s).*\"save-key\"\\s*:\\s*\"([^\"]*)\".*", "$1").replace("\\/", "/");
        long expiration = Long.parseLong(json.replaceFirst("(?s).*\"expiration\"\\s*:\\s*\"?(\\d+).*", "$1"));
        if (expiration < now() || file == null || saveKey.equals(json)) {
            http.json(map("code", 403, "message", file == null ? "no file" : "policy expired or without save-key"));
            return;
        }
        stored.put(saveKey, file);
        int[] size = Captcha.size(file);
        http.json(map("code", 200, "message", "ok", "url", saveKey, "file_size", String.valueOf(file.length),
                "sign", Captcha.md5(file), "image-width", String.valueOf(size[0]), "image-height", String.valueOf(size[1])));
    }
}
