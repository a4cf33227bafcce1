/*
 * Part of the stand-in for the forum's back-end (see ForumServer): the server's state in memory
 * and the reply shapes the app's parsers read.
 */
package forumserver;

import forumserver.ForumServer.Json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

/**
 * 论坛的内存状态：由 seed.json 建立，之后记录客户端发来的一切。
 * Holds the records, the operations several APIs share (replies, likes, follows, messages,
 * notices, ledgers) and the JSON shapes the app's parsers read (USER, thread summary, reply...).
 */
final class Store {

    /** 系统用户：聊天中作为系统消息的发送者，不参与排行。 */
    static final int SYSTEM_UID = 1;
    /** 朋友圈伪版块，不能在其中发帖。 */
    static final int FRIEND_FORUM = 99;
    /** 顾问专家的等级 id：由认定而非粉丝与人气得来，本服务器无人获此等级。 */
    static final int CONSULTANT_LEVEL = 30;

    static final int NOTICE_REPLY = 10;
    static final int NOTICE_FOLLOW = 11;
    static final int NOTICE_LIKE = 17;
    static final int NOTICE_REWARD = 18;

    static final int LEDGER_COIN = 1;
    static final int LEDGER_POPULARITY = 2;

    // ------------------------------------------------------------------ records

    static final class User {
        int id;
        String userName = "", password = "", nickName = "", realname = "", weixin = "";
        String group = "10", province = "", city = "", hospital = "", profile = "";
        String icon = "", iconDate = "", bindmobile = "", registmodel = "", ip = "";
        /** 认证照片（updatePhoto）。 */
        String certificationPhoto = "";
        int certificated;
        int coins, popularity;
        long regdate;
    }

    static final class Forum {
        int fid;
        String name, type, bulletin;
        Forum parent;
        final List<Forum> children = new ArrayList<>();
    }

    /** A thread (帖子). */
    static final class Topic {
        int tid, fid, authorId, cost, costed, hits, digest;
        String subject = "", content = "", special = "good", ip = "";
        boolean digestApplied;
        long postdate, toppedUntil;
        final Set<Integer> likes = new LinkedHashSet<>();
    }

    /** A reply (跟帖) on a floor of a thread. */
    static final class Post {
        int pid, tid, authorId, floor, replyTo;
        String content = "", quote = "";
        long postdate;
        boolean paid;
        final Set<Integer> likes = new LinkedHashSet<>();
    }

    static final class Fav {
        int logid, uid, tid;
        long created;
    }

    static final class Follow {
        int uid, uid2;
        long created;
    }

    static final class Dialog {
        int id, a, b;
        long last;
    }

    static final class Msg {
        int id, dialogId, from, to;
        String content = "", tid = "", title = "";
        long postdate;
        boolean read;
    }

    static final class Notice {
        int nid, uid, type, fromUid, tid, pid, floor;
        String content = "", replycontent = "", likecontent = "", rewardtitle = "", rewardcontent = "";
        long created;
        boolean read;
    }

    /** One entry of a coin (1) or popularity (2) ledger. */
    static final class Credit {
        int cid, uid, type, credit, creditNow, fromUid, tid;
        String ctype = "", descrip = "", content = "", fromName = "";
        long created;
    }

    static final class Attach {
        int aid, uid, fid, tid, rank, width, height;
        String desc = "", file = "";
        long created;
    }

    static final class StoredFile {
        final String type;
        final byte[] bytes;

        StoredFile(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }
    }

    static final class Feedback {
        int uid;
        String msg;
        long created;
    }

    static final class Hospital {
        String id, name, province, city, county;
    }

    static final class Level {
        int memberid, fans, pop;
        String name;
    }

    static final class VerifyCode {
        String code;
        long expires;
    }

    // ------------------------------------------------------------------ state

    /** "http://127.0.0.1:<port>", prefixed to stored file paths. */
    final String host;

    final Map<Integer, User> users = new LinkedHashMap<>();
    final List<Forum> forums = new ArrayList<>();
    final Map<Integer, Forum> forumById = new HashMap<>();
    final Map<Integer, Topic> topics = new LinkedHashMap<>();
    final Map<Integer, Post> posts = new LinkedHashMap<>();
    final List<Fav> favs = new ArrayList<>();
    final List<Follow> follows = new ArrayList<>();
    final Map<Integer, Dialog> dialogs = new LinkedHashMap<>();
    final List<Msg> messages = new ArrayList<>();
    final List<Notice> notices = new ArrayList<>();
    final List<Credit> credits = new ArrayList<>();
    final Map<Integer, Attach> attaches = new LinkedHashMap<>();
    final Map<String, StoredFile> files = new HashMap<>();
    final List<Feedback> feedbacks = new ArrayList<>();
    final Map<String, VerifyCode> codes = new HashMap<>();
    final List<Hospital> hospitals = new ArrayList<>();
    final List<Level> levels = new ArrayList<>();
    final JSONObject texts, upgrade;
    final int registerCoins;

    private int nextUid, nextTid, nextPid = 1, nextLogid = 1, nextDialog = 1, nextMsg = 1;
    private int nextNid = 1, nextCid = 1, nextAid = 1, nextFile = 1;

    Store(String host) {
        this.host = host;
        try {
            JSONObject seed = new JSONObject(new String(resource("seed.json"), StandardCharsets.UTF_8));
            registerCoins = seed.optInt("registerCoins", 100);
            texts = seed.getJSONObject("texts");
            upgrade = seed.getJSONObject("upgrade");
            new Seed(this, seed).load();
        } catch (JSONException | IOException e) {
            throw new IllegalStateException("seed.json unreadable", e);
        }
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static byte[] resource(String name) throws IOException {
        try (InputStream in = ForumServer.class.getResourceAsStream(name)) {
            if (in == null) {
                throw new IOException("missing resource forumserver/" + name);
            }
            return in.readAllBytes();
        }
    }

    static String md5(String plain) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(plain.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static String excerpt(String text, int max) {
        return text.length() <= max ? text : text.substring(0, max) + "…";
    }

    /** Absolute URL of a stored path ("/files/3.jpg"), "" for none. */
    String url(String path) {
        return path == null || path.isEmpty() ? "" : path.startsWith("/") ? host + path : path;
    }

    // ------------------------------------------------------------------ lookups

    User user(int id) {
        return users.get(id);
    }

    /** The user a required id parameter names; refused when unknown. */
    User needUser(String id) {
        User u = id == null ? null : users.get(parseId(id));
        if (u == null) {
            throw ForumServer.fail("用户不存在，请重新登录");
        }
        return u;
    }

    Topic needTopic(String tid) {
        Topic t = tid == null ? null : topics.get(parseId(tid));
        if (t == null) {
            throw ForumServer.fail("帖子不存在或已被删除");
        }
        return t;
    }

    static int parseId(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** A user by login name: the phone number they registered or bound. */
    User byPhone(String phone) {
        for (User u : users.values()) {
            if (u.userName.equals(phone) || u.bindmobile.equals(phone)) {
                return u;
            }
        }
        return null;
    }

    boolean follows(int uid, int uid2) {
        return follows.stream().anyMatch(f -> f.uid == uid && f.uid2 == uid2);
    }

    int fans(int uid) {
        return (int) follows.stream().filter(f -> f.uid2 == uid).count();
    }

    int following(int uid) {
        return (int) follows.stream().filter(f -> f.uid == uid).count();
    }

    List<Post> repliesOf(Topic t) {
        return posts.values().stream().filter(p -> p.tid == t.tid).collect(Collectors.toList());
    }

    int favCount(Topic t) {
        return (int) favs.stream().filter(f -> f.tid == t.tid).count();
    }

    boolean faved(int uid, Topic t) {
        return favs.stream().anyMatch(f -> f.uid == uid && f.tid == t.tid);
    }

    boolean topped(Topic t) {
        return t.toppedUntil > now();
    }

    /** Threads matching the filter, topped ones first, then newest first. */
    List<Topic> threads(Predicate<Topic> filter) {
        return topics.values().stream().filter(filter)
                .sorted(Comparator.comparing((Topic t) -> !topped(t))
                        .thenComparing(t -> -t.postdate).thenComparing(t -> -t.tid))
                .collect(Collectors.toList());
    }

    int unreadMessages(int uid) {
        return (int) messages.stream().filter(m -> m.to == uid && !m.read).count();
    }

    int unreadNotices(int uid) {
        return (int) notices.stream().filter(n -> n.uid == uid && !n.read).count();
    }

    // ------------------------------------------------------------------ levels

    /** 等级：粉丝数与人气都达到的最高一级（顾问专家不在其列）。 */
    Level levelOf(User u) {
        Level best = null;
        int fans = fans(u.id);
        for (Level l : levels) {
            if (l.memberid != CONSULTANT_LEVEL && fans >= l.fans && u.popularity >= l.pop) {
                best = l;
            }
        }
        return best;
    }

    String levelName(User u) {
        Level level = levelOf(u);
        return level == null ? "" : level.name;
    }

    int levelId(User u) {
        Level level = levelOf(u);
        return level == null ? 0 : level.memberid;
    }

    Level nextLevel(User u) {
        Level current = levelOf(u);
        boolean passed = current == null;
        for (Level l : levels) {
            if (l.memberid == CONSULTANT_LEVEL) {
                continue;
            }
            if (passed) {
                return l;
            }
            passed = l == current;
        }
        return null;
    }

    // ------------------------------------------------------------------ operations

    int newUserId() {
        return nextUid++;
    }

    int newTopicId() {
        return nextTid++;
    }

    void seenIds() {
        nextUid = users.keySet().stream().max(Integer::compare).orElse(0) + 1;
        nextTid = topics.keySet().stream().max(Integer::compare).orElse(0) + 1;
    }

    /** Adds a thread; a reward (cost coins) is taken from the author at once. */
    void addTopic(Topic t) {
        topics.put(t.tid, t);
        if (t.cost > 0) {
            credit(user(t.authorId), LEDGER_COIN, -t.cost, "悬赏", "发布悬赏帖", "悬赏发帖", null, t.tid, t.postdate);
        }
    }

    /** Changes a user's coins or popularity and writes the ledger entry. */
    Credit credit(User u, int type, int amount, String ctype, String descrip, String fromName,
                  User from, int tid, long time) {
        Credit c = new Credit();
        c.cid = nextCid++;
        c.uid = u.id;
        c.type = type;
        c.credit = amount;
        if (type == LEDGER_COIN) {
            u.coins += amount;
            c.creditNow = u.coins;
        } else {
            u.popularity += amount;
            c.creditNow = u.popularity;
        }
        c.ctype = ctype;
        c.descrip = descrip;
        c.content = descrip;
        c.fromName = fromName;
        c.fromUid = from == null ? 0 : from.id;
        c.tid = tid;
        c.created = time;
        credits.add(c);
        return c;
    }

    /** Records a notice for a user (never for the one who caused it). */
    Notice notice(int toUid, int type, User from, Topic t, Post p, long time) {
        if (from != null && from.id == toUid) {
            return null;
        }
        Notice n = new Notice();
        n.nid = nextNid++;
        n.uid = toUid;
        n.type = type;
        n.fromUid = from == null ? 0 : from.id;
        n.tid = t == null ? 0 : t.tid;
        n.pid = p == null ? 0 : p.pid;
        n.floor = p == null ? 0 : p.floor;
        n.created = time;
        notices.add(n);
        return n;
    }

    /** Adds a reply with the next floor number; notifies the thread's author and the quoted one. */
    Post reply(User u, Topic t, String content, Post replyTo, long time) {
        Post p = new Post();
        p.pid = nextPid++;
        p.tid = t.tid;
        p.authorId = u.id;
        p.floor = repliesOf(t).stream().mapToInt(x -> x.floor).max().orElse(0) + 1;
        p.content = content;
        p.postdate = time;
        if (replyTo != null) {
            p.replyTo = replyTo.pid;
            User quoted = user(replyTo.authorId);
            p.quote = "回复 " + replyTo.floor + "楼 " + (quoted == null ? "" : quoted.nickName);
        }
        posts.put(p.pid, p);
        Notice n = notice(t.authorId, NOTICE_REPLY, u, t, p, time);
        if (n != null) {
            n.content = t.subject;
            n.replycontent = content;
        }
        if (replyTo != null && replyTo.authorId != t.authorId) {
            n = notice(replyTo.authorId, NOTICE_REPLY, u, t, p, time);
            if (n != null) {
                n.content = replyTo.content;
                n.replycontent = content;
            }
        }
        return p;
    }

    /**
     * 点赞：帖子或跟帖，每人每个对象一次。作者得到赞的通知和一点人气。
     * 悬赏帖的楼主赞了别人的跟帖，即把剩余的悬赏金币付给该跟帖的作者（通知类型 18）。
     */
    void like(User u, Topic t, Post p, long time) {
        Set<Integer> likes = p == null ? t.likes : p.likes;
        if (!likes.add(u.id)) {
            throw ForumServer.refuse("您已经赞过了");
        }
        int authorId = p == null ? t.authorId : p.authorId;
        User author = user(authorId);
        if (author == null || author.id == u.id) {
            return;
        }
        Notice n = notice(authorId, NOTICE_LIKE, u, t, p, time);
        n.content = t.subject;
        n.likecontent = p == null ? t.subject : p.content;
        credit(author, LEDGER_POPULARITY, 1, "点赞", "获得点赞", u.nickName, u, t.tid, time);
        boolean rewardThread = t.special.equals("reward") || t.special.equals("gold");
        if (p != null && rewardThread && u.id == t.authorId && !p.paid && t.cost > t.costed) {
            int amount = t.cost - t.costed;
            t.costed = t.cost;
            p.paid = true;
            credit(author, LEDGER_COIN, amount, "悬赏", "获得悬赏", u.nickName, u, t.tid, time);
            Notice r = notice(authorId, NOTICE_REWARD, u, t, p, time);
            r.content = p.content;
            r.rewardtitle = t.subject;
            r.rewardcontent = "获得悬赏 " + amount + " 金币：" + excerpt(p.content, 40);
        }
    }

    void follow(User u, User target, long time) {
        Follow f = new Follow();
        f.uid = u.id;
        f.uid2 = target.id;
        f.created = time;
        follows.add(f);
        notice(target.id, NOTICE_FOLLOW, u, null, null, time);
    }

    Fav fav(User u, Topic t, long time) {
        Fav f = new Fav();
        f.logid = nextLogid++;
        f.uid = u.id;
        f.tid = t.tid;
        f.created = time;
        favs.add(f);
        return f;
    }

    /** Stores a private message in the pair's dialog (created on first use). */
    Msg message(User from, User to, String content, String tid, String title, long time) {
        Dialog d = dialogOf(from.id, to.id);
        if (d == null) {
            d = new Dialog();
            d.id = nextDialog++;
            d.a = from.id;
            d.b = to.id;
            dialogs.put(d.id, d);
        }
        d.last = time;
        Msg m = new Msg();
        m.id = nextMsg++;
        m.dialogId = d.id;
        m.from = from.id;
        m.to = to.id;
        m.content = content;
        m.tid = tid;
        m.title = title;
        m.postdate = time;
        messages.add(m);
        return m;
    }

    Dialog dialogOf(int a, int b) {
        for (Dialog d : dialogs.values()) {
            if ((d.a == a && d.b == b) || (d.a == b && d.b == a)) {
                return d;
            }
        }
        return null;
    }

    /** Keeps an uploaded or seeded file and returns its path under /files/. */
    String storeFile(byte[] bytes, String declaredType, String name) {
        String type = sniff(bytes, name != null && name.endsWith(".apk")
                ? "application/vnd.android.package-archive" : declaredType);
        if (name == null) {
            String ext = type.equals("image/png") ? ".png" : type.equals("image/gif") ? ".gif"
                    : type.startsWith("image/") ? ".jpg" : ".bin";
            name = (nextFile++) + ext;
        }
        files.put(name, new StoredFile(type, bytes));
        return ForumServer.FILE_PATH + name;
    }

    private static String sniff(byte[] b, String declared) {
        if (b.length > 8 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') {
            return "image/png";
        }
        if (b.length > 3 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8) {
            return "image/jpeg";
        }
        if (b.length > 6 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F') {
            return "image/gif";
        }
        return declared == null || declared.isEmpty() ? "application/octet-stream" : declared;
    }

    /** Width and height of an image; {0, 0} when unreadable. */
    static int[] dimensions(byte[] b) {
        try (ImageInputStream in = ImageIO.createImageInputStream(new ByteArrayInputStream(b))) {
            java.util.Iterator<ImageReader> readers = ImageIO.getImageReaders(in);
            if (readers.hasNext()) {
                ImageReader reader = readers.next();
                try {
                    reader.setInput(in);
                    return new int[]{reader.getWidth(0), reader.getHeight(0)};
                } finally {
                    reader.dispose();
                }
            }
        } catch (IOException | RuntimeException e) {
            // not an image we can measure
        }
        return new int[]{0, 0};
    }

    Attach attach(User u, int fid, String desc, int rank, String path, byte[] bytes, long time) {
        Attach a = new Attach();
        a.aid = nextAid++;
        a.uid = u.id;
        a.fid = fid;
        a.desc = desc;
        a.rank = rank;
        a.file = path;
        int[] size = dimensions(bytes);
        a.width = size[0];
        a.height = size[1];
        a.created = time;
        attaches.put(a.aid, a);
        return a;
    }

    // ------------------------------------------------------------------ JSON shapes

    /** USER (LoginParse / UserInfoParse). */
    JSONObject userJson(User u) {
        Level next = nextLevel(u);
        return new Json()
                .put("userId", String.valueOf(u.id))
                .put("userName", u.userName)
                .put("nickName", u.nickName)
                .put("realname", u.realname)
                .put("weixin", u.weixin)
                .put("memberLevel", levelName(u))
                .put("memberLevelID", levelId(u))
                .put("userLevel", levelName(u).replaceAll("[^0-9]", ""))
                .put("nextlevel", next == null ? "" : next.name)
                .put("group", u.group)
                .put("province", u.province)
                .put("city", u.city)
                .put("hospital", u.hospital)
                .put("profile", u.profile)
                .put("icon", url(u.icon))
                .put("iconbig", url(u.icon))
                .put("bindmobile", u.bindmobile)
                .put("notices", String.valueOf(unreadNotices(u.id)))
                .put("messages", unreadMessages(u.id))
                .put("replycount", (int) posts.values().stream().filter(p -> p.authorId == u.id).count())
                .put("favorcount", (int) favs.stream().filter(f -> f.uid == u.id).count())
                .put("popularity", u.popularity)
                .put("postnum", (int) topics.values().stream().filter(t -> t.authorId == u.id).count())
                .put("fansnum", fans(u.id))
                .put("attentnum", following(u.id))
                .put("goldCoin", u.coins)
                .put("certificated", u.certificated)
                .obj();
    }

    /** 帖子图标：0 置顶，1 精华，2 集赞，3 悬赏，4 金币帖；至多三个。 */
    JSONArray iconflag(Topic t) {
        JSONArray flags = new JSONArray();
        if (topped(t)) {
            flags.put(0);
        }
        if (t.digest == 1) {
            flags.put(1);
        }
        flags.put(t.special.equals("reward") ? 3 : t.special.equals("gold") ? 4 : 2);
        return flags;
    }

    String forumName(int fid) {
        Forum f = forumById.get(fid);
        return f == null ? "" : f.name;
    }

    /** THREAD_SUMMARY (MainPostListParse). */
    JSONObject threadSummary(Topic t) {
        User a = user(t.authorId);
        return new Json()
                .put("tid", t.tid)
                .put("fid", t.fid)
                .put("subject", t.subject)
                .put("tname", forumName(t.fid))
                .put("author", a.nickName)
                .put("authorid", String.valueOf(a.id))
                .put("icon", url(a.icon))
                .put("iconDate", a.iconDate)
                .put("hospital", a.hospital)
                .put("digest", String.valueOf(t.digest))
                .put("postdate", t.postdate)
                .put("content", excerpt(t.content, 100))
                .put("special", t.special)
                .put("cost", String.valueOf(t.cost))
                .put("costed", String.valueOf(t.costed))
                .put("replies", repliesOf(t).size())
                .put("hits", t.hits)
                .put("like_count", t.likes.size())
                .put("certificated", a.certificated)
                .put("iconflag", iconflag(t))
                .obj();
    }

    /** Thread row of the zone lists (MyZoneCreateAndFavParse); logid only for favourites. */
    JSONObject zoneThread(Topic t, Fav fav) {
        Json j = new Json()
                .put("tid", t.tid)
                .put("fid", t.fid)
                .put("subject", t.subject)
                .put("content", excerpt(t.content, 100))
                .put("postdate", t.postdate)
                .put("fname", forumName(t.fid))
                .put("replies", repliesOf(t).size())
                .put("hits", t.hits)
                .put("like_count", t.likes.size());
        if (fav != null) {
            j.put("logid", String.valueOf(fav.logid));
        }
        return j.obj();
    }

    /** Author of a thread or reply in the detail screen: name, id, avatar and level. */
    Json authorJson(User a) {
        return new Json()
                .put("author", a.nickName)
                .put("authorid", a.id)
                .put("icon", url(a.icon))
                .put("iconDate", a.iconDate)
                .put("memberLevel", levelName(a))
                .put("memberLevelID", levelId(a));
    }

    /**
     * REPLY_POST (PostReplyParse / SendPostParse). islike is left out (it reads as false): no
     * reply list request names the user who looks at it.
     */
    JSONObject replyJson(Post p) {
        return authorJson(user(p.authorId))
                .put("pid", p.pid)
                .put("replies", (int) posts.values().stream().filter(x -> x.replyTo == p.pid).count())
                .put("subject", p.quote)
                .put("like_count", p.likes.size())
                .put("floor", String.valueOf(p.floor))
                .put("postdate", p.postdate)
                .put("content", p.content)
                .put("ispay", p.paid)
                .obj();
    }

    /** RANK_USER (RankinListParse / RankinListProfessorParse). */
    JSONObject rankUser(User u) {
        return new Json()
                .put("userId", u.id)
                .put("userName", u.userName)
                .put("nickName", u.nickName)
                .put("realname", u.realname)
                .put("icon", url(u.icon))
                .put("certificated", u.certificated)
                .put("memberLevel", levelName(u))
                .put("hospital", u.hospital)
                .put("province", u.province)
                .put("city", u.city)
                .put("popularity", String.valueOf(u.popularity))
                .put("fansnum", String.valueOf(fans(u.id)))
                .obj();
    }

    /** Subject of the user's newest thread: the line shown under a member's name. */
    String lastPost(User u) {
        return topics.values().stream().filter(t -> t.authorId == u.id)
                .max(Comparator.comparingLong(t -> t.postdate)).map(t -> t.subject).orElse("");
    }

    /**
     * A member row. The follow/fan lists (FollowedAndFansParse) read lower-case username/nickname;
     * the user search (SearchUserParse) reads userId, userName, nickName; both keys are sent.
     */
    JSONObject memberJson(User m, int viewer, String followuid, String fansid) {
        return new Json()
                .put("userId", m.id)
                .put("followuid", followuid)
                .put("fansid", fansid)
                .put("certificated", m.certificated)
                .put("isfollowd", follows(viewer, m.id) ? 1 : 0)
                .put("icon", url(m.icon))
                .put("iconDate", m.iconDate)
                .put("username", m.userName)
                .put("nickname", m.nickName)
                .put("userName", m.userName)
                .put("nickName", m.nickName)
                .put("realname", m.realname)
                .put("hospital", m.hospital)
                .put("popularity", String.valueOf(m.popularity))
                .put("fansnum", String.valueOf(fans(m.id)))
                .put("lastpost", lastPost(m))
                .put("memberLevel", levelName(m))
                .put("memberLevelID", String.valueOf(levelId(m)))
                .obj();
    }

    /** Real users (not the system user), for rankings and level counts. */
    List<User> realUsers() {
        return users.values().stream().filter(u -> u.id != SYSTEM_UID).collect(Collectors.toList());
    }
}
