// Part of the stand-in for the app's backend server (see Server).
package com.quatator.finance.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * In-memory state and endpoint logic of the stand-in backend (see Server): stands in for the app's
 * news/user backend and its service host (version, upload), plus WeChat's two OAuth calls. State
 * is loaded from the seed file and changed by the requests; nothing is written back.
 * Every method runs under the Server's lock on this object.
 */
final class Store {

    /** A business failure: becomes {"code": code, "msg": msg, "data": null}. */
    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** One request: its params (query + body), uploaded files, the token's user and the base URL. */
    static final class Req {
        final Map<String, String> params = new HashMap<>();
        final List<Upload> files = new ArrayList<>();
        JSONObject user;
        String token;
        String base;

        /** A param; absent, empty and the literal "null" all read as null. */
        String p(String name) {
            String v = params.get(name);
            return v == null || v.isEmpty() || v.equals("null") ? null : v;
        }

        int i(String name, int def) {
            String v = p(name);
            return v == null ? def : Integer.parseInt(v.trim());
        }
    }

    static final class Upload {
        final String name;
        final String type;
        final byte[] bytes;

        Upload(String name, String type, byte[] bytes) {
            this.name = name;
            this.type = type;
            this.bytes = bytes;
        }
    }

    /** The last SMS code issued per mobile, across all servers of this JVM (for tests). */
    static final Map<String, String> LAST_SMS = new ConcurrentHashMap<>();

    private final long loaded = now();
    private final JSONObject seed;
    private final Map<String, JSONObject> news = new LinkedHashMap<>();
    private final Map<String, JSONObject> projects = new LinkedHashMap<>();
    private final Map<Integer, JSONObject> alerts = new LinkedHashMap<>();
    private final Map<String, JSONObject> users = new LinkedHashMap<>();
    private final Map<String, JSONObject> newsTags = new LinkedHashMap<>();
    private final Map<String, String> projectTagNames = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, long[]> smsCodes = new HashMap<>();
    private final Map<String, Integer> searches = new HashMap<>();
    private final Map<String, String> qrBindings = new HashMap<>();
    private final Map<String, Upload> uploads = new HashMap<>();
    private final Set<String> usedWxCodes = new HashSet<>();
    private final Set<String> wxTokens = new HashSet<>();
    private final List<JSONObject> feedback = new ArrayList<>();
    private final Random random = new Random();

    Store(File seedFile) throws Exception {
        seed = JSON.parseObject(new String(Files.readAllBytes(seedFile.toPath()), StandardCharsets.UTF_8));
        for (JSONObject n : objects(seed.getJSONArray("news"))) {
            n.put("published_at", loaded - n.getLongValue("ago") * 60);
            news.put(n.getString("id"), n);
        }
        for (JSONObject p : objects(seed.getJSONArray("projects"))) {
            p.put("listed_at", loaded - p.getLongValue("listed") * 86400);
            projects.put(p.getString("id"), p);
        }
        long today = dayStart(loaded);
        for (JSONObject a : objects(seed.getJSONArray("alerts"))) {
            int day = a.getIntValue("day");
            long span = day == 0 ? loaded - today : 86400;
            a.put("published_at", today - day * 86400L + (long) (a.getDoubleValue("f") * span));
            alerts.put(a.getIntValue("id"), a);
        }
        for (JSONObject t : objects(seed.getJSONArray("newsTags"))) {
            newsTags.put(t.getString("id"), t);
        }
        for (JSONObject g : objects(seed.getJSONArray("filters"))) {
            for (JSONObject t : objects(g.getJSONArray("tags"))) {
                projectTagNames.put(t.getString("id"), t.getString("name"));
            }
        }
        for (JSONObject n : objects(seed.getJSONArray("notices"))) {
            n.put("created_at", loaded - n.getLongValue("ago") * 60);
        }
        for (JSONObject h : objects(seed.getJSONArray("hotwords"))) {
            searches.put(h.getString("word"), h.getIntValue("count"));
        }
        for (JSONObject u : objects(seed.getJSONArray("users"))) {
            double currency = 0;
            for (JSONObject e : objects(list(u, "meteoriteLog"))) {
                e.put("time", loaded - e.getLongValue("ago") * 60);
                e.remove("ago");
                currency += e.getDoubleValue("amount");
            }
            // Gravity entries show the change as count and the running total as status.
            int gravity = 0;
            List<JSONObject> log = objects(list(u, "gravityLog"));
            for (int i = log.size() - 1; i >= 0; i--) {
                gravity += log.get(i).getIntValue("count");
                log.get(i).put("status", gravity);
                log.get(i).put("time", loaded - log.get(i).getLongValue("ago") * 60);
                log.get(i).remove("ago");
            }
            u.put("currency", Math.round(currency * 100) / 100.0);
            u.put("gravitational", gravity);
            list(u, "collect");
            list(u, "follow");
            list(u, "actions");
            if (!u.containsKey("votes")) u.put("votes", new JSONObject());
            users.put(u.getString("id"), u);
        }
    }

    // ---- dispatch -----------------------------------------------------------------------------

    /** Runs the endpoint at path (after "/v2/") and returns its data; throws Fail on refusal. */
    Object call(String path, Req r) {
        switch (path) {
            case "news/Index": return newsIndex(r);
            case "ads/OtherAds": return slides(r);
            case "news/Detail": return newsDetail(r);
            case "useraction/CollectNews": return collect(r);
            case "user/CollectNewsList": return collectList(r);
            case "user/UserNewsList": return userNewsList(r);
            case "tag/NewsTag": return columns(r);
            case "tag/Detail": return tagDetail(r);
            case "alerts/Index": return alertsIndex(r);
            case "useraction/AlertVote": return vote(r);
            case "project/Index": return projectIndex(r);
            case "project/List": return projectList(r);
            case "project/UserFollowProject": return followedProjects(r);
            case "tag/ProjectFilter": return seed.getJSONArray("filters");
            case "project/Detail": return projectDetail(r);
            case "useraction/ProjectFollow": return follow(r);
            case "search/Index": return search(r);
            case "search/HotWords": return hotWords(r);
            case "login/SendSms": return sendSms(r);
            case "login/Login": return login(r);
            case "login/bindqruuid": return bindQr(r);
            case "user/author": return seed.getString("author_url");
            case "user/Index": return userOut(auth(r), r);
            case "user/MyCode": return myCode(r);
            case "user/MeteoriteLog": return page(objects(list(auth(r), "meteoriteLog")), r, 15);
            case "user/GravitationalLog": return page(objects(list(auth(r), "gravityLog")), r, 15);
            case "useraction/ModifyUserName": return modifyName(r);
            case "useraction/modifySign": return modifySign(r);
            case "useraction/ModifyPwd": return modifyPwd(r);
            case "useraction/ModifyAvatar": return modifyAvatar(r);
            case "useraction/WxBind": return wxBind(r);
            case "feedback/Add": return addFeedback(r);
            case "notice/NoticeList": return notices(r);
            case "aboutus/aboutus": return seed.getJSONArray("about");
            case "aboutus/UserAgreements": return seed.getJSONObject("agreement");
            case "aboutus/code": return seed.getJSONObject("rules");
            case "app/Version": return version(r);
            case "upload/DoUpload": return upload(r);
            default: throw new Fail(404, "接口不存在");
        }
    }

    /** The token's user, or the failure every login-only endpoint gives. */
    private JSONObject auth(Req r) {
        if (r.user == null) throw new Fail(401, "请先登录");
        return r.user;
    }

    /** The user a token stands for, or null. */
    JSONObject userOfToken(String token) {
        String id = token == null ? null : tokens.get(token);
        return id == null ? null : users.get(id);
    }

    // ---- news ---------------------------------------------------------------------------------

    private JSONObject newsIndex(Req r) {
        String tagId = r.p("tagId");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject n : newestNews()) {
            if (tagId == null || !Collections.disjoint(list(n, "tag"), split(tagId))) rows.add(n);
        }
        JSONObject data = page(newsItems(rows, r), r, 10);
        data.put("bg_ads", absAll(seed.getJSONObject("ad").clone(), r, "cover"));
        List<JSONObject> alertList = newestAlerts();
        if (!alertList.isEmpty()) data.put("last_alerts", alertOut(alertList.get(0), r));
        return data;
    }

    private JSONArray slides(Req r) {
        JSONArray out = new JSONArray();
        List<JSONObject> rows = objects(seed.getJSONArray("slides"));
        rows.sort(Comparator.comparingInt(s -> s.getIntValue("order")));
        for (JSONObject s : rows) {
            JSONObject o = s.clone();
            o.put("ads_attch", absAll(s.getJSONObject("ads_attch").clone(), r, "url"));
            out.add(o);
        }
        return out;
    }

    private JSONObject newsDetail(Req r) {
        JSONObject n = newsById(r.p("id"));
        n.put("browser_count", n.getIntValue("browser_count") + 1);
        if (r.user != null) act(r.user, "read");
        JSONObject o = newsItem(n, r);
        JSONObject author = users.get(n.getString("user_id"));
        o.put("user_id", n.getString("user_id"));
        o.put("user_name", author == null ? "" : author.getString("name"));
        o.put("avatar", author == null ? "" : abs(author.getString("avatar"), r));
        o.put("content", n.getString("content").replace("src=\"/", "src=\"" + r.base + "/"));
        o.put("markdown", "");
        o.put("browser_count", n.getIntValue("browser_count"));
        o.put("declare", seed.getString("declare"));
        o.put("share", seed.getJSONObject("share").getString("news") + n.getString("id"));
        o.put("collected", r.user != null && list(r.user, "collect").contains(n.getString("id")) ? 1 : 0);
        for (String k : new String[]{"source_name", "source_title", "source_author"}) {
            o.put(k, n.getString(k) == null ? "" : n.getString(k));
        }
        o.put("ads", absAll(seed.getJSONObject("ad").clone(), r, "cover"));
        JSONObject project = projects.get(n.getString("project"));
        if (project != null) o.put("project", projectItem(project, r));
        List<JSONObject> related = new ArrayList<>();
        for (JSONObject other : newestNews()) {
            if (other != n && related.size() < 5 && !Collections.disjoint(list(other, "tag"), list(n, "tag"))) related.add(other);
        }
        o.put("relate", newsItems(related, r));
        return o;
    }

    private Object collect(Req r) {
        JSONObject u = auth(r);
        toggle(u, "collect", newsById(r.p("newsId")).getString("id"));
        return null;
    }

    /** Adds the id to the user's list (first, counting the action) or takes it out again. */
    private void toggle(JSONObject u, String key, String id) {
        JSONArray ids = list(u, key);
        if (!ids.remove(id)) {
            ids.add(0, id);
            act(u, key);
        }
    }

    private JSONObject collectList(Req r) {
        List<JSONObject> rows = new ArrayList<>();
        for (Object id : list(auth(r), "collect")) rows.add(news.get(id));
        return page(newsItems(rows, r), r, 10);
    }

    private JSONObject userNewsList(Req r) {
        String who = r.p("toUserId") != null ? r.p("toUserId") : auth(r).getString("id");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject n : newestNews()) {
            if (who.equals(n.getString("user_id"))) rows.add(n);
        }
        return page(newsItems(rows, r), r, 10);
    }

    private JSONObject columns(Req r) {
        List<JSONObject> tags = new ArrayList<>(newsTags.values());
        JSONObject o = new JSONObject(true);
        o.put("news_tag", tags.subList(0, Math.min(tags.size(), r.i("limit", tags.size()))));
        return o;
    }

    private JSONObject tagDetail(Req r) {
        JSONObject tag = newsTags.get(r.p("id"));
        if (tag == null) throw new Fail(404, "标签不存在");
        List<JSONObject> rows = new ArrayList<>();
        JSONArray projectList = new JSONArray();
        Set<String> seen = new HashSet<>();
        for (JSONObject n : newestNews()) {
            if (!list(n, "tag").contains(tag.getString("id"))) continue;
            rows.add(n);
            JSONObject p = projects.get(n.getString("project"));
            if (p != null && seen.add(p.getString("id"))) projectList.add(projectItem(p, r));
        }
        JSONObject o = new JSONObject(true);
        o.put("tagInfo", tag);
        o.put("newsList", newsItems(rows, r));
        o.put("projectList", projectList);
        return o;
    }

    private JSONObject newsById(String id) {
        JSONObject n = id == null ? null : news.get(id);
        if (n == null) throw new Fail(404, "新闻不存在");
        return n;
    }

    private List<JSONObject> newestNews() {
        List<JSONObject> rows = new ArrayList<>(news.values());
        rows.sort(Comparator.comparingLong((JSONObject n) -> n.getLongValue("published_at")).reversed());
        return rows;
    }

    private List<JSONObject> newsItems(List<JSONObject> rows, Req r) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject n : rows) out.add(newsItem(n, r));
        return out;
    }

    private JSONObject newsItem(JSONObject n, Req r) {
        JSONObject o = new JSONObject(true);
        o.put("id", n.getString("id"));
        o.put("title", n.getString("title"));
        o.put("type", n.getIntValue("type"));
        o.put("cover", r.base + "/img/news-" + n.getString("id") + ".png");
        o.put("published_at", n.getLongValue("published_at"));
        o.put("source_type", n.getIntValue("source_type"));
        o.put("exclusive", n.getIntValue("exclusive"));
        o.put("time_s", timeText(n.getLongValue("published_at")));
        JSONArray tags = new JSONArray();
        for (Object id : list(n, "tag")) tags.add(newsTags.get(id));
        o.put("tag", tags);
        return o;
    }

    // ---- alerts -------------------------------------------------------------------------------

    private JSONObject alertsIndex(Req r) {
        long start = r.p("startTime") == null ? 0 : Long.parseLong(r.p("startTime"));
        long end = r.p("endTime") == null ? Long.MAX_VALUE : Long.parseLong(r.p("endTime"));
        if (start > 100000000000L) start /= 1000;   // the calendar may give milliseconds
        if (end > 100000000000L && end != Long.MAX_VALUE) end /= 1000;
        List<JSONObject> rows = new ArrayList<>();
        int todayCount = 0;
        for (JSONObject a : newestAlerts()) {
            long t = a.getLongValue("published_at");
            if (t >= start && t <= end) rows.add(alertOut(a, r));
            if (t >= dayStart(now())) todayCount++;
        }
        JSONObject data = page(rows, r, 20);
        data.put("refreshCount", todayCount);
        return data;
    }

    private Object vote(Req r) {
        JSONObject u = auth(r);
        String method = r.p("method");
        JSONObject a = r.p("id") == null ? null : alerts.get(r.i("id", 0));
        if (a == null) throw new Fail(404, "快讯不存在");
        if (!"bull".equals(method) && !"bear".equals(method)) throw new Fail(400, "投票类型错误");
        JSONObject votes = u.getJSONObject("votes");
        String key = a.getString("id");
        String old = votes.getString(key);
        if (old != null) a.put(old, a.getIntValue(old) - 1);
        if (method.equals(old)) {
            votes.remove(key);
        } else {
            votes.put(key, method);
            a.put(method, a.getIntValue(method) + 1);
            act(u, "vote");
        }
        return null;
    }

    private List<JSONObject> newestAlerts() {
        List<JSONObject> rows = new ArrayList<>(alerts.values());
        rows.sort(Comparator.comparingLong((JSONObject a) -> a.getLongValue("published_at")).reversed());
        return rows;
    }

    private JSONObject alertOut(JSONObject a, Req r) {
        JSONObject o = new JSONObject(true);
        for (String k : new String[]{"id", "content", "published_at", "grade", "bull", "bear", "share_count", "browser_count"}) {
            o.put(k, a.get(k) == null ? 0 : a.get(k));
        }
        o.put("cover", a.getString("cover") == null ? "" : abs(a.getString("cover"), r));
        String vote = r.user == null ? null : r.user.getJSONObject("votes").getString(a.getString("id"));
        o.put("support", "bull".equals(vote) ? 1 : 0);
        o.put("oppose", "bear".equals(vote) ? 1 : 0);
        return o;
    }

    // ---- projects -----------------------------------------------------------------------------

    private JSONObject projectIndex(Req r) {
        List<JSONObject> all = new ArrayList<>(projects.values());
        double cap = 0, weighted = 0;
        for (JSONObject p : all) {
            cap += number(p, "marketcap");
            weighted += number(p, "marketcap") * number(p, "change");
        }
        JSONObject totals = new JSONObject(true);
        totals.put("totalAmount", String.valueOf(all.size()));
        totals.put("totalValueAmount", String.format("%.2f亿", cap / 1e8));
        totals.put("exchangeAmount", seed.getJSONObject("market").getString("exchangeAmount"));
        totals.put("exchanged24Amount", seed.getJSONObject("market").getString("exchanged24Amount"));
        totals.put("downup", cap == 0 ? 0 : Math.round(weighted / cap * 100) / 100.0);
        List<JSONObject> recommends = new ArrayList<>();
        for (JSONObject p : all) {
            if (p.getIntValue("recommend") == 1) recommends.add(p);
        }
        List<JSONObject> newest = new ArrayList<>(all);
        newest.sort(Comparator.comparingLong((JSONObject p) -> p.getLongValue("listed_at")).reversed());
        JSONObject data = page(new ArrayList<JSONObject>(), r, 10);
        data.put("projectAll", totals);
        data.put("recommends", projectItems(recommends, r));
        data.put("projects", projectItems(newest.subList(0, Math.min(5, newest.size())), r));
        data.put("up_list", projectItems(top(all, "change", true), r));
        data.put("down_list", projectItems(top(all, "change", false), r));
        data.put("gradeList", projectItems(top(all, "grade", true), r));
        return data;
    }

    private JSONObject projectList(Req r) {
        String tagId = r.p("tagId");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject p : projects.values()) {
            if (tagId == null || list(p, "tag").containsAll(split(tagId))) rows.add(p);
        }
        int sort = r.i("sort", 1);
        final String key = sort <= 2 ? "marketcap" : sort <= 4 ? "price" : "grade";
        Comparator<JSONObject> byKey = Comparator.comparingDouble(p -> number(p, key));
        rows.sort(sort % 2 == 1 ? byKey.reversed() : byKey);
        return page(projectItems(rows, r), r, 10);
    }

    private JSONObject followedProjects(Req r) {
        List<JSONObject> rows = new ArrayList<>();
        for (Object id : list(auth(r), "follow")) rows.add(projects.get(id));
        return page(projectItems(rows, r), r, rows.size());
    }

    private JSONObject projectDetail(Req r) {
        JSONObject p = projectById(r.p("id"));
        JSONObject o = projectItem(p, r);
        o.put("share", seed.getJSONObject("share").getString("project") + p.getString("id"));
        o.put("detail", p.getJSONArray("detail"));
        JSONArray founders = new JSONArray();
        for (JSONObject f : objects(p.getJSONArray("founder"))) founders.add(absAll(f.clone(), r, "avatar"));
        o.put("founder", founders);
        o.put("history", p.getJSONArray("history"));
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject n : newestNews()) {
            if (p.getString("id").equals(n.getString("project"))) rows.add(n);
        }
        o.put("news", newsItems(rows, r));
        return o;
    }

    private Object follow(Req r) {
        JSONObject u = auth(r);
        toggle(u, "follow", projectById(r.p("projectId")).getString("id"));
        return null;
    }

    private JSONObject projectById(String id) {
        JSONObject p = id == null ? null : projects.get(id);
        if (p == null) throw new Fail(404, "项目不存在");
        return p;
    }

    private List<JSONObject> top(List<JSONObject> all, final String key, boolean desc) {
        List<JSONObject> rows = new ArrayList<>(all);
        Comparator<JSONObject> byKey = Comparator.comparingDouble(p -> number(p, key));
        rows.sort(desc ? byKey.reversed() : byKey);
        return rows.subList(0, Math.min(10, rows.size()));
    }

    private List<JSONObject> projectItems(List<JSONObject> rows, Req r) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject p : rows) out.add(projectItem(p, r));
        return out;
    }

    private JSONObject projectItem(JSONObject p, Req r) {
        JSONObject o = new JSONObject(true);
        for (String k : new String[]{"id", "name", "short_name", "en_name", "price", "change", "change_money", "marketcap", "grade", "grade_comment"}) {
            o.put(k, p.get(k));
        }
        o.put("abbreviation", p.getString("short_name"));
        o.put("icon", r.base + "/img/project-" + p.getString("id") + ".png");
        o.put("chart", "");
        o.put("priority", p.getIntValue("recommend"));
        o.put("project_type", 0);
        o.put("followed", r.user != null && list(r.user, "follow").contains(p.getString("id")) ? 1 : 0);
        JSONArray tags = new JSONArray();
        for (Object id : list(p, "tag")) {
            JSONObject t = new JSONObject(true);
            t.put("tagId", id);
            t.put("tagName", projectTagNames.get(id));
            tags.add(t);
        }
        o.put("tag", tags);
        return o;
    }

    // ---- search -------------------------------------------------------------------------------

    private JSONObject search(Req r) {
        String keyword = r.p("keyword") == null ? "" : r.p("keyword").trim();
        if (keyword.isEmpty()) throw new Fail(400, "请输入搜索关键词");
        searches.put(keyword, searches.containsKey(keyword) ? searches.get(keyword) + 1 : 1);
        String q = keyword.toLowerCase();
        List<JSONObject> newsRows = new ArrayList<>(), alertRows = new ArrayList<>(), projectRows = new ArrayList<>(), authorRows = new ArrayList<>();
        for (JSONObject n : newestNews()) {
            if (has(q, n.getString("title"), n.getString("content"))) newsRows.add(hit(n.getIntValue("id"), n.getString("title"), n.getLongValue("published_at"), 0));
        }
        for (JSONObject a : newestAlerts()) {
            if (has(q, a.getString("content"))) alertRows.add(hit(a.getIntValue("id"), a.getString("content"), a.getLongValue("published_at"), 1));
        }
        for (JSONObject p : projects.values()) {
            if (has(q, p.getString("name"), p.getString("short_name"), p.getString("en_name"))) projectRows.add(hit(p.getIntValue("id"), p.getString("name"), p.getLongValue("listed_at"), 2));
        }
        for (JSONObject u : users.values()) {
            if (has(q, u.getString("name"))) authorRows.add(hit(u.getIntValue("id"), u.getString("name"), 0, 3));
        }
        JSONObject o = new JSONObject(true);
        o.put("news", pageOf(newsRows, r));
        o.put("alerts", pageOf(alertRows, r));
        o.put("projects", pageOf(projectRows, r));
        o.put("authors", pageOf(authorRows, r));
        return o;
    }

    private JSONObject hotWords(Req r) {
        List<Map.Entry<String, Integer>> rows = new ArrayList<>(searches.entrySet());
        rows.sort((a, b) -> b.getValue() - a.getValue());
        JSONArray words = new JSONArray();
        for (Map.Entry<String, Integer> e : rows.subList(0, Math.min(rows.size(), r.i("limit", 10)))) {
            words.add(new JSONObject().fluentPut("word", e.getKey()));
        }
        return new JSONObject().fluentPut("hotwords", words);
    }

    private static boolean has(String q, String... texts) {
        for (String t : texts) {
            if (t != null && t.toLowerCase().contains(q)) return true;
        }
        return false;
    }

    private static JSONObject hit(int id, String title, long time, int type) {
        JSONObject o = new JSONObject(true);
        o.put("id", id);
        o.put("title", title);
        o.put("published_at", time);
        o.put("type", type);
        return o;
    }

    // ---- login and profile --------------------------------------------------------------------

    private Object sendSms(Req r) {
        String mobile = r.p("mobile");
        if (mobile == null || !mobile.matches("1\\d{10}")) throw new Fail(400, "手机号格式不正确");
        long[] last = smsCodes.get(mobile);
        if (last != null && now() - last[1] < 60) throw new Fail(429, "验证码发送太频繁，请" + (60 - (now() - last[1])) + "秒后再试");
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile, new long[]{Long.parseLong(code), now()});
        LAST_SMS.put(mobile, code);
        System.out.println("[sms] " + mobile + " 验证码 " + code + "，5分钟内有效");
        return null;
    }

    private JSONObject login(Req r) {
        String mobile = r.p("mobile");
        long[] sent = mobile == null ? null : smsCodes.get(mobile);
        if (sent == null || now() - sent[1] > 300 || !String.format("%06d", sent[0]).equals(r.p("code"))) {
            throw new Fail(400, "验证码错误");
        }
        smsCodes.remove(mobile);
        JSONObject u = null;
        for (JSONObject each : users.values()) {
            if (mobile.equals(each.getString("mobile"))) u = each;
        }
        if (u == null) {
            u = new JSONObject();
            u.put("id", String.valueOf(users.size() + 1));
            u.put("mobile", mobile);
            u.put("name", "用户" + mobile.substring(7));
            u.put("avatar", "/img/user-" + u.getString("id") + ".png");
            u.put("sign", "");
            u.put("activated", 1);
            u.put("currency", 0.0);
            u.put("gravitational", 0);
            u.put("votes", new JSONObject());
            users.put(u.getString("id"), u);
        }
        tokens.values().remove(u.getString("id"));
        r.token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(r.token, u.getString("id"));
        r.user = u;
        act(u, "login");
        return userOut(u, r);
    }

    private Object bindQr(Req r) {
        JSONObject u = auth(r);
        String uuid = r.p("qruuid") != null ? r.p("qruuid") : r.p("uuid");
        if (uuid == null) throw new Fail(400, "二维码无效");
        String bound = qrBindings.get(uuid);
        if (bound != null && !bound.equals(u.getString("id"))) throw new Fail(400, "二维码已被使用");
        qrBindings.put(uuid, u.getString("id"));
        return null;
    }

    private JSONObject myCode(Req r) {
        JSONObject u = auth(r);
        JSONArray tasks = new JSONArray();
        for (JSONObject t : objects(seed.getJSONArray("tasks"))) {
            JSONObject o = new JSONObject(true);
            for (String k : new String[]{"id", "type", "name", "max", "queue"}) o.put(k, t.get(k));
            o.put("accomplish", Math.min(t.getIntValue("max"), done(u, t)));
            o.put("url", abs(t.getString("url"), r));
            tasks.add(o);
        }
        JSONObject o = new JSONObject(true);
        o.put("user_info", userOut(u, r));
        o.put("task_list", tasks);
        return o;
    }

    private String modifyName(Req r) {
        JSONObject u = auth(r);
        String name = r.p("userName") == null ? "" : r.p("userName").trim();
        if (name.length() < 2 || name.length() > 16) throw new Fail(400, "昵称长度为2-16个字");
        for (JSONObject other : users.values()) {
            if (other != u && name.equals(other.getString("name"))) throw new Fail(400, "昵称已被使用");
        }
        u.put("name", name);
        return name;
    }

    private String modifySign(Req r) {
        String sign = r.p("newSign");
        if (sign == null || sign.trim().isEmpty()) throw new Fail(400, "个性签名不能为空");
        auth(r).put("sign", sign);
        return sign;
    }

    /** Users from SMS login have no password yet: the first call sets it, later ones check oldPwd. */
    private Object modifyPwd(Req r) {
        JSONObject u = auth(r);
        String newPwd = r.p("newPwd");
        if (newPwd == null || newPwd.length() < 6 || newPwd.length() > 16) throw new Fail(400, "密码长度为6-16位");
        if (u.getString("pwd") != null && !u.getString("pwd").equals(sha256(r.p("oldPwd")))) throw new Fail(400, "原密码错误");
        u.put("pwd", sha256(newPwd));
        return null;
    }

    private Object modifyAvatar(Req r) {
        JSONObject u = auth(r);
        String avatar = r.p("avatar");
        if (avatar == null || !avatar.startsWith("http")) throw new Fail(400, "头像地址无效");
        u.put("avatar", avatar);
        act(u, "avatar");
        return null;
    }

    private JSONObject wxBind(Req r) {
        JSONObject u = auth(r);
        String unionid = r.p("unionid");
        if (unionid == null) throw new Fail(400, "微信授权信息无效");
        for (JSONObject other : users.values()) {
            if (other != u && unionid.equals(other.getString("unionid"))) throw new Fail(400, "该微信已绑定其他账号");
        }
        if (!unionid.equals(u.getString("unionid"))) {
            u.put("unionid", unionid);
            u.put("wx_id", 1000 + Integer.parseInt(u.getString("id")));
            act(u, "wxbind");
        }
        u.put("wx_name", r.p("nickname") == null ? "微信用户" : r.p("nickname"));
        return new JSONObject().fluentPut("wx_name", u.getString("wx_name"));
    }

    private JSONObject userOut(JSONObject u, Req r) {
        JSONObject o = new JSONObject(true);
        for (String k : new String[]{"id", "name", "mobile", "sign", "wx_name"}) {
            o.put(k, u.getString(k) == null ? "" : u.getString(k));
        }
        o.put("avatar", abs(u.getString("avatar"), r));
        o.put("activated", u.getIntValue("activated"));
        o.put("wx_id", u.getIntValue("wx_id"));
        o.put("currency", u.getDoubleValue("currency"));
        o.put("uncollected_currency", u.getString("uncollected_currency") == null ? "0" : u.getString("uncollected_currency"));
        o.put("uncollected_currency_max", u.getString("uncollected_currency_max") == null ? "10" : u.getString("uncollected_currency_max"));
        o.put("gravitational", u.getIntValue("gravitational"));
        o.put("accessToken", r.token != null && u == r.user ? r.token : "");
        o.put("share", seed.getJSONObject("share").getString("app") + u.getString("id"));
        return o;
    }

    /** Records an action of a user; each task counting it grants its gravity while under its max. */
    private void act(JSONObject u, String action) {
        for (JSONObject t : objects(seed.getJSONArray("tasks"))) {
            if (action.equals(t.getString("action")) && done(u, t) < t.getIntValue("max")) {
                int reward = t.getIntValue("reward");
                u.put("gravitational", u.getIntValue("gravitational") + reward);
                JSONObject e = new JSONObject(true);
                e.put("status", u.getIntValue("gravitational"));
                e.put("count", reward);
                e.put("amount", 0);
                e.put("time", now());
                list(u, "gravityLog").add(0, e);
            }
        }
        list(u, "actions").add(new JSONObject().fluentPut("a", action).fluentPut("t", now()));
    }

    /** How often the user did the task's action: today for daily tasks (type 1), else ever. */
    private int done(JSONObject u, JSONObject t) {
        long from = t.getIntValue("type") == 1 ? dayStart(now()) : 0;
        int n = 0;
        for (JSONObject a : objects(list(u, "actions"))) {
            if (a.getString("a").equals(t.getString("action")) && a.getLongValue("t") >= from) n++;
        }
        return n;
    }

    // ---- misc ---------------------------------------------------------------------------------

    private Object addFeedback(Req r) {
        String type = r.p("type"), content = r.p("content"), contact = r.p("contact");
        if (type == null || !type.matches("[1-4]")) throw new Fail(400, "请选择反馈类型");
        if (content == null || content.replace(" ", "").length() < 10) throw new Fail(400, "反馈内容不能少于10个字");
        if (contact == null || contact.length() < 6) throw new Fail(400, "请填写正确的联系方式");
        JSONObject f = new JSONObject(true);
        f.putAll(r.params);
        f.remove("token");
        f.put("user_id", r.user == null ? null : r.user.getString("id"));
        f.put("created_at", now());
        feedback.add(f);
        System.out.println("[feedback] " + f.toJSONString());
        return null;
    }

    private JSONObject notices(Req r) {
        JSONObject types = seed.getJSONObject("noticeTypes");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject n : objects(seed.getJSONArray("notices"))) {
            String owner = n.getString("user_id");
            if (owner != null && (r.user == null || !owner.equals(r.user.getString("id")))) continue;
            JSONObject o = new JSONObject(true);
            for (String k : new String[]{"id", "title", "content", "type", "created_at"}) o.put(k, n.get(k));
            o.put("type_s", types.getString(n.getString("type")));
            rows.add(o);
        }
        rows.sort(Comparator.comparingLong((JSONObject n) -> n.getLongValue("created_at")).reversed());
        // The client sends the page but no limit: pages of 5.
        return page(rows, r, 5);
    }

    private JSONObject version(Req r) {
        int type = r.i("type", 1);
        for (JSONObject v : objects(seed.getJSONArray("version"))) {
            if (v.getIntValue("type") != type) continue;
            JSONObject o = new JSONObject(true);
            for (String k : new String[]{"id", "version", "description", "type", "have_code"}) o.put(k, v.get(k));
            o.put("location", r.base + "/apk/" + v.getString("apk"));
            o.put("size", String.format("%.2fM", Server.apk().length / 1048576.0));
            o.put("created_at", loaded - v.getLongValue("ago") * 60);
            return o;
        }
        throw new Fail(404, "暂无版本信息");
    }

    /** True when name is the APK file of some release. */
    boolean isApk(String name) {
        for (JSONObject v : objects(seed.getJSONArray("version"))) {
            if (name.equals(v.getString("apk"))) return true;
        }
        return false;
    }

    private JSONObject upload(Req r) {
        auth(r);
        if (r.files.isEmpty()) throw new Fail(400, "请选择要上传的图片");
        Upload f = r.files.get(0);
        String ext = f.name.contains(".") ? f.name.substring(f.name.lastIndexOf('.') + 1).toLowerCase() : "";
        if (!ext.matches("png|jpe?g|gif|webp|bmp")) {
            if (!f.type.startsWith("image/")) throw new Fail(400, "只能上传图片");
            ext = f.type.substring(6);
        }
        if (f.bytes.length > 5 * 1024 * 1024) throw new Fail(400, "图片不能超过5M");
        int id = uploads.size() + 1;
        String name = id + "." + ext;
        String type = f.type.startsWith("image/") ? f.type : "image/" + (ext.equals("jpg") ? "jpeg" : ext);
        uploads.put(name, new Upload(f.name, type, f.bytes));
        JSONObject o = new JSONObject(true);
        o.put("src", r.base + "/files/" + name);
        o.put("title", f.name);
        o.put("id", id);
        return o;
    }

    /** A stored upload by its served name, or null. */
    Upload uploaded(String name) {
        return uploads.get(name);
    }

    /** WeChat's OAuth calls, answered in WeChat's own format (no envelope). */
    JSONObject wechat(String path, Req r) {
        JSONObject wx = seed.getJSONObject("wechat");
        JSONObject o = new JSONObject(true);
        if (path.equals("/sns/oauth2/access_token")) {
            String code = r.p("code");
            // The stub ignores appid, secret and grant_type, which WeChat's real
            // /sns/oauth2/access_token requires and checks. Any code it has not seen before is
            // accepted, and codes never expire here. WeChat only accepts a code it issued, and
            // only for a short time. A repeated code gets 40163 and a missing one gets 40029.
            if (code == null || !usedWxCodes.add(code)) {
                return o.fluentPut("errcode", code == null ? 40029 : 40163).fluentPut("errmsg", code == null ? "invalid code" : "code been used");
            }
            String token = UUID.randomUUID().toString().replace("-", "");
            wxTokens.add(token);
            // Every exchange returns the same openid and unionid from the seed. WeChat gives
            // values that depend on the user who authorised. The tokens added to wxTokens are
            // never removed, so they stay valid for as long as the server runs, even though
            // expires_in says 7200 seconds.
            return o.fluentPut("access_token", token).fluentPut("expires_in", 7200).fluentPut("refresh_token", "r" + token)
                    .fluentPut("openid", wx.getString("openid")).fluentPut("scope", "snsapi_userinfo").fluentPut("unionid", wx.getString("unionid"));
        }
        if (path.equals("/sns/userinfo")) {
            // A token is accepted only if this server issued it and the openid matches the single
            // seeded openid. Any other openid gets 40001 here, even when the token is valid.
            if (!wxTokens.contains(r.p("access_token")) || !wx.getString("openid").equals(r.p("openid"))) {
                return o.fluentPut("errcode", 40001).fluentPut("errmsg", "invalid credential, access_token is invalid");
            }
            return o.fluentPut("openid", wx.getString("openid")).fluentPut("nickname", wx.getString("nickname")).fluentPut("sex", 1)
                    .fluentPut("province", "").fluentPut("city", "").fluentPut("country", "CN")
                    .fluentPut("headimgurl", abs(wx.getString("headimgurl"), r)).fluentPut("privilege", new JSONArray())
                    .fluentPut("unionid", wx.getString("unionid"));
        }
        // WeChat's own /sns/oauth2/refresh_token and /sns/auth are not handled here. They fall
        // through to this 40066 error, unlike WeChat, which serves both. So a refresh_token of the
        // form "r" plus the token can never be redeemed.
        return o.fluentPut("errcode", 40066).fluentPut("errmsg", "invalid url");
    }

    // ---- helpers ------------------------------------------------------------------------------

    /** The paging fields plus one page of rows (page 1-based, limit from the request or def). */
    private static JSONObject page(List<?> rows, Req r, int def) {
        int limit = Math.max(1, r.i("limit", Math.max(1, def)));
        int page = Math.max(1, r.i("page", 1));
        JSONObject o = new JSONObject(true);
        o.put("current_page", page);
        o.put("last_page", Math.max(1, (rows.size() + limit - 1) / limit));
        o.put("per_page", limit);
        o.put("total", rows.size());
        o.put("list", rows.subList(Math.min(rows.size(), (page - 1) * limit), Math.min(rows.size(), page * limit)));
        return o;
    }

    private static Object pageOf(List<JSONObject> rows, Req r) {
        return page(rows, r, 10).get("list");
    }

    /** Makes a seed path ("/img/...") an absolute URL of this server. */
    private static String abs(String path, Req r) {
        return path != null && path.startsWith("/") ? r.base + path : path;
    }

    private static JSONObject absAll(JSONObject o, Req r, String key) {
        o.put(key, abs(o.getString(key), r));
        return o;
    }

    /** The JSONArray under key, created empty when missing. */
    private static JSONArray list(JSONObject o, String key) {
        if (o.getJSONArray(key) == null) o.put(key, new JSONArray());
        return o.getJSONArray(key);
    }

    private static List<JSONObject> objects(JSONArray a) {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < a.size(); i++) out.add(a.getJSONObject(i));
        return out;
    }

    private static List<String> split(String ids) {
        List<String> out = new ArrayList<>();
        for (String s : ids.split(",")) {
            if (!s.trim().isEmpty()) out.add(s.trim());
        }
        return out;
    }

    private static double number(JSONObject o, String key) {
        return Double.parseDouble(o.getString(key));
    }

    private static String timeText(long t) {
        long ago = now() - t;
        if (ago < 60) return "刚刚";
        if (ago < 3600) return ago / 60 + "分钟前";
        if (ago < 86400) return ago / 3600 + "小时前";
        return new SimpleDateFormat("MM-dd HH:mm").format(new Date(t * 1000));
    }

    private static long dayStart(long t) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(t * 1000);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis() / 1000;
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static String sha256(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(String.valueOf(s).getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
