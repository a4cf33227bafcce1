/*
 * Exercises the profile screen and the screens it opens: fan and follow lists, zone, achievement
 * ledgers, rankings, certification, invitation and private chat. They run under Robolectric
 * against the forum server from ForumTest. Data is seeded with api() and register(), then taps,
 * scrolls and pulls are driven, and the lists are compared with what the server reports back.
 * position() and tap() inflate a fresh row for each adapter position, so they also read rows off
 * screen. Lifecycle cases build an ActivityController from the intent a tap started, so pause,
 * resume and recreate can be driven by hand.
 */
package com.talmevan.medicineforum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talmevan.medicineforum.activity.MainActivity;
import com.talmevan.medicineforum.activity.MemberInformationActivity;
import com.talmevan.medicineforum.activity.MemberListActivity;
import com.talmevan.medicineforum.activity.PersonAchievementActivity;
import com.talmevan.medicineforum.activity.RankinListActivity;
import com.talmevan.medicineforum.activity.ZoneActivity;
import com.talmevan.medicineforum.activity.chat.ChatActivity;
import com.talmevan.medicineforum.adapter.Adapter4MemberList;
import com.talmevan.medicineforum.adapter.Adapter4MemberListOfLevel;
import com.talmevan.medicineforum.db.AddressDBHelper;
import com.talmevan.medicineforum.entity.ERankinList.ERankin;
import com.talmevan.medicineforum.entity.FollowedAndFansList.FollowedAndFans;
import com.talmevan.medicineforum.fragment.MainFragment;
import com.talmevan.medicineforum.pulllibrary.PullToRefreshListView;
import com.talmevan.medicineforum.utils.MD5Util;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.function.Supplier;

import forumserver.ForumServer;

/** Profiles, following, member lists, the zone, achievements, rankings and certification. */
public class PeopleTest extends ForumTest {

    private static final String BP = "高血压患者的用药依从性如何提高？"; // 张医生's, 内科
    private static final String LAPARO = "腹腔镜胆囊切除术后的早期下床活动经验分享"; // 李医生's, 外科

    private static ListView mainList(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Every fragment of the main screen is cast to MainFragment. The one whose flag is 0
            // holds the thread list.
            if (((MainFragment) f).flag == 0) {
                return list(f.getView(), R.id.main_fragment_listView);
            }
        }
        throw new AssertionError("no thread list");
    }

    /** The list position whose row shows the text, -1 for none. */
    private static int position(ListView list, String text) {
        for (int i = 0; i < list.getCount(); i++) {
            // Each position gets a newly inflated row with no convertView, so rows outside the
            // visible window match too. The first matching position is returned.
            if (shows(list.getAdapter().getView(i, null, list), text)) {
                return i;
            }
        }
        return -1;
    }

    private static void tap(ListView list, String text) {
        int i = position(list, text);
        assertTrue("no row shows " + text, i >= 0);
        // The view passed is that fresh row, not the on-screen child. The position and id are
        // those of the matching row.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getItemIdAtPosition(i));
    }

    /** Scrolls to the last row, which makes the list load its next page. */
    private static void scrollToEnd(ListView list) {
        list.setSelection(list.getCount() - 1);
        // The always-true condition gives the scroll one pass through waitUntil before the caller
        // waits on the load it starts.
        waitUntil("scrolled", () -> true);
    }

    /** Drags the list up from its end as a finger would. */
    private static void pullUp(View pullToRefresh) {
        long t = SystemClock.uptimeMillis();
        // y runs 600, 560 … 40, 0, which makes 16 events. DOWN is at 600, UP at 0, with 14 MOVEs
        // between, all at x 50 and one timestamp, so the finger travels 600 pixels up.
        for (int y = 600; y >= 0; y -= 40) {
            int action = y == 600 ? MotionEvent.ACTION_DOWN : y == 0 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            pullToRefresh.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 50, y, 0));
        }
    }

    /** Runs the steps while the stand-in server holds its replies (a slow network); they come after. */
    private <T> T whileServerSlow(Supplier<T> steps) throws Exception {
        // Reads the server's private store field by reflection and holds its monitor while the
        // steps run. Server work that synchronizes on that same object waits until the block
        // exits.
        Field store = ForumServer.class.getDeclaredField("store");
        store.setAccessible(true);
        synchronized (store.get(server)) {
            return steps.get();
        }
    }

    /** Taps the avatar on the main list's row of the thread and returns the author's profile. */
    private static MemberInformationActivity authorOf(MainActivity main, String title) {
        waitUntil("thread listed", () -> position(mainList(main), title) >= 0);
        ListView list = mainList(main);
        // The avatar of the thread's row is clicked on a fresh row view, and the profile it starts
        // is collected by follow().
        list.getAdapter().getView(position(list, title), null, list).findViewById(R.id.main_fragment_head_img).performClick();
        return loaded(follow());
    }

    /** Pauses and resumes the profile and waits until it has loaded again. */
    private static void resumeAgain(ActivityController<MemberInformationActivity> controller) {
        MemberInformationActivity profile = controller.get();
        // The header fragment found before the pause is kept, so a different one appearing proves
        // that resume reloaded the profile and the wait does not pass on old data.
        Fragment header = profile.getSupportFragmentManager().findFragmentById(R.id.member_info_head_fragment_layout);
        controller.pause().resume();
        waitUntil("profile loaded again", () -> profile.getSupportFragmentManager().findFragmentById(R.id.member_info_head_fragment_layout) != header);
    }

    private static void chooseItem(String item) {
        // The always-true condition lets the dialog appear before the latest AlertDialog is read.
        // The matching item is then clicked through the shadow, as a tap would.
        waitUntil("choice shown", () -> true);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        for (int i = 0; i < dialog.getListView().getCount(); i++) {
            if (shows(dialog.getListView().getAdapter().getView(i, null, dialog.getListView()), item)) {
                shadowOf(dialog).clickOnItem(i);
                return;
            }
        }
        throw new AssertionError("no choice " + item);
    }

    private static JSONObject data(JSONObject reply) throws Exception {
        return reply.getJSONObject("data");
    }

    /** Registers users 粉丝1.. through the server; returns their ids. */
    private String[] register(int count) throws Exception {
        String[] ids = new String[count];
        for (int i = 0; i < count; i++) {
            // Phone numbers start at 13900000000 and nicknames at 粉丝1, so register(9) yields 粉丝1
            // to 粉丝9.
            ids[i] = data(api("register", "phonenum", String.format("1390000%04d", i), "nickname", "粉丝" + (i + 1),
                    "password", MD5Util.MD5("123456"))).getString("userId");
        }
        return ids;
    }

    @Test
    public void ownProfileShowsNameLevelHospitalAndCountsFromTheServer() throws Exception {
        // Fetched first, so coins and popularity are compared with the server's own values instead
        // of fixed numbers.
        JSONObject server = data(api("getUserInfo", "userid", "2"));
        signIn("13800000002").findViewById(R.id.title_bar_style2_person_information_ib_id).performClick();
        ActivityController<MemberInformationActivity> controller = Robolectric.buildActivity(
                MemberInformationActivity.class, awaitStarted()).setup();
        MemberInformationActivity me = loaded(controller.get());
        assertTrue(shows(me, "张伟"));
        assertEquals("北京协和医院", text(me, R.id.member_info_user_info_hospital_tv_id));
        // The badge is checked by the resource id its drawable was built from.
        assertEquals(R.drawable.level_badge_4, shadowOf(((ImageView) me.findViewById(R.id.member_information_badge_img))
                .getDrawable()).getCreatedFromResId());
        assertEquals("5级", text(me, R.id.member_info_nextLevel_tv_id));
        assertEquals("1", text(me, R.id.member_info_attention_count__tv_id));
        assertEquals("3", text(me, R.id.member_info_fans_count__tv_id));
        assertEquals(server.getString("goldCoin"), text(me, R.id.member_info_gold_count__tv_id));
        assertEquals(server.getString("popularity"), text(me, R.id.member_info_popular_count__tv_id));
        assertEquals("已认证", text(me, R.id.member_info_isAuth_tv_id));
        assertEquals(View.GONE, me.findViewById(R.id.member_information_private_chat_btn).getVisibility());

        // Coming back to the profile loads it again: one header, the newest.
        Fragment header = me.getSupportFragmentManager().findFragmentById(R.id.member_info_head_fragment_layout);
        // onResume is called directly. The new header must replace the old one, leaving the
        // container with one child rather than two stacked.
        me.onResume();
        waitUntil("header rebuilt", () -> me.getSupportFragmentManager().findFragmentById(R.id.member_info_head_fragment_layout) != header);
        assertEquals(1, ((ViewGroup) me.findViewById(R.id.member_info_head_fragment_layout)).getChildCount());

        // Built again by the system (a rotation) while the network is down, the header keeps the profile.
        System.setProperty("forum.server", "http://127.0.0.1:1/");
        controller.recreate();
        assertEquals("张伟", text(controller.get(), R.id.member_information_nickName_id));
    }

    @Test
    public void followingAnAuthorCountsAFanAndBringsTheirThreadsToTheFriendFeed() throws Exception {
        MainActivity main = signIn("13800000005");
        // The forums must be loaded before one is chosen from the title-bar menu.
        waitUntil("forums loaded", () -> MainActivity.currentForumId != 0);
        popup(main, R.id.title_bar_style2_main_menu, "外科");
        MemberInformationActivity li = authorOf(main, LAPARO);
        assertTrue(shows(li, "李娜"));
        // User 3 has 2 fans. The server reports 3 with user 5 as viewer after following, and 2
        // again after unfollowing.
        assertEquals("2", text(li, R.id.member_info_fans_count__tv_id));
        Button follow = li.findViewById(R.id.member_info_isFollowed_btn_id);
        assertEquals("关注", follow.getText().toString());

        follow.performClick();
        waitUntil("followed", () -> follow.getText().toString().equals("取消关注"));
        assertEquals("关注成功", latestToast());
        assertEquals(3, data(api("getUserInfo", "userid", "3", "myuid", "5")).getInt("fansnum"));
        popup(main, R.id.title_bar_style2_main_menu, "朋友圈");
        waitUntil("in the friend feed", () -> position(mainList(main), LAPARO) >= 0);

        follow.performClick();
        waitUntil("unfollowed", () -> follow.getText().toString().equals("关注"));
        assertEquals(2, data(api("getUserInfo", "userid", "3", "myuid", "5")).getInt("fansnum"));
        // The pull-to-refresh view wraps the list, so the drag goes to its parent. BP must still
        // be listed, which shows the feed reloaded rather than emptied.
        pullDown((View) mainList(main).getParent());
        waitUntil("out of the friend feed", () -> position(mainList(main), LAPARO) < 0 && position(mainList(main), BP) >= 0);
    }

    @Test
    public void aProfileOpenedBeforeSigningInFollowsAsTheUserSignedInSince() throws Exception {
        // Opened for user 3 while nobody is signed in. After signing in and resuming, the follow
        // button must act for user 5, which the fan count of 3 for viewer 5 confirms.
        ActivityController<MemberInformationActivity> controller = Robolectric.buildActivity(MemberInformationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MemberInformationActivity.class).putExtra("user_id", "3")).setup();
        MemberInformationActivity li = loaded(controller.get());
        signIn("13800000005");
        resumeAgain(controller);
        Button follow = li.findViewById(R.id.member_info_isFollowed_btn_id);
        follow.performClick();
        waitUntil("followed", () -> follow.getText().toString().equals("取消关注"));
        assertEquals(3, data(api("getUserInfo", "userid", "3", "myuid", "5")).getInt("fansnum"));
    }

    @Test
    public void fanAndFollowListsPageByTenAndOpenTheMembersProfiles() throws Exception {
        // 9 new fans join the 3 that user 2's profile shows, making 12. The first page holds 10
        // rows with 粉丝9 on it, and scrolling brings the count to 12, where the earlier fan user 3
        // appears.
        for (String id : register(9)) {
            api("addFollowByUid", "uid", id, "uid2", "2");
        }
        MemberInformationActivity me = ownProfile(signIn("13800000002"));
        me.findViewById(R.id.member_information_fans_parent_id).performClick();
        Activity fans = follow();
        ListView list = list(fans.getWindow().getDecorView(), R.id.member_list_listView);
        waitUntil("first page", () -> rows(list) == 10);
        assertTrue(position(list, "粉丝9") > 0);
        assertEquals(-1, position(list, "李娜"));
        scrollToEnd(list);
        waitUntil("second page", () -> rows(list) == 12);
        tap(list, "李娜");
        assertEquals("3", nextStarted().getStringExtra("user_id"));

        me.findViewById(R.id.member_information_attention_parent_id).performClick();
        Intent following = nextStarted();
        assertEquals(MemberListActivity.REQUEST_BY_FOLLOW, following.getStringExtra("request_type"));
        System.setProperty("forum.server", "http://127.0.0.1:1/"); // out of reach: the first load fails
        Activity followed = launch(following);
        // The first load fails with the network toast. The address is restored before pulling
        // down, so the pull is the load that succeeds.
        waitUntil("load failed", () -> "网络连接失败，请检查网络".equals(latestToast()));
        System.setProperty("forum.server", server.baseUrl());
        PullToRefreshListView pull = followed.findViewById(R.id.member_list_listView);
        pullDown(pull);
        ListView followedList = pull.getRefreshableView();
        // The wait also requires the refresh to have ended, so the tap lands on a settled list.
        waitUntil("followed listed", () -> rows(followedList) == 1 && !pull.isRefreshing());
        tap(followedList, "李娜");
        assertTrue(shows(loaded(follow()), "普外科，关注微创手术。"));
    }

    @Test
    public void zoneListsThreadsPagedRepliesAndFavouritesThatCanBeRemoved() throws Exception {
        // 20 new replies by user 4 push the reply already seeded onto the second page. The list
        // shows 20 rows first, 21 after scrolling, and 20 again once a pull-down reloads from the
        // first page.
        for (int i = 1; i <= 20; i++) {
            api("sendpost", "uid", "4", "tid", "3", "content", "跟帖" + i);
        }
        MemberInformationActivity me = ownProfile(signIn("13800000004"));
        me.findViewById(R.id.member_information_zone_parent_id).performClick();
        ActivityController<ZoneActivity> controller = Robolectric.buildActivity(ZoneActivity.class, awaitStarted()).setup();
        waitUntil("my threads", () -> shows(controller.get(), "【悬赏】反复低热两周，血常规正常，下一步该查什么？"));
        // Built again by the system (a rotation), the zone lists the same.
        controller.recreate();
        Activity zone = controller.get();
        ViewPager pager = zone.findViewById(R.id.zone_viewpager_id);
        assertTrue(shows(zone, "小王的空间"));
        waitUntil("my threads", () -> shows(zone, "【悬赏】反复低热两周，血常规正常，下一步该查什么？"));

        pager.setCurrentItem(1);
        ListView replies = list(((Fragment) pager.getAdapter().instantiateItem(pager, 1)).getView(), R.id.main_fragment_listView);
        waitUntil("first page of replies", () -> rows(replies) == 20);
        assertEquals(-1, position(replies, "请问长效制剂一天一次的方案"));
        scrollToEnd(replies);
        waitUntil("second page of replies", () -> rows(replies) == 21);
        assertTrue(position(replies, "请问长效制剂一天一次的方案") > 0);
        pullDown((View) replies.getParent());
        waitUntil("first page of replies again", () -> rows(replies) == 20);
        assertEquals(-1, position(replies, "请问长效制剂一天一次的方案"));

        pager.setCurrentItem(2);
        ListView favs = list(((Fragment) pager.getAdapter().instantiateItem(pager, 2)).getView(), R.id.main_fragment_listView);
        waitUntil("favourites", () -> position(favs, BP) >= 0);
        // The favourite button on BP's row opens a confirm dialog. Confirming removes the row and
        // brings the server's count to 0.
        favs.getAdapter().getView(position(favs, BP), null, favs).findViewById(R.id.my_zone_fav_btn_id).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
        waitUntil("favourite removed", () -> position(favs, BP) < 0);
        assertEquals("已取消收藏", latestToast());
        assertEquals(0, data(api("getFav", "uid", "4")).getInt("count"));
    }

    @Test
    public void achievementsPageTheCoinAndPopularityLedgers() throws Exception {
        // Each of the 20 new users likes thread 2, and pinning thread 2 for 7 days spends 500
        // coins.
        String[] fans = register(20);
        for (String id : fans) {
            api("addlike", "uid", id, "tid", "2", "typeid", "1");
        }
        api("applyTop", "tid", "2", "day", "7", "cost", "500");
        // Ledger rows read change/balance, so the newest row must show -500 over the balance the
        // server now reports.
        String balance = "-500/" + data(api("getcoin", "uid", "2")).getInt("coin");
        MemberInformationActivity me = ownProfile(signIn("13800000002"));

        me.findViewById(R.id.member_information_gold_parent_id).performClick();
        Activity gold = follow();
        assertTrue(shows(gold, "我的金币"));
        ListView coins = list(gold.getWindow().getDecorView(), R.id.person_achievement_gold_list);
        waitUntil("coin ledger", () -> position(coins, balance) == 1);
        assertEquals(1, position(coins, "购买置顶"));
        // The purchase is at position 1, the top row, and the starting entry +1200/1200 is at the
        // last position.
        assertEquals(rows(coins), position(coins, "+ 1200/1200"));
        tap(coins, "购买置顶");
        // The purchase opens thread 2, which it concerns. The starting entry has no thread and
        // only gives a toast.
        assertEquals(2, nextStarted().getIntExtra("post_info", 0));
        tap(coins, "+ 1200/1200");
        assertEquals("获取参数失败，请返回上一界面后重试", latestToast());

        // The server is slow: the user pulls up and down before the first page has come.
        ActivityController<PersonAchievementActivity> popularity = whileServerSlow(() -> {
            me.findViewById(R.id.member_information_popularity_parent_id).performClick();
            ActivityController<PersonAchievementActivity> screen = Robolectric.buildActivity(
                    PersonAchievementActivity.class, awaitStarted()).setup();
            PullToRefreshListView pull = screen.get().findViewById(R.id.person_achievement_gold_list);
            pullUp(pull);
            waitUntil("pull-up ended", () -> !pull.isRefreshing());
            pullDown(pull);
            return screen;
        });
        ListView list = list(popularity.get().getWindow().getDecorView(), R.id.person_achievement_gold_list);
        waitUntil("first page", () -> rows(list) == 20);
        // Row 1 holds the newest like, from 粉丝20, the last user registered.
        assertTrue(shows(list.getAdapter().getView(1, null, list), "粉丝20"));
        assertEquals(-1, position(list, "+ 2300/2300"));
        // The pull-down's own first page may still come and put the list back at its top.
        waitUntil("second page", () -> {
            // Selecting the end inside the condition repeats it on each pass, because a late first
            // page may move the list back to its top.
            list.setSelection(list.getCount() - 1);
            return rows(list) > 20;
        });
        // +2300/2300 appears only past position 20, so it arrives with a later page.
        assertTrue(position(list, "+ 2300/2300") > 20);
        // Back from another screen, the ledger starts again from its first page.
        list.setSelection(0);
        popularity.pause().resume();
        waitUntil("first page again", () -> rows(list) == 20);

        // Launched with no extras, the screen must still show its title and load a ledger.
        Activity none = launch(PersonAchievementActivity.class);
        assertTrue(shows(none, "收获点滴"));
        waitUntil("a ledger", () -> rows(list(none.getWindow().getDecorView(), R.id.person_achievement_gold_list)) > 0);
    }

    @Test
    public void rankingsListLevelsAndUsersAndOpenTheirProfiles() {
        MemberInformationActivity me = ownProfile(signIn("13800000002"));
        me.findViewById(R.id.member_information_upload_level_parent_id).performClick();
        ActivityController<RankinListActivity> controller = Robolectric.buildActivity(RankinListActivity.class, awaitStarted()).setup();
        ViewPager pager = controller.get().findViewById(R.id.index_viewpager_id);
        ListView levels = list(((Fragment) pager.getAdapter().instantiateItem(pager, 0)).getView(), R.id.none_padding_listView);
        // The levels tab lists 21 rows. Level 4 reports 2 people, and its member list shows the
        // same 2.
        waitUntil("levels", () -> rows(levels) == 21);
        assertEquals("2", ((TextView) levels.getAdapter().getView(position(levels, "4级"), null, levels)
                .findViewById(R.id.rankin_user_level_people_num)).getText().toString());
        tap(levels, "4级");
        Activity members = follow();
        assertTrue(shows(members, "4级用户列表"));
        ListView memberList = list(members.getWindow().getDecorView(), R.id.member_list_listView);
        waitUntil("level members", () -> rows(memberList) == 2);
        tap(memberList, "李娜");
        assertEquals("3", nextStarted().getStringExtra("user_id"));

        // Built again by the system (a rotation), the rankings list as before.
        controller.recreate();
        pager = controller.get().findViewById(R.id.index_viewpager_id);
        // Expected order of ranking tabs 1 to 3. Position 0 is the header, so expected row r sits
        // at position r + 1, and tab 3 lists only two users.
        String[][] tabs = {{"张伟", "李娜", "小王", "陈护士"}, {"张伟", "李娜", "小王", "陈护士"}, {"张伟", "李娜"}};
        for (int tab = 1; tab <= 3; tab++) {
            pager.setCurrentItem(tab);
            ListView users = list(((Fragment) pager.getAdapter().instantiateItem(pager, tab)).getView(), R.id.none_padding_listView);
            String[] expected = tabs[tab - 1];
            waitUntil("ranking " + tab, () -> rows(users) == expected.length);
            for (int row = 0; row < expected.length; row++) {
                assertEquals(row + 1, position(users, expected[row]));
            }
            tap(users, "李娜");
            assertEquals("3", nextStarted().getStringExtra("user_id"));
        }
    }

    @Test
    public void memberListRowsOfAMemberWithoutALevelShowNoBadge() {
        FollowedAndFans fan = new FollowedAndFans(), fanWithout = new FollowedAndFans();
        ERankin ranked = new ERankin(), rankedWithout = new ERankin();
        // Only the first item of each adapter has a level. The second row reuses the first view
        // and must clear the badge to null instead of keeping level 4.
        fan.memberLevel = ranked.memberLevel = "4级";
        Context app = RuntimeEnvironment.getApplication();
        for (BaseAdapter adapter : new BaseAdapter[] {
                new Adapter4MemberList(app, List.of(fan, fanWithout), R.layout.member_list_listview_item_by_follow),
                new Adapter4MemberListOfLevel(app, List.of(ranked, rankedWithout), R.layout.member_list_listview_item)}) {
            View row = adapter.getView(0, null, null);
            ImageView badge = row.findViewById(R.id.member_list_badge_img);
            assertEquals(R.drawable.level_badge_4, shadowOf(badge.getDrawable()).getCreatedFromResId());
            assertSame(row, adapter.getView(1, row, null));
            assertNull(badge.getDrawable());
        }
    }

    @Test
    public void rankingLoadedByTheRetryPagesOnBelowItsFirstPage() throws Exception {
        // The 20 new users join the 4 already ranked, making 24. That is a first page of 20 and 4
        // more below it after scrolling.
        register(20);
        MemberInformationActivity me = ownProfile(signIn("13800000002"));
        // With the address unreachable, the ranking tab's first load fails and shows the retry
        // view. The retry must then page like a normal first load.
        System.setProperty("forum.server", "http://127.0.0.1:1/");
        me.findViewById(R.id.member_information_upload_level_parent_id).performClick();
        ViewPager pager = follow().findViewById(R.id.index_viewpager_id);
        pager.setCurrentItem(1);
        View page = ((Fragment) pager.getAdapter().instantiateItem(pager, 1)).getView();
        waitUntil("load failed", () -> page.findViewById(R.id.reset_load).isShown());
        System.setProperty("forum.server", server.baseUrl());
        page.findViewById(R.id.reset_load_btn).performClick();
        ListView users = list(page, R.id.none_padding_listView);
        waitUntil("first page", () -> rows(users) == 20);
        scrollToEnd(users);
        waitUntil("second page below the first", () -> rows(users) == 24);
    }

    @Test
    public void certificationSendsAreaHospitalNameAndPhotoOnceAndNeedsAName() throws Exception {
        // The address database is filled from the raw resource first, because the area choices
        // read from it.
        AddressDBHelper.writeDatabaseToSqlite(RuntimeEnvironment.getApplication(),
                RuntimeEnvironment.getApplication().getResources().openRawResource(R.raw.yw_address));
        MainActivity main = signIn("13800000004");
        main.findViewById(R.id.title_bar_style2_person_information_ib_id).performClick();
        ActivityController<MemberInformationActivity> controller = Robolectric.buildActivity(
                MemberInformationActivity.class, nextStarted()).setup();
        MemberInformationActivity me = loaded(controller.get());
        assertEquals("尚未认证", text(me, R.id.member_info_isAuth_tv_id));
        me.findViewById(R.id.member_information_authentication_parent_id).performClick();
        Intent request = nextStarted();
        Activity auth = launch(request);
        // The profile is paused while the certification screen runs, as it would be behind it.
        controller.pause();

        auth.findViewById(R.id.auth_start_btn_id).performClick();
        // With no real name entered, start is refused with a toast.
        assertEquals("请输入真实姓名", latestToast());

        auth.findViewById(R.id.authentication_area_parent_id).performClick();
        chooseItem("四川省");
        chooseItem("成都市");
        chooseItem("武侯区");
        assertEquals("四川省 成都市 武侯区", text(auth, R.id.authentication_area_tv_id));
        auth.findViewById(R.id.auth_hospital_tv_id).performClick();
        // Hospitals load only after an area is chosen, so the wait is on the dialog's first item.
        waitUntil("hospitals", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && shows(ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter().getView(0, null, null), "四川大学华西医院"));
        chooseItem("四川大学华西医院");
        ((EditText) auth.findViewById(R.id.auth_realName_et_id)).setText("王明");
        auth.findViewById(R.id.authentication_photo_parent_id).performClick();
        waitUntil("photo choices", () -> true);
        tapInDialog(ShadowDialog.getLatestDialog(), "本地上传");
        File photo = new File(auth.getCacheDir(), "certificate.png");
        Files.write(photo.toPath(), Base64.decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==", 0));
        // The decoded bytes written to the cache file are returned as the result of the picker
        // intent that the upload choice started.
        shadowOf(auth).receiveResult(nextStarted(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        auth.findViewById(R.id.auth_ck_id).performClick();
        auth.findViewById(R.id.auth_start_btn_id).performClick();
        // auth_ck is clicked before start, and the screen finishing marks the submission as done.
        waitUntil("sent", auth::isFinishing);

        JSONObject user = data(api("getUserInfo", "userid", "4"));
        assertEquals(2, user.getInt("certificated"));
        assertEquals("王明", user.getString("realname"));
        assertEquals("四川大学华西医院", user.getString("hospital"));
        // Hands the certification result to the profile as a return would. After resume, the entry
        // must be disabled and read 认证中, and it stays closed after another reload, so a second
        // request cannot start.
        shadowOf(me).receiveResult(request, shadowOf(auth).getResultCode(), shadowOf(auth).getResultIntent());
        controller.resume();
        View entry = me.findViewById(R.id.member_information_authentication_parent_id);
        waitUntil("entry closed", () -> !entry.isEnabled() && !entry.isClickable());
        assertEquals("认证中", text(me, R.id.member_info_isAuth_tv_id));
        resumeAgain(controller);
        assertEquals("认证中", text(me, R.id.member_info_isAuth_tv_id));
        assertFalse(entry.isClickable());
    }

    @Test
    public void invitationGoesBySmsAndByWeChatShareWithTheSameText() {
        MemberInformationActivity me = ownProfile(signIn("13800000002"));
        // The invitation is the send_sms string with a link filled in, and both routes must send
        // it unchanged.
        String invitation = me.getString(R.string.send_sms, "http://t.cn/RAP0r0O");
        me.findViewById(R.id.member_information_shared_sms_parent_id).performClick();
        Intent sms = nextStarted();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto", sms.getData().getScheme());
        assertEquals(invitation, sms.getStringExtra("sms_body"));

        me.findViewById(R.id.member_information_shared_weixin_parent_id).performClick();
        // The share goes through a chooser, so the ACTION_SEND intent is read from its
        // EXTRA_INTENT.
        Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(invitation, share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void privateMessageFromAProfileOpensTheChatWithThatUser() throws Exception {
        // User 3 reaches user 2's profile through the BP thread, and on another user's profile the
        // chat button is shown.
        MemberInformationActivity zhang = authorOf(signIn("13800000003"), BP);
        Button chat = zhang.findViewById(R.id.member_information_private_chat_btn);
        assertEquals(View.VISIBLE, chat.getVisibility());
        chat.performClick();
        Intent opened = awaitStarted();
        assertEquals(ChatActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("2", opened.getStringExtra("message_user_id"));
        JSONArray dialogs = data(api("getMessageByUid", "uid", "3")).getJSONArray("messages");
        // The message_id passed to the chat must equal the dialog_id that the server lists for
        // user 3's dialog with user 2. The loop returns on that match.
        for (int i = 0; i < dialogs.length(); i++) {
            if (dialogs.getJSONObject(i).getString("uid").equals("2")) {
                assertEquals(dialogs.getJSONObject(i).getString("dialog_id"), opened.getStringExtra("message_id"));
                return;
            }
        }
        throw new AssertionError("no dialog between 2 and 3");
    }
}
