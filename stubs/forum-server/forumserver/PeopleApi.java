/*
 * Part of the stand-in for the forum's back-end (see ForumServer): profiles, follows, rankings,
 * levels, hospitals and certification.
 */
package forumserver;

import static forumserver.ForumServer.array;
import static forumserver.ForumServer.ok;
import static forumserver.ForumServer.page;
import static forumserver.ForumServer.refuse;

import forumserver.ForumServer.Api;
import forumserver.ForumServer.Json;
import forumserver.ForumServer.Req;
import forumserver.ForumServer.Result;
import forumserver.Store.Credit;
import forumserver.Store.Follow;
import forumserver.Store.Level;
import forumserver.Store.User;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * 关注与粉丝、用户搜索、等级与排行榜、金币与人气账目。
 */
final class PeopleApi {
    private final Store store;

    PeopleApi(Store store) {
        this.store = store;
    }

    void register(Map<String, Api> apis) {
        apis.put("addFollowByUid", this::follow);
        apis.put("deleteFollowByUid", this::unfollow);
        apis.put("getFollowByUid", r -> followList(r, true));
        apis.put("getFanByUid", r -> followList(r, false));
        apis.put("searchUsers", this::searchUsers);
        apis.put("getLevelsInfo", this::levels);
        apis.put("getLevelUser", this::levelUsers);
        apis.put("getPopularUser", r -> ranking(r, byPopularity()));
        apis.put("getFansUser", r -> ranking(r, byFans()));
        apis.put("getprofessor", this::professors);
        apis.put("getcoin", this::coin);
        apis.put("getUserCredit", this::ledger);
    }

    // ------------------------------------------------------------------ follows

    /** uid follows uid2; uid2 gets a notice (type 11). */
    private Result follow(Req r) {
        User u = store.needUser(r.str("uid"));
        User target = store.needUser(r.str("uid2"));
        if (u == target) {
            throw refuse("不能关注自己");
        }
        if (store.follows(u.id, target.id)) {
            throw refuse("您已关注该用户");
        }
        store.follow(u, target, Store.now());
        return ok("关注成功", null);
    }

    private Result unfollow(Req r) {
        User u = store.needUser(r.str("uid"));
        User target = store.needUser(r.str("uid2"));
        if (!store.follows.removeIf(f -> f.uid == u.id && f.uid2 == target.id)) {
            throw refuse("您尚未关注该用户");
        }
        return ok("已取消关注", null);
    }

    /**
     * The users uid follows (followuid set) or uid's fans (fansid set, followuid empty, so the
     * app opens the fan's profile); isfollowd = whether uid follows that member. Newest first.
     */
    private Result followList(Req r, boolean following) {
        int uid = Store.parseId(r.text("uid"));
        List<Follow> all = store.follows.stream()
                .filter(f -> following ? f.uid == uid : f.uid2 == uid)
                .sorted(Comparator.comparingLong((Follow f) -> -f.created))
                .collect(Collectors.toList());
        Json reply = new Json();
        List<Follow> page = page(all, r, 10, reply);
        List<JSONObject> rows = page.stream().map(f -> following
                ? store.memberJson(store.user(f.uid2), uid, String.valueOf(f.uid2), "")
                : store.memberJson(store.user(f.uid), uid, "", String.valueOf(f.uid)))
                .collect(Collectors.toList());
        return ok(reply.put("friends", array(rows)).obj());
    }

    /** Users whose nickname, real name or login name contains name (the search names no viewer). */
    private Result searchUsers(Req r) {
        String name = r.text("name").trim().toLowerCase();
        List<User> all = name.isEmpty() ? List.of() : store.realUsers().stream()
                .filter(u -> u.nickName.toLowerCase().contains(name) || u.realname.toLowerCase().contains(name)
                        || u.userName.toLowerCase().contains(name))
                .collect(Collectors.toList());
        Json reply = new Json();
        List<User> page = page(all, r, 20, reply);
        return ok(reply.put("users", array(page.stream()
                .map(u -> store.memberJson(u, 0, "", "")).collect(Collectors.toList()))).obj());
    }

    // ------------------------------------------------------------------ levels and rankings

    /** UserLevelParse reads a top-level "data" array; num = users now at that level. */
    private Result levels(Req r) {
        JSONArray rows = new JSONArray();
        List<User> users = store.realUsers();
        for (Level l : store.levels) {
            long num = users.stream().filter(u -> store.levelOf(u) == l).count();
            rows.put(new Json().put("name", l.name).put("memberid", l.memberid).put("num", (int) num)
                    .put("fans", String.valueOf(l.fans)).put("pop", String.valueOf(l.pop)).obj());
        }
        return ok(rows);
    }

    private Result levelUsers(Req r) {
        int memberid = r.num("level", -1);
        List<User> all = store.realUsers().stream()
                .filter(u -> {
                    Level l = store.levelOf(u);
                    return l != null && l.memberid == memberid;
                })
                .sorted(byPopularity()).collect(Collectors.toList());
        return rankList(all, r);
    }

    private Comparator<User> byPopularity() {
        return Comparator.comparingInt((User u) -> -u.popularity).thenComparingInt(u -> u.id);
    }

    private Comparator<User> byFans() {
        return Comparator.comparingInt((User u) -> -store.fans(u.id))
                .thenComparingInt(u -> -u.popularity).thenComparingInt(u -> u.id);
    }

    private Result ranking(Req r, Comparator<User> order) {
        return rankList(store.realUsers().stream().sorted(order).collect(Collectors.toList()), r);
    }

    private Result rankList(List<User> all, Req r) {
        Json reply = new Json();
        List<User> page = page(all, r, 20, reply);
        return ok(reply.put("users", array(page.stream().map(store::rankUser).collect(Collectors.toList()))).obj());
    }

    /** Certified users by fans; RankinListProfessorParse reads the array "user". */
    private Result professors(Req r) {
        List<User> all = store.realUsers().stream().filter(u -> u.certificated == 1)
                .sorted(byFans()).collect(Collectors.toList());
        Json reply = new Json();
        List<User> page = page(all, r, 20, reply);
        return ok(reply.put("user", array(page.stream().map(store::rankUser).collect(Collectors.toList()))).obj());
    }

    // ------------------------------------------------------------------ coins and popularity

    private Result coin(Req r) {
        User u = store.needUser(r.str("uid"));
        return ok(new Json().put("coin", u.coins).obj());
    }

    /** typeid 2 = popularity ledger; 1 (or anything else) = coin ledger. Newest first. */
    private Result ledger(Req r) {
        int uid = Store.parseId(r.text("uid"));
        int type = "2".equals(r.str("typeid")) ? Store.LEDGER_POPULARITY : Store.LEDGER_COIN;
        List<Credit> all = store.credits.stream().filter(c -> c.uid == uid && c.type == type)
                .sorted(Comparator.comparingLong((Credit c) -> -c.created).thenComparingInt(c -> -c.cid))
                .collect(Collectors.toList());
        Json reply = new Json();
        List<Credit> page = page(all, r, 20, reply);
        List<JSONObject> rows = page.stream().map(c -> new Json()
                .put("cid", c.cid)
                .put("credit", c.credit)
                .put("credit_now", c.creditNow)
                .put("ctype", c.ctype)
                .put("descrip", c.descrip)
                .put("content", c.content)
                .put("from_username", c.fromName)
                .put("from_uid", c.fromUid)
                .put("tid", c.tid)
                .put("created_time", c.created)
                .obj()).collect(Collectors.toList());
        return ok(reply.put("credits", array(rows)).obj());
    }
}
