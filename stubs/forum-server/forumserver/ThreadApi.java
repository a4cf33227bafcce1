/*
 * Part of the stand-in for the forum's back-end (see ForumServer): forums, threads, replies,
 * likes, favourites, attachments, searches and coins.
 */
package forumserver;

import static forumserver.ForumServer.array;
import static forumserver.ForumServer.fail;
import static forumserver.ForumServer.ok;
import static forumserver.ForumServer.page;
import static forumserver.ForumServer.refuse;

import forumserver.ForumServer.Api;
import forumserver.ForumServer.Json;
import forumserver.ForumServer.Req;
import forumserver.ForumServer.Result;
import forumserver.Store.Attach;
import forumserver.Store.Fav;
import forumserver.Store.Forum;
import forumserver.Store.Post;
import forumserver.Store.StoredFile;
import forumserver.Store.Topic;
import forumserver.Store.User;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * 版块、帖子、跟帖、点赞、收藏、置顶/加精、图片附件与帖子搜索。
 */
final class ThreadApi {
    private final Store store;

    ThreadApi(Store store) {
        this.store = store;
    }

    void register(Map<String, Api> apis) {
        apis.put("getAllForum", this::allForum);
        apis.put("getThreadListByType", this::threadsByType);
        apis.put("getFriendThread", this::friendThreads);
        apis.put("searchThread", this::search);
        apis.put("getThreadByTid", this::detail);
        apis.put("getPostByTid", r -> replies(r, false));
        apis.put("getByTidAndUid", r -> replies(r, true));
        apis.put("postThread", this::postThread);
        apis.put("editThread", this::editThread);
        apis.put("updateThread", this::updateThread);
        apis.put("deleteThread", this::deleteThread);
        apis.put("sendpost", this::sendPost);
        apis.put("addlike", this::addLike);
        apis.put("addFav", this::addFav);
        apis.put("getFav", this::favourites);
        apis.put("delFav", this::delFav);
        apis.put("getThreadListByUid", this::threadsOfUser);
        apis.put("getPostByUid", this::repliesOfUser);
        apis.put("applyTop", this::applyTop);
        apis.put("applyDigest", this::applyDigest);
        apis.put("uploadAttach", this::uploadAttach);
        apis.put("insertAttach", this::insertAttach);
        apis.put("deleteAttach", this::deleteAttach);
    }

    // ------------------------------------------------------------------ forums and lists

    private Result allForum(Req r) {
        JSONArray parents = new JSONArray();
        for (Forum p : store.forums) {
            List<JSONObject> children = p.children.stream().map(this::forumJson).collect(Collectors.toList());
            parents.put(new Json(forumJson(p)).put("child", array(children)).obj());
        }
        return ok(new Json().put("count", store.forums.size()).put("forums", parents).obj());
    }

    private JSONObject forumJson(Forum f) {
        return new Json().put("type", f.type).put("fid", f.fid).put("forumname", f.name).obj();
    }

    /**
     * posttype = PostType.getValue(): 1 精华 (digest), 2 集赞 (special good), 3 悬赏 (reward),
     * 4 金币 (gold); anything else does not filter.
     */
    private static Predicate<Topic> typeFilter(String posttype) {
        String p = posttype == null ? "" : posttype.trim();
        switch (p) {
            case "1":
                return t -> t.digest == 1;
            case "2":
                return t -> t.special.equals("good");
            case "3":
                return t -> t.special.equals("reward");
            case "4":
                return t -> t.special.equals("gold");
            default:
                return t -> true;
        }
    }

    /** fid of a board, or of a parent = all its boards; absent = all. */
    private Predicate<Topic> forumFilter(String fid) {
        if (fid == null) {
            return t -> true;
        }
        Forum f = store.forumById.get(Store.parseId(fid));
        if (f == null) {
            return t -> false;
        }
        Set<Integer> fids = f.children.stream().map(c -> c.fid).collect(Collectors.toSet());
        fids.add(f.fid);
        return t -> fids.contains(t.fid);
    }

    private Result threadList(List<Topic> all, Req r) {
        Json reply = new Json();
        List<Topic> page = page(all, r, 20, reply);
        return ok(reply.put("threads", array(page.stream().map(store::threadSummary)
                .collect(Collectors.toList()))).obj());
    }

    private Result threadsByType(Req r) {
        return threadList(store.threads(forumFilter(r.str("fid")).and(typeFilter(r.str("posttype")))), r);
    }

    /**
     * 朋友圈 (fid 99). friendtype 1 = threads of the users uid follows and uid's own,
     * 2 = 听大家说, everyone's threads, 3 = 会诊, everyone's reward/gold threads; none = uid's own.
     */
    private Result friendThreads(Req r) {
        int uid = Store.parseId(r.text("uid"));
        String friendtype = r.text("friendtype");
        Predicate<Topic> filter;
        switch (friendtype) {
            case "1":
                filter = t -> t.authorId == uid || store.follows(uid, t.authorId);
                break;
            case "2":
                filter = t -> true;
                break;
            case "3":
                filter = t -> t.special.equals("reward") || t.special.equals("gold");
                break;
            default:
                filter = t -> t.authorId == uid;
                break;
        }
        return threadList(store.threads(filter), r);
    }

    /** Threads whose subject or content holds the keyword, of the posttype, in the forum fid. */
    private Result search(Req r) {
        String k = r.text("keyword").trim().toLowerCase();
        if (k.isEmpty()) {
            return threadList(new ArrayList<>(), r);
        }
        Predicate<Topic> match = t -> t.subject.toLowerCase().contains(k) || t.content.toLowerCase().contains(k);
        return threadList(store.threads(match.and(typeFilter(r.str("posttype"))).and(forumFilter(r.str("fid")))), r);
    }

    // ------------------------------------------------------------------ thread detail and replies

    /** PostDetailParse; each view counts a hit. */
    private Result detail(Req r) {
        Topic t = store.needTopic(r.str("tid"));
        int viewer = Store.parseId(r.text("uid"));
        t.hits++;
        User a = store.user(t.authorId);
        Forum forum = store.forumById.get(t.fid);
        String cantReason = t.digest == 1 ? "本帖已是精华帖"
                : t.digestApplied ? "已申请加精，请等待审核"
                : viewer != t.authorId ? "只有楼主可以申请加精" : "";
        List<JSONObject> attachList = attachmentsOf(t).stream().map(x -> new Json()
                .put("aid", x.aid).put("url", store.url(x.file)).put("desc", x.desc)
                .put("rank", x.rank).put("width", x.width).put("height", x.height).obj())
                .collect(Collectors.toList());
        JSONObject json = store.authorJson(a)
                .put("tid", t.tid)
                .put("fid", t.fid)
                .put("forumname", store.forumName(t.fid))
                .put("subject", t.subject)
                .put("content", t.content)
                .put("uid", String.valueOf(a.id))
                .put("group", a.group)
                .put("hospital", a.hospital)
                .put("certificated", a.certificated)
                .put("isfav", store.faved(viewer, t) ? 1 : 0)
                .put("islike", t.likes.contains(viewer) ? 1 : 0)
                .put("cantdigest", cantReason.isEmpty() ? 0 : 1)
                .put("cantdigestreason", cantReason)
                .put("postdate", t.postdate)
                .put("hits", t.hits)
                .put("like_count", t.likes.size())
                .put("replies", store.repliesOf(t).size())
                .put("fav_count", store.favCount(t))
                .put("forward_count", 0)
                .put("digest", t.digest)
                .put("topped", store.topped(t) ? 1 : 0)
                .put("like_limit", 0)
                .put("cost", t.cost)
                .put("costed", t.costed)
                .put("special", t.special)
                .put("forwardurl", store.host + ForumServer.API_PATH + "getThreadByTid?tid=" + t.tid)
                .put("gonggao", forum == null ? "" : forum.bulletin)
                .put("iconflag", store.iconflag(t))
                .put("attachlist", array(attachList))
                .obj();
        return ok(json);
    }

    private List<Attach> attachmentsOf(Topic t) {
        return store.attaches.values().stream().filter(x -> x.tid == t.tid)
                .sorted(Comparator.comparingInt((Attach x) -> x.rank).thenComparingInt(x -> x.aid))
                .collect(Collectors.toList());
    }

    /**
     * Replies of a thread by floor; onlyAuthor = getByTidAndUid, whose uid is the author whose
     * replies are wanted.
     */
    private Result replies(Req r, boolean onlyAuthor) {
        Topic t = store.topics.get(Store.parseId(r.text("tid")));
        List<Post> all = t == null ? new ArrayList<>() : store.repliesOf(t);
        if (onlyAuthor) {
            int uid = Store.parseId(r.text("uid"));
            all.removeIf(p -> p.authorId != uid);
        }
        all.sort(Comparator.comparingInt(p -> p.floor));
        Json reply = new Json();
        List<Post> page = page(all, r, 20, reply);
        return ok(reply.put("posts", array(page.stream().map(store::replyJson)
                .collect(Collectors.toList()))).obj());
    }

    // ------------------------------------------------------------------ writing threads

    /** special good | reward | gold; a reward (cost coins) is taken from the author at once. */
    private Result postThread(Req r) {
        User u = store.needUser(r.str("uid"));
        Forum forum = store.forumById.get(Store.parseId(r.text("fid")));
        if (forum == null || forum.parent == null || forum.fid == Store.FRIEND_FORUM) {
            throw fail("请选择发帖的版块");
        }
        String subject = r.text("subject").trim();
        if (subject.isEmpty()) {
            throw refuse("标题不能为空");
        }
        String special = r.text("special");
        if (!special.equals("reward") && !special.equals("gold")) {
            special = "good";
        }
        int cost = special.equals("good") ? 0 : r.num("cost", 0);
        if (!special.equals("good") && cost <= 0) {
            throw refuse("请设置悬赏金币");
        }
        if (cost > u.coins) {
            throw refuse("金币不足，当前金币：" + u.coins);
        }
        Topic t = new Topic();
        t.tid = store.newTopicId();
        t.fid = forum.fid;
        t.authorId = u.id;
        t.subject = subject;
        t.content = r.text("content");
        t.special = special;
        t.cost = cost;
        t.ip = r.text("ip");
        t.postdate = Store.now();
        store.addTopic(t);
        return tidReply("发布帖子成功", t);
    }

    /** The reply of the writing APIs (SendPostThreadParse / EditParse read tid). */
    private static Result tidReply(String message, Topic t) {
        return ok(message, new Json().put("tid", String.valueOf(t.tid)).obj());
    }

    private Result editThread(Req r) {
        Topic t = store.needTopic(r.str("tid"));
        String subject = r.text("subject").trim();
        if (subject.isEmpty()) {
            throw refuse("标题不能为空");
        }
        t.subject = subject;
        t.content = r.text("content");
        return tidReply("帖子修改成功", t);
    }

    /** 添加更新：the text is appended to the thread as a supplement. */
    private Result updateThread(Req r) {
        Topic t = store.needTopic(r.str("tid"));
        String content = r.text("content").trim();
        if (content.isEmpty()) {
            throw refuse("更新内容不能为空");
        }
        t.content = t.content + "\n\n【补充】" + content;
        return tidReply("帖子更新成功", t);
    }

    /**
     * Only the author may delete (the app offers it to the author only); replies, favourites,
     * pictures and notices of the thread go too.
     */
    private Result deleteThread(Req r) {
        Topic t = store.needTopic(r.str("tid"));
        User u = store.needUser(r.str("uid"));
        if (u.id != t.authorId) {
            throw refuse("只能删除自己的帖子");
        }
        store.topics.remove(t.tid);
        store.posts.values().removeIf(p -> p.tid == t.tid);
        store.favs.removeIf(f -> f.tid == t.tid);
        store.attaches.values().removeIf(a -> a.tid == t.tid);
        store.notices.removeIf(n -> n.tid == t.tid);
        return ok("帖子已删除", null);
    }

    /** A reply; with pid (and floor) it answers that floor. The reply is answered in full. */
    private Result sendPost(Req r) {
        User u = store.needUser(r.str("uid"));
        Topic t = store.needTopic(r.str("tid"));
        String content = r.text("content").trim();
        if (content.isEmpty()) {
            throw refuse("回复内容不能为空");
        }
        Post quoted = store.posts.get(Store.parseId(r.text("pid")));
        if (quoted != null && quoted.tid != t.tid) {
            quoted = null;
        }
        Post p = store.reply(u, t, content, quoted, Store.now());
        return ok("回复成功", store.replyJson(p));
    }

    /** typeid 1: tid is a thread; typeid 2: tid is the pid of a reply. */
    private Result addLike(Req r) {
        User u = store.needUser(r.str("uid"));
        Topic t;
        Post p = null;
        if ("2".equals(r.str("typeid"))) {
            p = store.posts.get(Store.parseId(r.text("tid")));
            if (p == null) {
                throw fail("该回复不存在或已被删除");
            }
            t = store.topics.get(p.tid);
        } else {
            t = store.needTopic(r.str("tid"));
        }
        store.like(u, t, p, Store.now());
        return ok("点赞成功", null);
    }

    // ------------------------------------------------------------------ favourites and zone

    private Result addFav(Req r) {
        User u = store.needUser(r.str("uid"));
        Topic t = store.needTopic(r.str("tid"));
        if (store.faved(u.id, t)) {
            throw refuse("您已收藏过该帖子");
        }
        store.fav(u, t, Store.now());
        return ok("收藏成功", null);
    }

    private Result favourites(Req r) {
        int uid = Store.parseId(r.text("uid"));
        List<Fav> all = store.favs.stream().filter(f -> f.uid == uid && store.topics.containsKey(f.tid))
                .sorted(Comparator.comparingLong((Fav f) -> -f.created).thenComparingInt(f -> -f.logid))
                .collect(Collectors.toList());
        Json reply = new Json();
        List<Fav> page = page(all, r, 20, reply);
        return ok(reply.put("threads", array(page.stream()
                .map(f -> store.zoneThread(store.topics.get(f.tid), f)).collect(Collectors.toList()))).obj());
    }

    private Result delFav(Req r) {
        int logid = Store.parseId(r.text("logid"));
        int uid = Store.parseId(r.text("uid"));
        Fav fav = store.favs.stream().filter(f -> f.logid == logid).findFirst().orElse(null);
        if (fav == null || fav.uid != uid) {
            throw refuse("该收藏不存在");
        }
        store.favs.remove(fav);
        return ok("已取消收藏", null);
    }

    private Result threadsOfUser(Req r) {
        int uid = Store.parseId(r.text("userid"));
        List<Topic> all = store.topics.values().stream().filter(t -> t.authorId == uid)
                .sorted(Comparator.comparingLong((Topic t) -> -t.postdate).thenComparingInt(t -> -t.tid))
                .collect(Collectors.toList());
        Json reply = new Json();
        List<Topic> page = page(all, r, 20, reply);
        return ok(reply.put("threads", array(page.stream().map(t -> store.zoneThread(t, null))
                .collect(Collectors.toList()))).obj());
    }

    /** Replies written by uid, newest first. */
    private Result repliesOfUser(Req r) {
        int uid = Store.parseId(r.text("uid"));
        List<Post> all = store.posts.values().stream().filter(p -> p.authorId == uid)
                .sorted(Comparator.comparingLong((Post p) -> -p.postdate).thenComparingInt(p -> -p.pid))
                .collect(Collectors.toList());
        Json reply = new Json();
        List<Post> page = page(all, r, 20, reply);
        List<JSONObject> rows = new ArrayList<>();
        for (Post p : page) {
            Topic t = store.topics.get(p.tid);
            rows.add(new Json()
                    .put("fid", t.fid)
                    .put("pid", p.pid)
                    .put("tid", t.tid)
                    .put("subject", t.subject)
                    .put("replycontent", p.content)
                    .put("tname", store.forumName(t.fid))
                    .put("hits", String.valueOf(t.hits))
                    .put("like_count", p.likes.size())
                    .put("replies", store.repliesOf(t).size())
                    .put("postdate", p.postdate)
                    .obj());
        }
        return ok(reply.put("posts", array(rows)).obj());
    }

    // ------------------------------------------------------------------ top and digest

    /** The thread's author pays cost coins; the thread stays on top for day days. */
    private Result applyTop(Req r) {
        Topic t = store.needTopic(r.str("tid"));
        User author = store.user(t.authorId);
        int days = r.num("day", 7);
        int cost = r.num("cost", 500);
        if (store.topped(t)) {
            throw refuse("该帖子已经置顶");
        }
        if (days <= 0 || cost < 0) {
            throw fail("置顶参数有误");
        }
        if (author.coins < cost) {
            throw refuse("金币不足，置顶需要" + cost + "金币");
        }
        long now = Store.now();
        t.toppedUntil = now + days * 86400L;
        store.credit(author, Store.LEDGER_COIN, -cost, "置顶", "购买置顶" + days + "天", "购买置顶", null, t.tid, now);
        return ok("置顶成功，有效期" + days + "天", null);
    }

    /** Records the application; an administrator decides (no API for that), so digest stays. */
    private Result applyDigest(Req r) {
        Topic t = store.needTopic(r.str("tid"));
        if (t.digest == 1) {
            throw refuse("本帖已是精华帖");
        }
        if (t.digestApplied) {
            throw refuse("已申请加精，请等待审核");
        }
        t.digestApplied = true;
        return ok("加精申请已提交，请等待审核", null);
    }

    // ------------------------------------------------------------------ attachments

    /** Stores a picture as an attachment not yet bound to a thread (insertAttach binds it). */
    private Result uploadAttach(Req r) {
        User u = store.needUser(r.str("uid"));
        StoredFile file = r.file();
        String path = store.storeFile(file.bytes, file.type, null);
        Attach a = store.attach(u, r.num("fid", 0), r.text("desc"), r.num("rank", 1), path, file.bytes, Store.now());
        return ok("图片上传成功", new Json().put("aid", a.aid).put("path", store.url(path))
                .put("thumbpath", store.url(path)).obj());
    }

    /** Binds the listed attachments (comma separated) to the thread; bound ones stay bound. */
    private Result insertAttach(Req r) {
        Topic t = store.needTopic(r.str("tid"));
        int bound = 0;
        for (String id : r.text("aids").split(",")) {
            Attach a = store.attaches.get(Store.parseId(id));
            if (a != null && (a.tid == 0 || a.tid == t.tid)) {
                a.tid = t.tid;
                a.fid = t.fid;
                bound++;
            }
        }
        if (bound == 0 && !r.text("aids").trim().isEmpty()) {
            throw fail("图片不存在");
        }
        return ok("图片已添加到帖子", null);
    }

    private Result deleteAttach(Req r) {
        Attach a = store.attaches.remove(Store.parseId(r.text("aid")));
        if (a == null) {
            throw refuse("该图片不存在");
        }
        return ok("图片已删除", null);
    }
}
