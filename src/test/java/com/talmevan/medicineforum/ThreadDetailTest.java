/*
 * Exercises the thread detail screen end to end. Each test signs in, opens a thread from the main
 * list through openThread, and then acts on it by tapping, using the title-bar menu, dragging or
 * going through the reply editor. Results are checked twice: on screen, through reply items read
 * back from the list adapter, and on the server, through api calls made afterwards. toastAfter and
 * send share the timing rules the tests depend on. One stops an old toast from ending a wait; the
 * other passes the editor's result back to the detail screen by hand, since Robolectric does not
 * deliver activity results between activities.
 */
package com.talmevan.medicineforum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.talmevan.medicineforum.activity.ImageBrowserActivity;
import com.talmevan.medicineforum.activity.PostDetailActivity;
import com.talmevan.medicineforum.entity.EPostDetail;
import com.talmevan.medicineforum.entity.EPostReplyList.EPostReply;
import com.talmevan.medicineforum.net.parse.PostDetailParse;
import com.talmevan.medicineforum.pulllibrary.PullToRefreshListView;
import com.talmevan.medicineforum.view.PostDetailHeadView;
import com.talmevan.medicineforum.view.XUtilsImageLoader;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class ThreadDetailTest extends ForumTest {

    /**
     * Signs in, picks the forum in the main screen's forum menu (null: the first forum, 内科), taps
     * the thread's row in the main list and waits for the thread and its replies.
     */
    private static PostDetailActivity openThread(String phone, String forum, int tid) {
        Activity main = signIn(phone);
        ListView list = ((PullToRefreshListView) main.findViewById(R.id.main_fragment_listView)).getRefreshableView();
        if (forum != null) {
            // A listed row for thread 2 is taken as the sign that the default forum's list has
            // loaded; the forum menu is only used after that.
            waitUntil("forums loaded", () -> rowOf(list, 2) >= 0);
            popup(main, R.id.title_bar_style2_main_menu, forum);
        }
        // Rows are found by thread id, not by position, because the row index depends on headers
        // and list order.
        waitUntil("thread " + tid + " listed", () -> rowOf(list, tid) >= 0);
        int row = rowOf(list, tid);
        // The click goes through performItemClick with the adapter's id for that row, as a real
        // tap would, so the list's item listener opens the thread.
        list.performItemClick(null, row, list.getAdapter().getItemId(row));
        PostDetailActivity detail = (PostDetailActivity) follow();
        // Replies arrive after the screen opens. Waiting for at least one reply item keeps later
        // assertions from seeing an empty list.
        waitUntil("replies loaded", () -> !replies(detail).isEmpty());
        return detail;
    }

    private static ListView list(Activity detail) {
        return ((PullToRefreshListView) detail.findViewById(R.id.post_detail_lv_list)).getRefreshableView();
    }

    /** The reply rows' items, in list order. */
    private static List<EPostReply> replies(Activity detail) {
        List<EPostReply> items = new ArrayList<>();
        ListAdapter adapter = list(detail).getAdapter();
        // The adapter can still be null while the list is being set up, which gives an empty list.
        // Non-reply items are skipped, so indices count replies only.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof EPostReply) {
                items.add((EPostReply) adapter.getItem(i));
            }
        }
        return items;
    }

    /** The row view of the reply at this index, scrolled into view. */
    private static View replyRow(Activity detail, int index) {
        ListView list = list(detail);
        // Header views sit before the reply rows, so the reply index is shifted by the header
        // count. For example, with one header, reply 19 is at list position 20.
        int position = list.getHeaderViewsCount() + index;
        list.setSelection(position);
        // getChildAt takes an index among the visible children, so the position is made relative
        // to the first visible one. The wait repeats until setSelection has laid the row out.
        waitUntil("row shown", () -> list.getChildAt(position - list.getFirstVisiblePosition()) != null);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** The thread's title-bar menu. */
    private static List<String> menu(Activity detail, String entry) {
        return popup(detail, R.id.title_bar_right_ll_parent_id, entry);
    }

    /** Runs the action and waits for the toast it brings. */
    private static void toastAfter(Runnable action, String text) {
        // The toast count is taken before the action, so a matching toast left by an earlier step
        // cannot end the wait. Both a new toast and the expected text are required.
        int before = ShadowToast.shownToastCount();
        action.run();
        waitUntil("toast " + text, () -> ShadowToast.shownToastCount() > before && text.equals(latestToast()));
    }

    /** Types the reply into the editor the detail opened for a result, saves it and hands the result back. */
    private static void send(PostDetailActivity detail, Activity editor, int editTextId, String content) {
        ((EditText) editor.findViewById(editTextId)).setText(content);
        click(editor, R.id.modify_save_btn_id);
        waitUntil("reply sent", editor::isFinishing);
        // The editor's starting intent, result code and result data are handed to the detail
        // screen here, which is what makes the new reply appear in its list.
        shadowOf(detail).receiveResult(editor.getIntent(), shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
    }

    @Test
    public void threadFromTheMainListShowsRepliesByPagesAndReloads() throws Exception {
        // Thread 2 starts with 3 replies, as another test shows, so 19 more make 22. That is one
        // full page of 20 plus 2 on the next page.
        for (int i = 1; i <= 19; i++) {
            api("sendpost", "uid", "3", "tid", "2", "content", "补充第" + i + "条");
        }
        PostDetailActivity detail = openThread("13800000004", null, 2);
        assertTrue(shows(detail, "高血压患者的用药依从性如何提高？"));
        assertTrue(shows(detail, "张医生"));
        assertTrue(shows(detail, "门诊随访发现不少患者血压控制不佳"));
        assertTrue(shows(detail, "内科"));
        // The browse count is read before the pull-to-refresh below, which is expected to reload
        // the thread and raise it to 58.
        assertEquals("57", text(detail, R.id.main_fragment_browse_num));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.main_fragment_badge_img_id).getVisibility());
        assertEquals("共1张", text(detail, R.id.post_detail_image_view_num));
        assertEquals("家庭血压记录汇总", text(detail, R.id.post_detail_image_view_desc));

        assertEquals(20, replies(detail).size());
        assertEquals("1楼", replies(detail).get(0).floor);
        // Bringing the last loaded reply, index 19, into view is what loads the next page and its
        // 2 remaining replies.
        replyRow(detail, 19);
        waitUntil("next page", () -> replies(detail).size() == 22);
        assertEquals("22楼", replies(detail).get(21).floor);

        ListView list = list(detail);
        list.setSelection(0);
        // The top is accepted at position 0 or 1, so a header row sitting before the replies does
        // not block the wait.
        waitUntil("back at the top", () -> list.getFirstVisiblePosition() <= 1);
        View pull = detail.findViewById(R.id.post_detail_lv_list);
        long t = SystemClock.uptimeMillis();
        // A down at y 20, then moves every 60 px up to y 600, then an up at 700 ms make a slow
        // downward drag from the top. The pull list takes that as pull-to-refresh.
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
        for (int y = 60; y <= 600; y += 60) {
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 600, 0));
        waitUntil("reloaded", () -> "58".equals(text(detail, R.id.main_fragment_browse_num)));
        // The reload returns to the first page only, so the reply count drops from 22 back to 20.
        waitUntil("first page again", () -> replies(detail).size() == 20);
    }

    @Test
    public void aThreadWithoutIconsStillShowsItsTitle() throws Exception {
        PostDetailActivity detail = openThread("13800000004", null, 2);
        JSONObject thread = api("getThreadByTid", "tid", "2").getJSONObject("data");
        // iconflag is removed from the server's own thread data to check that the header view
        // still builds and shows the title without it.
        thread.remove("iconflag");
        // The header view is built directly from the parsed JSON rather than through the screen,
        // so the missing field is the only difference from the normal thread.
        View head = new PostDetailHeadView(detail, (EPostDetail) new PostDetailParse().parseJSON(thread), detail, 2).getCurrentView();
        assertEquals("高血压患者的用药依从性如何提高？", ((TextView) head.findViewById(R.id.post_detail_view_title)).getText().toString());
    }

    @Test
    public void onlyTheAuthorSwitchesBetweenTheAuthorsAndAllReplies() {
        PostDetailActivity detail = openThread("13800000004", null, 2);
        // Of thread 2's 3 replies, only 1 is by the thread's author, so the filter drops the count
        // from 3 to 1. The button label switches each time.
        assertEquals(3, replies(detail).size());
        click(detail, R.id.post_detail_user_info_owner_tv_id);
        waitUntil("author's replies", () -> replies(detail).size() == 1);
        assertEquals("张医生", replies(detail).get(0).author);
        assertEquals("查看全部", text(detail, R.id.post_detail_user_info_owner_tv_id));
        click(detail, R.id.post_detail_user_info_owner_tv_id);
        waitUntil("all replies", () -> replies(detail).size() == 3);
        assertEquals("只看楼主", text(detail, R.id.post_detail_user_info_owner_tv_id));
    }

    @Test
    public void repliesFromTheQuickBoxTheEditorAndARowAppearAtTheEnd() throws Exception {
        PostDetailActivity detail = openThread("13800000004", null, 2);
        EditText box = detail.findViewById(R.id.feedprofile_eet_editer);
        // The send button is expected to be hidden while the box is empty, both before typing and
        // after a sent reply has cleared the box.
        assertEquals(View.GONE, detail.findViewById(R.id.feedprofile_btn_send).getVisibility());
        box.setText("一天一次的方案确实好坚持");
        click(detail, R.id.feedprofile_btn_send);
        // The 3 existing replies plus this one make 4, and it takes floor 4.
        waitUntil("quick reply listed", () -> replies(detail).size() == 4);
        assertEquals("4楼", replies(detail).get(3).floor);
        assertEquals("", box.getText().toString());
        assertEquals(View.GONE, detail.findViewById(R.id.feedprofile_btn_send).getVisibility());

        click(detail, R.id.detail_post_quickBar_message_ll_id);
        Activity editor = follow();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.modify_information_multi_row_parent_id).getVisibility());
        // An empty multi-row reply is refused with a toast, and the editor stays open.
        toastAfter(() -> click(editor, R.id.modify_save_btn_id), "回复内容不能为空");
        assertFalse(editor.isFinishing());
        send(detail, editor, R.id.modify_information_multi_row_et_id, "多行的回复");
        assertEquals("5楼", replies(detail).get(4).floor);
        assertEquals("多行的回复", replies(detail).get(4).content);

        // Replying from a row opens the editor in single-row mode, so the text goes into the
        // single-row field instead of the multi-row one.
        replyRow(detail, 0).findViewById(R.id.post_detail_reply_reply_parent_id).performClick();
        send(detail, follow(), R.id.modify_information_single_row_et_id, "同意一楼");
        assertEquals("同意一楼", replies(detail).get(5).content);
        assertEquals("6楼", replies(detail).get(5).floor);

        JSONArray posts = api("getPostByTid", "tid", "2").getJSONObject("data").getJSONArray("posts");
        assertEquals(6, posts.length());
        assertEquals("一天一次的方案确实好坚持", posts.getJSONObject(3).getString("content"));
        // A reply to a row is stored with a subject naming that row's floor and author. The
        // on-screen assertions above do not check this.
        assertEquals("回复 1楼 李医生", posts.getJSONObject(5).getString("subject"));
    }

    @Test
    public void likesRaiseTheCountOnceAndASecondLikeIsRefused() throws Exception {
        PostDetailActivity detail = openThread("13800000004", null, 2);
        toastAfter(() -> click(detail, R.id.detail_post_quickBar_support_ll_id), "点赞成功");
        // The thread starts with 1 like, so an accepted like shows 2, and the refused second like
        // leaves it at 2.
        assertEquals("2", text(detail, R.id.post_detail_identity_quickBar_support_tv_id));
        toastAfter(() -> click(detail, R.id.detail_post_quickBar_support_ll_id), "您已经赞过了");
        assertEquals("2", text(detail, R.id.post_detail_identity_quickBar_support_tv_id));

        View row = replyRow(detail, 2);
        View like = row.findViewById(R.id.post_detail_reply_support_parent_id);
        toastAfter(like::performClick, "点赞成功");
        // Reply index 2 starts with no likes, so its count becomes 1. The server reads below
        // confirm that both counts were stored only once.
        assertEquals("1", ((TextView) row.findViewById(R.id.post_detail_support_num)).getText().toString());
        toastAfter(like::performClick, "您已经赞过了");

        assertEquals(2, api("getThreadByTid", "tid", "2").getJSONObject("data").getInt("like_count"));
        assertEquals(1, api("getPostByTid", "tid", "2").getJSONObject("data").getJSONArray("posts")
                .getJSONObject(2).getInt("like_count"));
    }

    @Test
    public void favouriteFromTheMenuFillsTheStarAndASecondTryIsRefused() throws Exception {
        PostDetailActivity detail = openThread("13800000005", null, 2);
        // The favourite count starts at 1 for this thread.
        assertEquals("1", text(detail, R.id.post_detail_identity_quickBar_fav_tv_id));
        // A user who is not the author sees only share and favourite in the menu, unlike the
        // author's four entries in the delete test.
        toastAfter(() -> assertEquals(List.of("分享帖子", "收藏帖子"), menu(detail, "收藏帖子")), "收藏成功");
        assertEquals("2", text(detail, R.id.post_detail_identity_quickBar_fav_tv_id));
        // getFav's reply is searched as text for tid 2 instead of being parsed.
        assertTrue(api("getFav", "uid", "5").toString().contains("\"tid\":2"));

        // The quick bar's star refuses a thread already favourited from the menu, and the count
        // stays at 2.
        toastAfter(() -> click(detail, R.id.detail_post_quickBar_fav_ll_id), "您已收藏过该帖子");
        assertEquals("2", text(detail, R.id.post_detail_identity_quickBar_fav_tv_id));
    }

    @Test
    public void authorDeletesTheThreadAfterConfirming() throws Exception {
        PostDetailActivity detail = openThread("13800000003", "妇产科", 6);
        // Picking delete opens a confirm dialog instead of deleting at once, which is why the
        // screen is still open here.
        assertEquals(List.of("分享帖子", "购买置顶", "申请加精", "删除帖子"), menu(detail, "删除帖子"));
        assertFalse(detail.isFinishing());
        clickDialog(R.id.confirm_btn);
        waitUntil("closed", detail::isFinishing);
        assertEquals("帖子已删除", latestToast());
        JSONArray threads = api("getThreadListByUid", "userid", "3").getJSONObject("data").getJSONArray("threads");
        // The author owned threads 3 and 6, so after deleting 6 only thread 3 is left in their
        // list.
        assertEquals(1, threads.length());
        assertEquals(3, threads.getJSONObject(0).getInt("tid"));
    }

    @Test
    public void authorAppliesForDigestAndBuysATopWithFiveHundredCoins() throws Exception {
        PostDetailActivity detail = openThread("13800000003", "外科", 3);
        toastAfter(() -> menu(detail, "申请加精"), "加精申请已提交，请等待审核");
        // A repeated digest request gets a different toast from the first one, which was accepted.
        toastAfter(() -> menu(detail, "申请加精"), "已申请加精，请等待审核");

        menu(detail, "购买置顶");
        // Buying a top first shows a dialog; the purchase only happens when its submit button is
        // pressed.
        waitUntil("buy bar", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        toastAfter(ShadowDialog.getLatestDialog().findViewById(R.id.bottom_bar_submit)::performClick, "置顶成功，有效期7天");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Five hundred coins are spent and 300 are left, so the author started with 800, and the
        // thread is now marked as topped.
        assertEquals(300, api("getcoin", "uid", "3").getJSONObject("data").getInt("coin"));
        assertEquals(1, api("getThreadByTid", "tid", "3").getJSONObject("data").getInt("topped"));

        // With 300 coins left, a second purchase is refused, and the toast states the current
        // balance.
        toastAfter(() -> menu(detail, "购买置顶"), "金币不足,您当前共有300枚金币");
    }

    @Test
    public void shareStartsAChooserWithTheThreadsTitleTextAndLink() {
        PostDetailActivity detail = openThread("13800000004", null, 2);
        click(detail, R.id.detail_post_quickBar_share_ll_id);
        menu(detail, "分享帖子");
        // One share was started from the quick bar and one from the menu, so two chooser intents
        // are checked in the order they were started.
        for (int i = 0; i < 2; i++) {
            Intent chooser = nextStarted();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals("高血压患者的用药依从性如何提高？", send.getStringExtra(Intent.EXTRA_SUBJECT));
            String text = send.getStringExtra(Intent.EXTRA_TEXT);
            // The shared text starts with the author's name and a second line, and it contains a
            // link ending in the thread's query.
            assertTrue(text, text.startsWith("张医生\n\n北京协和医院"));
            assertTrue(text, text.contains("getThreadByTid?tid=2"));
        }
    }

    @Test
    public void tappingThePictureOpensTheViewerOverEveryPicture() throws Exception {
        // The extra picture is added before the thread is opened, so the detail screen counts 2
        // pictures.
        addPicture("血压记录原始表格");
        PostDetailActivity detail = openThread("13800000004", null, 2);
        assertEquals("共2张", text(detail, R.id.post_detail_image_view_num));
        click(detail, R.id.post_detail_image_view_img);
        Activity viewer = follow();
        assertTrue(viewer instanceof ImageBrowserActivity);
        // The viewer opens on the first picture, 1/2, with that picture's description; moving the
        // pager one page shows the second.
        assertEquals("1/2", text(viewer, R.id.imagebrowser_ptv_page));
        assertEquals("家庭血压记录汇总", text(viewer, R.id.image_browser_desc));
        ViewPager pager = viewer.findViewById(R.id.imagebrowser_svp_pager);
        pager.setCurrentItem(pager.getCurrentItem() + 1);
        waitUntil("next picture", () -> "2/2".equals(text(viewer, R.id.imagebrowser_ptv_page)));
        assertEquals("血压记录原始表格", text(viewer, R.id.image_browser_desc));
    }

    @Test
    public void aPictureThatFailsToLoadIsReportedToTheLoadersListener() throws Exception {
        // A one-element array lets the anonymous listener store the failed URI for the wait below.
        String[] failed = new String[1];
        XUtilsImageLoader loader = new XUtilsImageLoader(RuntimeEnvironment.getApplication());
        loader.setImgLoading(new XUtilsImageLoader.ProxyLoading() {
            public void onLoadStarted(View container, String uri, BitmapDisplayConfig config) {
            }

            public void onLoadCompleted(View container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
            }

            public void onLoadFailed(View container, String uri, Drawable drawable) {
                failed[0] = uri;
            }

            public void loading(View container, String uri, BitmapDisplayConfig config, long total, long current) {
            }
        });
        // An absolute URL on the test server for a file the test expects to be missing.
        String gone = new URL(new URL(server.baseUrl()), "/files/gone.jpg").toString();
        loader.loadImage(gone, new ImageView(RuntimeEnvironment.getApplication()), 800, 400, XUtilsImageLoader.PIC_TYPE_SELF_ADAPTER, false);
        waitUntil("load failed", () -> gone.equals(failed[0]));
    }

    /** Zhang uploads a second picture with this description and adds it to thread 2, as the post editor does. */
    private void addPicture(String desc) throws Exception {
        // The description goes in the query string, not in the multipart body, so it is
        // URL-encoded here.
        HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl() + "uploadAttach?uid=2&fid=1&rank=2&desc="
                + URLEncoder.encode(desc, "UTF-8")).openConnection();
        connection.setDoOutput(true);
        // The boundary named here, part, has to match the --part markers written into the body
        // below.
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=part");
        try (OutputStream out = connection.getOutputStream();
                InputStream png = RuntimeEnvironment.getApplication().getResources().openRawResource(R.drawable.image_loading)) {
            out.write("--part\r\nContent-Disposition: form-data; name=\"file\"; filename=\"table.png\"\r\nContent-Type: image/png\r\n\r\n"
                    .getBytes(StandardCharsets.UTF_8));
            out.write(png.readAllBytes());
            // The closing boundary carries a trailing -- to end the multipart body.
            out.write("\r\n--part--\r\n".getBytes(StandardCharsets.UTF_8));
        }
        // The request body is written and closed before the response is read. The returned aid is
        // then attached to thread 2 through insertAttach.
        try (InputStream in = connection.getInputStream()) {
            JSONObject reply = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            api("insertAttach", "tid", "2", "aids", reply.getJSONObject("data").getString("aid"));
        }
    }
}
