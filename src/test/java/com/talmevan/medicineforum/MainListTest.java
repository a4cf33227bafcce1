/*
 * Robolectric tests of the main screen's post lists: paging, pull-to-refresh, filtering by tab and
 * by forum, the friend feed, row recycling and the exit prompt. The helpers find a tab's page by
 * matching each MainFragment's flag to the tab position. They dig out the inner ListView of its
 * pull-to-refresh view and read posts through the wrapped adapter, so the pull header is not
 * counted. Threads are posted through the server API before signing in, so the first load already
 * includes them.
 */
package com.talmevan.medicineforum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talmevan.medicineforum.activity.LoginActivity;
import com.talmevan.medicineforum.activity.MainActivity;
import com.talmevan.medicineforum.adapter.Adapter4MainFragment;
import com.talmevan.medicineforum.entity.EPostDescription;
import com.talmevan.medicineforum.fragment.MainFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

public class MainListTest extends ForumTest {

    /** The page of the post-type tab at the position. */
    private static View tab(MainActivity main, int position) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            // Casts each fragment in the manager, so any fragment that is not a MainFragment
            // throws ClassCastException.
            if (((MainFragment) fragment).flag == position) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no tab " + position);
    }

    private static ListView list(MainActivity main, int position) {
        // Inside the pull-to-refresh view, the actual list carries android.R.id.list.
        return ((View) tab(main, position).findViewById(R.id.main_fragment_listView))
                .findViewById(android.R.id.list);
    }

    /** The adapter of the posts, without the pull header. */
    private static Adapter posts(ListView list) {
        // Requires the adapter to be a HeaderViewListAdapter, which the list uses once it has a
        // header.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private static String title(ListView list, int row) {
        return ((EPostDescription) posts(list).getItem(row)).postTitle;
    }

    private static boolean lists(MainActivity main, int tab, String title) {
        ListView list = list(main, tab);
        for (int row = 0; row < posts(list).getCount(); row++) {
            if (title.equals(title(list, row))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void listsNewestThreadsTwentyAPagePagedOnAndRefreshed() throws Exception {
        // Posts 25 threads marked good in forum 1, more than one 20-row page.
        for (int i = 1; i <= 25; i++) {
            api("postThread", "uid", "3", "fid", "1", "subject", "病例" + i, "content", "内容", "special", "good");
        }
        MainActivity main = signIn("13800000002");
        ListView list = list(main, 0);
        // Newest first, so the thread posted last heads the first page.
        waitUntil("first page", () -> posts(list).getCount() == 20);
        assertEquals("病例25", title(list, 0));

        // Scrolling to the last row loads the next page. A total of 26 means it brought six rows:
        // the five oldest new threads and then one the server already held, at index 25.
        list.setSelection(list.getCount() - 1);
        waitUntil("second page", () -> posts(list).getCount() == 26);
        assertEquals("高血压患者的用药依从性如何提高？", title(list, 25));

        api("postThread", "uid", "3", "fid", "1", "subject", "新病例", "content", "内容", "special", "good");
        // A pull reloads from the first page, so the count drops back to 20 with the newest thread
        // on top.
        pullDown(tab(main, 0).findViewById(R.id.main_fragment_listView));
        waitUntil("refreshed", () -> posts(list).getCount() == 20 && "新病例".equals(title(list, 0)));
    }

    @Test
    public void aThreadWithoutIconsShowsItsOwnTitleInARecycledRow() {
        // Only the first post has icon flags, so recycling its row for the second tests that the
        // title and badge are reset.
        EPostDescription topped = new EPostDescription(), plain = new EPostDescription();
        topped.postTitle = "置顶帖";
        topped.iconFlag = new int[] {0};
        plain.postTitle = "普通帖";
        Adapter4MainFragment adapter = new Adapter4MainFragment(RuntimeEnvironment.getApplication(), List.of(topped, plain), R.layout.main_fragment_list_item);
        View row = adapter.getView(0, null, null);
        // The adapter must reuse the given convertView instead of inflating a new row.
        assertSame(row, adapter.getView(1, row, null));
        assertEquals("普通帖", ((TextView) row.findViewById(R.id.main_fragment_post_title)).getText().toString());
        // A row reused from a flagged post must hide the badge again.
        assertEquals(View.GONE, row.findViewById(R.id.main_fragment_badge_img_id).getVisibility());
    }

    @Test
    public void tabsAndForumsListTheirOwnThreads() {
        MainActivity main = signIn("13800000002");
        // Tab 0 lists its own kind of thread and leaves out the reward thread, which tab 1 lists.
        waitUntil("集赞 threads", () -> lists(main, 0, "高血压患者的用药依从性如何提高？"));
        assertFalse(lists(main, 0, "【悬赏】反复低热两周，血常规正常，下一步该查什么？"));

        ((ViewPager) main.findViewById(R.id.index_viewpager_id)).setCurrentItem(1);
        waitUntil("悬赏 threads", () -> lists(main, 1, "【悬赏】反复低热两周，血常规正常，下一步该查什么？"));

        // Choosing a forum from the menu reloads the lists. This forum has no threads for tab 1,
        // so its empty view shows.
        popup(main, R.id.title_bar_style2_main_menu, "妇产科");
        waitUntil("empty view", () -> tab(main, 1).findViewById(R.id.none_content_parent).getVisibility() == View.VISIBLE);
        assertEquals(0, posts(list(main, 1)).getCount());
    }

    @Test
    public void friendFeedListsTheThreadsOfFollowedUsersPagedOn() throws Exception {
        // Posts 22 threads by user 2 in forum 3. The signed-in account's feed shows only followed
        // users' threads.
        for (int i = 1; i <= 22; i++) {
            api("postThread", "uid", "2", "fid", "3", "subject", "随访" + i, "content", "内容");
        }
        MainActivity main = signIn("13800000005");
        // The friend feed replaces the list shown in tab 0.
        popup(main, R.id.title_bar_style2_main_menu, "朋友圈");
        ListView list = list(main, 0);
        waitUntil("first page", () -> posts(list).getCount() == 20);
        String first = title(list, 0);
        assertFalse(lists(main, 0, "高血压患者的用药依从性如何提高？"));
        list.setSelection(list.getCount() - 1);
        // The older thread by a followed user appears only once the feed pages on, while the first
        // row stays put.
        waitUntil("followed user's older thread", () -> lists(main, 0, "高血压患者的用药依从性如何提高？"));
        assertEquals(first, title(list, 0));
        // A thread by a user who is not followed never appears in the feed.
        assertFalse(lists(main, 0, "腹腔镜胆囊切除术后的早期下床活动经验分享"));
    }

    @Test
    public void backAsksToExitAndConfirmClosesEveryScreen() {
        MainActivity main = signIn("13800000002");
        // A second screen is opened so the test shows that confirming finishes every open screen,
        // not just the main one.
        Activity other = launch(LoginActivity.class);
        // Back only shows a confirm dialog; the main screen stays open until the dialog is
        // confirmed.
        main.onBackPressed();
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), main.getString(R.string.exit_app)));
        assertFalse(main.isFinishing());
        clickDialog(R.id.confirm_btn);
        assertTrue(main.isFinishing());
        assertTrue(other.isFinishing());
    }
}
