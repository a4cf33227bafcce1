/*
 * Exercises search from the user's side: each test opens a search screen, types a keyword, taps
 * the search button and waits for the list rows the server returns. Thread results are checked for
 * paging at twenty rows, for the post id handed to the detail screen, and for a fresh first page
 * on each new keyword. Member results are checked for the user id handed to the profile screen.
 * Network cases switch the shadow ConnectivityManager off, or point the forum.server system
 * property at an unreachable port, and expect a toast with the loading dialog closed.
 */
package com.talmevan.medicineforum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.talmevan.medicineforum.activity.MainActivity;
import com.talmevan.medicineforum.activity.MemberInformationActivity;
import com.talmevan.medicineforum.activity.PostDetailActivity;
import com.talmevan.medicineforum.activity.SearchActivity;
import com.talmevan.medicineforum.activity.SearchResultForPostDesc;
import com.talmevan.medicineforum.entity.PostType;
import com.talmevan.medicineforum.pulllibrary.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

public class SearchTest extends ForumTest {

    /**
     * Subject of a thread already on the server; tests look for this text to tell whether a given
     * result set is on screen.
     */
    private static final String BP_THREAD = "高血压患者的用药依从性如何提高？";

    /** Signs in and taps the main screen's search button once the forums are loaded. */
    private static Activity openSearch() {
        // Waiting for currentForumId to leave zero keeps the click from landing before the main
        // screen has loaded its forums.
        MainActivity main = signIn("13800000002");
        waitUntil("forums loaded", () -> MainActivity.currentForumId != 0);
        main.findViewById(R.id.title_bar_style2_search_id).performClick();
        // follow() turns the intent the click started into a running activity, so the caller gets
        // the search screen itself.
        return follow();
    }

    /**
     * The same view ids exist on SearchActivity and SearchResultForPostDesc, so either screen can
     * be passed; an empty keyword is typed as is, which lets tests check the refusal.
     */
    private static void search(Activity screen, String keyword) {
        ((EditText) screen.findViewById(R.id.feedprofile_eet_editer)).setText(keyword);
        screen.findViewById(R.id.search_action_btn_id).performClick();
    }

    /** Taps the last row and returns the screen it opened (not launched). */
    private static Intent tapLastRow(ListView list) {
        int last = list.getCount() - 1;
        // The item id is looked up at the same position, so the click listener receives the id a
        // real tap would give.
        list.performItemClick(null, last, list.getItemIdAtPosition(last));
        // nextStarted hands back the intent without building the next screen, so only its target
        // and extras are checked.
        return nextStarted();
    }

    @Test
    public void threadSearchListsTwentyAPageAndOpensTheDetail() throws Exception {
        // Together with the existing thread that also matches this keyword there are 22 matches:
        // 20 fill the first page and 2 arrive on the next, hence the waits for 20 and then 22
        // rows.
        for (int i = 1; i <= 21; i++) {
            api("postThread", "uid", "3", "fid", "1", "subject", "随访病例" + i);
        }
        Activity search = openSearch();
        assertTrue(search instanceof SearchActivity);
        search(search, "随访");
        ListView list = list(search.getWindow().getDecorView(), R.id.search_fragment_listView_for_thread);
        waitUntil("first page", () -> rows(list) == 20);
        // Position getHeaderViewsCount() is the first data row; keeping its object lets the check
        // after paging prove rows were appended, not that the list was replaced.
        Object first = list.getItemAtPosition(list.getHeaderViewsCount());
        // Scrolling to the end adds the next page, which holds the oldest match, below the first.
        list.setSelection(list.getCount() - 1);
        waitUntil("next page", () -> rows(list) == 22);
        assertSame(first, list.getItemAtPosition(list.getHeaderViewsCount()));
        Intent detail = tapLastRow(list);
        assertEquals(PostDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The last row after paging is the oldest match, the thread with id 2, which the detail
        // intent carries as post_info.
        assertEquals(2, detail.getIntExtra("post_info", 0));

        search(search, "高血压");
        // A new keyword must replace the 22 old rows with its single match instead of adding to
        // them.
        waitUntil("a new keyword from its first page", () -> rows(list) == 1 && shows(search, BP_THREAD));
    }

    @Test
    public void threadSearchRefusesNoKeywordShowsTheEmptyViewAndNeedsTheNetwork() {
        Activity search = openSearch();
        search(search, "");
        // The toast is read without waiting, so an empty keyword is refused at once.
        assertEquals("请输入关键字", latestToast());
        search(search, "高血压");
        waitUntil("match", () -> shows(search, BP_THREAD));
        search(search, "无此关键字");
        // The empty view sits beside the list under the same parent, so it is looked up there
        // rather than in the whole window.
        View page = (View) search.findViewById(R.id.search_fragment_listView_for_thread).getParent();
        waitUntil("empty view", () -> shows(page.findViewById(R.id.none_content_parent), "没有更多内容了"));
        // The old match must be gone, not left behind the empty view.
        assertFalse(shows(search, BP_THREAD));

        ConnectivityManager connectivity = (ConnectivityManager) search.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A disconnected active network makes the screen refuse at once: the toast is read without
        // waiting and the loading dialog is not showing.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        search(search, "高血压");
        assertEquals(search.getString(R.string.net_conncetion_fail), latestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Back on a network that does not reach the server.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Port 1 on localhost accepts no connection, so the request fails and the screen must
        // close its dialog and show the failure toast.
        System.setProperty("forum.server", "http://127.0.0.1:1/");
        search(search, "高血压");
        waitUntil("search failed", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("网络连接失败，请检查网络", latestToast());
    }

    @Test
    public void userSearchListsMatchingMembersAndOpensTheProfile() {
        Activity search = openSearch();
        // Switches the screen to member search by clicking the tab whose label withText finds.
        withText(search.findViewById(R.id.index_tabs_id), "用户").performClick();
        search(search, "医生");
        ListView list = list(search.getWindow().getDecorView(), R.id.member_list_listView);
        waitUntil("members", () -> rows(list) == 2);
        assertTrue(shows(list, "张伟") && shows(list, "李娜"));
        Intent profile = tapLastRow(list);
        assertEquals(MemberInformationActivity.class.getName(), profile.getComponent().getClassName());
        // The profile intent carries the user id as a string, here for the member in the last row.
        assertEquals("3", profile.getStringExtra("user_id"));
    }

    @Test
    public void searchResultScreenListsMatchesWithTheSameExtras() throws Exception {
        // Launches the result screen directly with the post type and forum id extras that
        // SearchActivity defines.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchResultForPostDesc.class)
                .putExtra(SearchActivity.SEARCH_POST_TYPE, PostType.PRAISE)
                .putExtra(SearchActivity.SEARCH_POST_FID, "1");
        Activity screen = launch(intent);
        search(screen, "随访");
        ListView list = list(screen.getWindow().getDecorView(), R.id.main_fragment_listView);
        waitUntil("match", () -> shows(screen, BP_THREAD));
        assertEquals(1, rows(list));
        // The single match opens the detail screen for thread 2.
        assertEquals(2, tapLastRow(list).getIntExtra("post_info", 0));

        // A pull-down and each new keyword start again from the first page and its count.
        PullToRefreshListView pull = screen.findViewById(R.id.main_fragment_listView);
        // A pull-down reloads the first page, which must still hold exactly the one match.
        pullDown(pull);
        waitUntil("refreshed", () -> !pull.isRefreshing());
        assertEquals(1, rows(list));
        // These 21 threads make 20 rows on the first page and 1 on the next, hence 20 and then 21
        // rows below.
        for (int i = 1; i <= 21; i++) {
            api("postThread", "uid", "3", "fid", "1", "subject", "复诊病例" + i);
        }
        search(screen, "复诊");
        // The old keyword's thread gone and the dialog closed mark the new result set as loaded.
        waitUntil("new keyword", () -> !shows(screen, BP_THREAD) && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(20, rows(list));
        list.setSelection(list.getCount() - 1);
        waitUntil("next page", () -> rows(list) == 21);
        search(screen, "随访");
        // Going back to the first keyword must start again at its first page, dropping the 21
        // rows.
        waitUntil("first page of the new keyword", () -> shows(screen, BP_THREAD));
        assertEquals(1, rows(list));

        // A failed search ends its loading.
        System.setProperty("forum.server", "http://127.0.0.1:1/");
        // With the server unreachable, the wait ends only once the failed search closes its
        // dialog.
        search(screen, "随访");
        waitUntil("failure", () -> !ShadowDialog.getLatestDialog().isShowing());
        ConnectivityManager connectivity = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network counts as offline: the refusal is immediate, with the toast and no
        // dialog showing.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        search(screen, "随访");
        assertEquals(screen.getString(R.string.net_conncetion_fail), latestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
