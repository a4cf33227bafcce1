/*
 * Part of the stand-in for the forum's back-end (see ForumServer): loads the starting state from
 * seed.json.
 */
package forumserver;

import forumserver.Store.Forum;
import forumserver.Store.Hospital;
import forumserver.Store.Level;
import forumserver.Store.Post;
import forumserver.Store.Topic;
import forumserver.Store.User;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * Builds the starting state from seed.json. Times in the seed are "ago" = seconds before start.
 * Threads, follows, replies, likes, favourites and messages go through the store's own
 * operations, so the notices and ledger entries they cause exist from the start.
 */
final class Seed {
    private final Store store;
    private final JSONObject seed;
    private final long start = Store.now();

    Seed(Store store, JSONObject seed) {
        this.store = store;
        this.seed = seed;
    }

    void load() throws JSONException, IOException {
        JSONArray files = seed.getJSONArray("files");
        for (int i = 0; i < files.length(); i++) {
            String name = files.getString(i);
            store.storeFile(Store.resource("files/" + name), null, name);
        }
        loadForums(seed.getJSONArray("forums"));
        for (JSONObject l : objects("levels")) {
            Level level = new Level();
            level.memberid = l.getInt("memberid");
            level.name = l.getString("name");
            level.fans = l.getInt("fans");
            level.pop = l.getInt("pop");
            store.levels.add(level);
        }
        for (JSONObject h : objects("hospitals")) {
            Hospital hospital = new Hospital();
            hospital.id = h.getString("id");
            hospital.name = h.getString("name");
            hospital.province = h.getString("province");
            hospital.city = h.getString("city");
            hospital.county = h.getString("county");
            store.hospitals.add(hospital);
        }
        for (JSONObject j : objects("users")) {
            User u = new User();
            u.id = j.getInt("id");
            u.userName = j.getString("userName");
            u.password = j.optString("password");
            u.nickName = j.getString("nickName");
            u.realname = j.optString("realname");
            u.weixin = j.optString("weixin");
            u.group = j.optString("group", "10");
            u.province = j.optString("province");
            u.city = j.optString("city");
            u.hospital = j.optString("hospital");
            u.profile = j.optString("profile");
            u.icon = j.optString("icon").isEmpty() ? "" : ForumServer.FILE_PATH + j.getString("icon");
            u.regdate = start - j.optLong("ago");
            u.iconDate = String.valueOf(u.regdate);
            u.bindmobile = j.optString("bindmobile");
            u.certificated = j.optInt("certificated");
            store.users.put(u.id, u);
            if (j.optInt("coins") != 0) {
                store.credit(u, Store.LEDGER_COIN, j.getInt("coins"), "初始", "初始金币", "系统赠送", null, 0, u.regdate);
            }
            if (j.optInt("popularity") != 0) {
                store.credit(u, Store.LEDGER_POPULARITY, j.getInt("popularity"), "初始", "初始人气", "系统赠送", null, 0, u.regdate);
            }
        }
        for (JSONObject f : objects("follows")) {
            store.follow(user(f, "uid"), user(f, "uid2"), time(f));
        }
        for (JSONObject j : objects("threads")) {
            loadThread(j);
        }
        store.seenIds();
        for (JSONObject r : objects("replies")) {
            Topic t = store.topics.get(r.getInt("tid"));
            Post quoted = null;
            if (r.has("replyToFloor")) {
                quoted = store.repliesOf(t).stream()
                        .filter(p -> p.floor == r.optInt("replyToFloor")).findFirst().orElse(null);
            }
            store.reply(user(r, "uid"), t, r.getString("content"), quoted, time(r));
        }
        for (JSONObject l : objects("likes")) {
            Topic t = store.topics.get(l.getInt("tid"));
            Post p = !l.has("floor") ? null : store.repliesOf(t).stream()
                    .filter(x -> x.floor == l.optInt("floor")).findFirst().orElse(null);
            store.like(user(l, "uid"), t, p, time(l));
        }
        for (JSONObject f : objects("favs")) {
            store.fav(user(f, "uid"), store.topics.get(f.getInt("tid")), time(f));
        }
        for (JSONObject m : objects("messages")) {
            store.message(user(m, "from"), user(m, "to"), m.getString("content"),
                    m.optString("tid"), m.optString("title"), time(m)).read = m.optBoolean("read");
        }
    }

    private void loadForums(JSONArray parents) throws JSONException {
        for (int i = 0; i < parents.length(); i++) {
            JSONObject p = parents.getJSONObject(i);
            Forum parent = forum(p, null);
            store.forums.add(parent);
            JSONArray children = p.getJSONArray("child");
            for (int j = 0; j < children.length(); j++) {
                parent.children.add(forum(children.getJSONObject(j), parent));
            }
        }
    }

    private Forum forum(JSONObject j, Forum parent) throws JSONException {
        Forum f = new Forum();
        f.fid = j.getInt("fid");
        f.name = j.getString("forumname");
        f.type = j.optString("type");
        f.bulletin = j.optString("gonggao");
        f.parent = parent;
        store.forumById.put(f.fid, f);
        return f;
    }

    private void loadThread(JSONObject j) throws JSONException, IOException {
        Topic t = new Topic();
        t.tid = j.getInt("tid");
        t.fid = j.getInt("fid");
        t.authorId = j.getInt("uid");
        t.subject = j.getString("subject");
        t.content = j.getString("content");
        t.special = j.optString("special", "good");
        t.cost = j.optInt("cost");
        t.hits = j.optInt("hits");
        t.digest = j.optInt("digest");
        t.postdate = time(j);
        if (j.has("toppedDays")) {
            t.toppedUntil = start + j.getInt("toppedDays") * 86400L;
        }
        store.addTopic(t);
        JSONArray attach = j.optJSONArray("attach");
        for (int i = 0; attach != null && i < attach.length(); i++) {
            JSONObject a = attach.getJSONObject(i);
            String file = a.getString("file");
            Store.Attach at = store.attach(store.user(t.authorId), t.fid, a.optString("desc"), i + 1,
                    ForumServer.FILE_PATH + file, store.files.get(file).bytes, t.postdate);
            at.tid = t.tid;
        }
    }

    private User user(JSONObject j, String key) throws JSONException {
        return store.user(j.getInt(key));
    }

    private long time(JSONObject j) {
        return start - j.optLong("ago");
    }

    private Iterable<JSONObject> objects(String key) throws JSONException {
        JSONArray array = seed.getJSONArray(key);
        java.util.List<JSONObject> list = new java.util.ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getJSONObject(i));
        }
        return list;
    }
}
