/*
 * Drives the messages screen under Robolectric against the forum server from ForumTest. messages()
 * signs in and opens the screen. tab() switches the pager and returns the page of that tab, and
 * row(), tap() and lines() read and click the lists the tests wait on. Each test seeds data
 * through api(), checks what the conversation list, the chat screen and the four notice tabs show,
 * and may read the server back to confirm a sent message. A screen opened by a tap is collected
 * afterwards with follow() or nextStarted(), so the tap must come first.
 */
package com.talmevan.medicineforum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.talmevan.medicineforum.activity.MemberInformationActivity;
import com.talmevan.medicineforum.activity.MessageActivity;
import com.talmevan.medicineforum.activity.PostDetailActivity;
import com.talmevan.medicineforum.activity.chat.ChatActivity;
import com.talmevan.medicineforum.adapter.Adapter4PrivateMessage;
import com.talmevan.medicineforum.entity.EChatMessageList.EChatMessage;
import com.talmevan.medicineforum.entity.EChatMessageList.LastMessage;
import com.talmevan.medicineforum.activity.chat.MessageItem;
import com.talmevan.medicineforum.entity.Message;
import com.talmevan.medicineforum.fragment.AttentionOfMessageFragment;
import com.talmevan.medicineforum.fragment.AwardOfMessageFragment;
import com.talmevan.medicineforum.fragment.CommentOfMessageFragment;
import com.talmevan.medicineforum.fragment.PrivateMessageOfMessageFragment;
import com.talmevan.medicineforum.fragment.SupportOfMessageFragment;
import com.talmevan.medicineforum.utils.MD5Util;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

public class MessagesTest extends ForumTest {

    /**
     * Fragment classes in pager order. tab(index) returns the view of the fragment that is an
     * instance of TABS[index], so this array must keep the pager's order.
     */
    private static final Class<?>[] TABS = {PrivateMessageOfMessageFragment.class, CommentOfMessageFragment.class,
            SupportOfMessageFragment.class, AwardOfMessageFragment.class, AttentionOfMessageFragment.class};

    /** Signs in and taps the main screen's messages button. */
    private static Activity messages(String phone) {
        // The title-bar button of the main screen opens messages, and follow() then yields the
        // screen that the click started.
        signIn(phone).findViewById(R.id.title_bar_style2_addresses_ib_id).performClick();
        return follow();
    }

    /** Selects the tab of the messages screen and returns its page. */
    private static View tab(Activity messages, int index) {
        ((ViewPager) messages.findViewById(R.id.index_viewpager_id)).setCurrentItem(index, false);
        // The always-true condition makes this one pass through waitUntil, so the page switch is
        // processed before the fragments are searched.
        waitUntil("page shown", () -> true);
        // All attached fragments are scanned, and the first instance of the wanted class is the
        // one returned.
        for (Fragment f : ((FragmentActivity) messages).getSupportFragmentManager().getFragments()) {
            if (TABS[index].isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no page " + index);
    }

    /** The row shown at the list position (position 0 is the pull header). */
    private static View row(ListView list, int position) {
        // Turns an adapter position into a child index by subtracting the first visible position,
        // so it only works for rows on screen.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static void tap(ListView list, int position) {
        list.performItemClick(row(list, position), position, list.getItemIdAtPosition(position));
    }

    private static List<String> lines(ListView chat) {
        List<String> lines = new ArrayList<>();
        // Adapter items that are not Message are skipped, so the list holds only message texts in
        // display order, oldest first.
        for (int i = 0; i < chat.getAdapter().getCount(); i++) {
            if (chat.getAdapter().getItem(i) instanceof Message) {
                lines.add(((Message) chat.getAdapter().getItem(i)).getContent());
            }
        }
        return lines;
    }

    @Test
    public void conversationsNewestFirstAndTheSystemChatHasNoReplyBar() {
        Activity messages = messages("13800000002");
        ListView list = list(tab(messages, 0), R.id.none_padding_listView);
        // Row 1 is the first conversation under the header. The newest conversation must sit
        // there, above the system chat at row 2.
        waitUntil("conversations", () -> shows(list, "医圈小秘书"));
        assertTrue(shows(row(list, 1), "李医生"));
        assertTrue(shows(row(list, 1), "可以，把检查结果发给我看看。"));
        assertTrue(shows(row(list, 2), "医圈小秘书"));

        tap(list, 2);
        Activity chat = follow();
        assertTrue(chat instanceof ChatActivity);
        waitUntil("system message", () -> shows(chat, "欢迎加入医圈论坛！"));
        // The system conversation hides its reply bar, and the ordinary one opened next must show
        // it.
        assertEquals(View.GONE, chat.findViewById(R.id.bottom_chat_tool).getVisibility());

        tap(list, 1);
        Activity other = follow();
        waitUntil("messages", () -> shows(other, "可以，把检查结果发给我看看。"));
        assertEquals(View.VISIBLE, other.findViewById(R.id.bottom_chat_tool).getVisibility());

        // A message that links a thread without a title still shows its text.
        MessageItem linked = MessageItem.getInstance(new Message(0, "请看这个帖子", null, Message.MESSAGE_TYPE.RECEIVER, "5", ""), other);
        // fillContent renders the item into its root view, which the assertion then searches.
        linked.fillContent();
        assertTrue(shows(linked.getRootView(), "请看这个帖子"));
    }

    @Test
    public void aConversationWithoutALastMessageShowsItsOwnPartnerInARecycledRow() {
        // with has a name, one unread message and a last message. without has only a name, so its
        // count and last message keep their defaults.
        EChatMessage with = new EChatMessage(), without = new EChatMessage();
        with.userName = "李医生";
        with.unreadCount = 1;
        with.lastMessage = new LastMessage();
        with.lastMessage.content = "可以，把检查结果发给我看看。";
        without.userName = "陈护士";
        Adapter4PrivateMessage adapter = new Adapter4PrivateMessage(RuntimeEnvironment.getApplication(), List.of(with, without), R.layout.private_message_fragment_list_item);
        View row = adapter.getView(0, null, null);
        // Passing the position-0 row back as convertView must reuse it. Nothing of position 0 may
        // survive: not its name, not its last message, and not its unread badge.
        assertSame(row, adapter.getView(1, row, null));
        assertTrue(shows(row, "陈护士"));
        assertFalse(shows(row, "李医生"));
        assertFalse(shows(row, "可以，把检查结果发给我看看。"));
        assertEquals(View.GONE, row.findViewById(R.id.private_badge_text_num).getVisibility());
    }

    @Test
    public void conversationsPageOnBelowTheFirstPageAndStartAgainFromItOnReturn() throws Exception {
        // 22 new users each open a conversation with user 2, which pushes the list past one page.
        for (int i = 0; i < 22; i++) {
            String id = api("register", "phonenum", String.format("1390000%04d", i), "nickname", "访客" + i,
                    "password", MD5Util.MD5("123456")).getJSONObject("data").getString("userId");
            api("sendMessage", "fromuid", id, "touid", "2", "content", "您好");
        }
        // The started intent is built through a controller instead of being followed, so the test
        // can pause and resume the screen.
        signIn("13800000002").findViewById(R.id.title_bar_style2_addresses_ib_id).performClick();
        ActivityController<MessageActivity> controller = Robolectric.buildActivity(MessageActivity.class, awaitStarted()).setup();
        ListView list = list(tab(controller.get(), 0), R.id.none_padding_listView);
        waitUntil("first page", () -> rows(list) == 20);
        // Selecting the last row reaches the list end, which loads the next page. The count going
        // from 20 to 24 shows the 4 new rows went below the first page instead of replacing it.
        list.setSelection(list.getCount() - 1);
        waitUntil("second page below the first", () -> rows(list) == 24);
        // Back from another screen, the list starts again from its first page.
        list.setSelection(0);
        controller.pause().resume();
        waitUntil("first page again", () -> rows(list) == 20);
    }

    @Test
    public void chatPagesBackOnPullAndSendsWhatTheOtherUserSees() throws Exception {
        // 25 messages from user 3 go to user 2 on top of the 2 lines their conversation already
        // holds, making 27 in all.
        for (int i = 1; i <= 25; i++) {
            api("sendMessage", "fromuid", "3", "touid", "2", "content", "第" + i + "条");
        }
        Activity messages = messages("13800000002");
        ListView list = list(tab(messages, 0), R.id.none_padding_listView);
        waitUntil("conversations", () -> shows(list, "第25条"));
        tap(list, 1);
        Activity chat = follow();
        ListView lines = list(chat.getWindow().getDecorView(), R.id.chat_clv_list);
        // The chat opens on its newest 20 messages: 25 − 20 + 1 = 6, so message 6 comes first and
        // message 25 last.
        waitUntil("newest page", () -> lines(lines).size() == 20);
        assertEquals("第6条", lines(lines).get(0));
        assertEquals("第25条", lines(lines).get(19));

        pullDown(chat.findViewById(R.id.chat_clv_list));
        // Pulling loads the older page above. That makes 27 lines: the two earlier lines, then
        // messages 1 to 25.
        waitUntil("older page", () -> lines(lines).size() == 27);
        assertEquals(List.of("张老师您好，想请教一个病例，方便吗？", "可以，把检查结果发给我看看。", "第1条"),
                lines(lines).subList(0, 3));
        assertEquals("第25条", lines(lines).get(26));
        chat.findViewById(R.id.title_bar_right_button).performClick();
        // The title bar's right button reloads the chat back to the newest 20.
        waitUntil("刷新 shows the newest page again", () -> lines(lines).size() == 20 && lines(lines).get(19).equals("第25条"));

        EditText editor = chat.findViewById(R.id.chat_textditor_eet_editer);
        View send = chat.findViewById(R.id.chat_textditor_btn_send);
        // The user taps the field; Robolectric reports the focused view only when told.
        shadowOf(chat).setCurrentFocus(editor);
        editor.setText("   ");
        send.performClick();
        assertEquals("不能发送空白信息", latestToast());

        editor.setText("好的，明天门诊见");
        assertEquals(View.VISIBLE, send.getVisibility());
        send.performClick();
        waitUntil("sent message shown", () -> shows(chat, "好的，明天门诊见"));
        // After a send, the chat holds 21 lines: the 20 newest plus the sent one.
        assertEquals(21, lines(lines).size());
        // Read from user 3's side, the first dialog is the one with user 2. Its last message is
        // the one just sent, and its count is 28 = 27 earlier + 1.
        JSONObject dialogs = api("getMessageByUid", "uid", "3").getJSONObject("data");
        JSONObject latest = dialogs.getJSONArray("messages").getJSONObject(0);
        assertEquals("张医生", latest.getString("username"));
        assertEquals("好的，明天门诊见", latest.getJSONObject("last_message").getString("content"));
        assertEquals(28, latest.getInt("message_count"));
    }

    @Test
    public void eachNoticeTabListsWhatOthersDidAndOpensThreadOrProfile() throws Exception {
        // Seeds one event for each notice tab of user 5. The last like, on user 5's reply in user
        // 3's 20-coin reward thread, is what the award tab reports.
        api("sendpost", "uid", "2", "tid", "5", "content", "按体重算剂量，间隔不少于4小时。");
        api("addlike", "uid", "3", "tid", "5", "typeid", "1", "floor", "");
        api("addFollowByUid", "uid", "4", "uid2", "5");
        String tid = api("postThread", "uid", "3", "fid", "1", "special", "reward", "cost", "20",
                "subject", "术后镇痛方案请教", "content", "求经验").getJSONObject("data").getString("tid");
        String pid = api("sendpost", "uid", "5", "tid", tid, "content", "我们用多模式镇痛。")
                .getJSONObject("data").getString("pid");
        api("addlike", "uid", "3", "tid", pid, "typeid", "2", "floor", "1");

        Activity messages = messages("13800000005");
        // expected[0] is left empty because the loop starts at tab 1. For each tab, the first text
        // is waited on and then every text is asserted.
        String[][] expected = {{}, {"张医生 回复了你", "按体重算剂量，间隔不少于4小时。"},
                {"李医生 赞了你", "小儿退热药的使用间隔"}, {"李医生 奖励了你", "获得悬赏 20 金币"}, {"小王 关注了你"}};
        for (int i = 1; i <= 4; i++) {
            View page = tab(messages, i);
            String[] texts = expected[i];
            waitUntil("tab " + i, () -> shows(page, texts[0]));
            for (String text : texts) {
                assertTrue(text, shows(page, text));
            }
        }

        ListView comments = list(tab(messages, 1), R.id.none_padding_listView);
        // A reply notice opens the thread whose id, 5, comes in the post_info extra.
        tap(comments, 1);
        Intent thread = nextStarted();
        assertEquals(PostDetailActivity.class.getName(), thread.getComponent().getClassName());
        assertEquals(5, thread.getIntExtra("post_info", 0));

        ListView follows = list(tab(messages, 4), R.id.none_padding_listView);
        tap(follows, 1);
        Intent profile = nextStarted();
        assertEquals(MemberInformationActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("4", profile.getStringExtra("user_id"));
    }

    @Test
    public void emptyTabsShowTheEmptyView() {
        Activity messages = messages("13800000005");
        View conversations = tab(messages, 0);
        // User 5 has no conversations or replies here, so each tab must show its empty view.
        waitUntil("empty conversations", () -> conversations.findViewById(R.id.none_content_parent).isShown());
        View replies = tab(messages, 1);
        waitUntil("empty replies", () -> replies.findViewById(R.id.none_content_parent).isShown());
        assertFalse(shows(replies, "回复了你"));
    }
}
