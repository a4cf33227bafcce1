/*
 * Part of the stand-in for the forum's back-end (see ForumServer): private messages, conversations
 * and notices.
 */
package forumserver;

import static forumserver.ForumServer.array;
import static forumserver.ForumServer.ok;
import static forumserver.ForumServer.refuse;

import forumserver.ForumServer.Api;
import forumserver.ForumServer.Json;
import forumserver.ForumServer.Req;
import forumserver.ForumServer.Result;
import forumserver.Store.Dialog;
import forumserver.Store.Msg;
import forumserver.Store.Notice;
import forumserver.Store.User;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * 私信（会话列表、会话内容、发送）与消息提醒（回复、赞、悬赏、关注）。
 */
final class MessageApi {
    private final Store store;

    MessageApi(Store store) {
        this.store = store;
    }

    void register(Map<String, Api> apis) {
        apis.put("getMessageByUid", this::dialogs);
        apis.put("getdialog", this::dialog);
        apis.put("sendMessage", this::send);
        apis.put("getNotice", this::notices);
    }

    /**
     * The dialogs of uid, latest activity first. uid/username/icon describe the other party,
     * to_* the requested user; last_message is the newest message of the dialog.
     */
    private Result dialogs(Req r) {
        int uid = Store.parseId(r.text("uid"));
        List<Dialog> all = store.dialogs.values().stream().filter(d -> d.a == uid || d.b == uid)
                .sorted(Comparator.comparingLong((Dialog d) -> -d.last).thenComparingInt(d -> -d.id))
                .collect(Collectors.toList());
        Json reply = new Json();
        List<Dialog> page = ForumServer.page(all, r, 20, reply);
        User me = store.user(uid);
        List<JSONObject> rows = new ArrayList<>();
        for (Dialog d : page) {
            User other = store.user(d.a == uid ? d.b : d.a);
            List<Msg> msgs = messagesOf(d);
            Msg last = msgs.get(msgs.size() - 1);
            rows.add(parties(other, me)
                    .put("dialog_id", String.valueOf(d.id))
                    .put("unread_count", (int) msgs.stream().filter(m -> m.to == uid && !m.read).count())
                    .put("message_count", msgs.size())
                    .put("last_time", last.postdate)
                    .put("last_message", new Json()
                            .put("content", last.content)
                            .put("from_uid", String.valueOf(last.from))
                            .put("from_username", store.user(last.from).nickName)
                            .put("to_uid", String.valueOf(last.to))
                            .put("to_username", store.user(last.to).nickName)
                            .obj())
                    .obj());
        }
        return ok(reply.put("messages", array(rows)).obj());
    }

    /** uid, username, icon of one side and to_uid, to_username, to_icon of the other. */
    private Json parties(User one, User to) {
        return new Json()
                .put("uid", String.valueOf(one.id))
                .put("username", one.nickName)
                .put("icon", store.url(one.icon))
                .put("to_uid", String.valueOf(to.id))
                .put("to_username", to.nickName)
                .put("to_icon", store.url(to.icon));
    }

    private List<Msg> messagesOf(Dialog d) {
        return store.messages.stream().filter(m -> m.dialogId == d.id).collect(Collectors.toList());
    }

    /**
     * One page of a dialog, newest first (the app reverses it). Messages addressed to uid are
     * marked read once answered. A dialog that uid is not part of reads as empty.
     */
    private Result dialog(Req r) {
        int uid = Store.parseId(r.text("uid"));
        Dialog d = store.dialogs.get(Store.parseId(r.text("dialogid")));
        List<Msg> all = d == null || (d.a != uid && d.b != uid) ? new ArrayList<>() : messagesOf(d);
        all.sort(Comparator.comparingLong((Msg m) -> -m.postdate).thenComparingInt(m -> -m.id));
        Json reply = new Json();
        List<Msg> page = ForumServer.page(all, r, 20, reply);
        List<JSONObject> rows = new ArrayList<>();
        for (Msg m : page) {
            Json row = parties(store.user(m.from), store.user(m.to))
                    .put("messageid", String.valueOf(m.id))
                    .put("dialog_id", String.valueOf(m.dialogId))
                    .put("content", m.content)
                    .put("postdate", m.postdate)
                    .put("is_read", m.read ? 1 : 0)
                    .put("title", m.title);
            if (!m.title.isEmpty()) {
                row.put("tid", m.tid);
            }
            rows.add(row.obj());
        }
        all.stream().filter(m -> m.to == uid).forEach(m -> m.read = true);
        return ok(reply.put("dialog", array(rows)).obj());
    }

    private Result send(Req r) {
        User from = store.needUser(r.str("fromuid"));
        User to = store.needUser(r.str("touid"));
        String content = r.text("content").trim();
        if (content.isEmpty()) {
            throw refuse("不能发送空白信息");
        }
        if (from == to) {
            throw refuse("不能给自己发私信");
        }
        if (to.id == Store.SYSTEM_UID) {
            throw refuse("系统消息不能回复");
        }
        store.message(from, to, content, "", "", Store.now());
        return ok("发送成功", null);
    }

    /**
     * All notices of uid of one type (10 reply, 17 like, 18 reward, 11 follow), newest first,
     * then marked read. The app sends no paging: one page holds them all.
     */
    private Result notices(Req r) {
        int uid = Store.parseId(r.text("uid"));
        int type = r.num("typeid", 0);
        List<Notice> all = store.notices.stream()
                .filter(n -> n.uid == uid && n.type == type)
                .sorted(Comparator.comparingLong((Notice n) -> -n.created).thenComparingInt(n -> -n.nid))
                .collect(Collectors.toList());
        List<JSONObject> rows = new ArrayList<>();
        for (Notice n : all) {
            User from = store.user(n.fromUid);
            rows.add(new Json()
                    .put("nid", String.valueOf(n.nid))
                    .put("is_read", n.read ? 1 : 0)
                    .put("tpname", typeName(n.type))
                    .put("content", n.content)
                    .put("from_uid", String.valueOf(n.fromUid))
                    .put("from_username", from == null ? "" : from.nickName)
                    .put("tid", n.tid == 0 ? "" : String.valueOf(n.tid))
                    .put("pid", n.pid == 0 ? "" : String.valueOf(n.pid))
                    .put("floor", String.valueOf(n.floor))
                    .put("replycontent", n.replycontent)
                    .put("likecontent", n.likecontent)
                    .put("rewardtitle", n.rewardtitle)
                    .put("rewardcontent", n.rewardcontent)
                    .put("created_time", n.created)
                    .obj());
        }
        all.forEach(n -> n.read = true);
        return ok(new Json().put("count", all.size()).put("page", 0)
                .put("perpage", Math.max(all.size(), 20)).put("notices", array(rows)).obj());
    }

    private static String typeName(int type) {
        switch (type) {
            case Store.NOTICE_REPLY:
                return "回复";
            case Store.NOTICE_LIKE:
                return "赞";
            case Store.NOTICE_REWARD:
                return "悬赏";
            case Store.NOTICE_FOLLOW:
                return "关注";
            default:
                return "通知";
        }
    }
}
