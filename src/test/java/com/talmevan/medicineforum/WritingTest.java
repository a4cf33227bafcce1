/*
 * Drives the thread-writing screen end to end under Robolectric and checks every outcome twice: on
 * the app's screens, and in the server's stored data read back through api(). A test signs in with
 * a seeded phone number and opens the writer from the main screen, then fills the title, content,
 * forum, reward and image strip. addImage and batchPick fill the strip by capturing each activity
 * the writer starts for a result and feeding a result back to it. sendAndConfirm posts and closes
 * the writer, thread() finds the stored record by its subject, and openDetail reopens the thread
 * from the main list. Pictures come from media-store entries that mediaEntry creates and picture
 * fills.
 */
package com.talmevan.medicineforum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.talmevan.medicineforum.activity.CreatePostActivity;
import com.talmevan.medicineforum.activity.ImageBrowserActivity;
import com.talmevan.medicineforum.activity.MainActivity;
import com.talmevan.medicineforum.entity.EUserInfo;
import com.talmevan.medicineforum.pulllibrary.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.ServerSocket;
import java.util.List;

public class WritingTest extends ForumTest {

    /** Taps the main screen's new-thread button. */
    private static CreatePostActivity openWriter(MainActivity main) {
        // The new-thread button starts the writer; follow() supplies the started activity, and the
        // cast fails the test if it is another screen.
        main.findViewById(R.id.title_bar_style2_write_post_ib_id).performClick();
        return (CreatePostActivity) follow();
    }

    /** Sends the thread and confirms the success dialog, which closes the screen. */
    private static void sendAndConfirm(Activity writer) {
        click(writer, R.id.title_bar_right_button);
        waitUntil("posted", () -> dialogShows("发布帖子成功"));
        clickDialog(R.id.confirm_btn);
        assertTrue(writer.isFinishing());
    }

    /** The stored thread of the forum with this subject. */
    private JSONObject thread(int fid, String subject) throws Exception {
        // Only the first page (offset 0, limit 20) of the forum is searched, so a subject beyond
        // the twentieth thread ends in the AssertionError below. The list entry lacks content,
        // author and attachments, so the full record is fetched again by tid.
        JSONArray threads = api("getThreadListByType", "fid", String.valueOf(fid), "offset", "0", "limit", "20")
                .getJSONObject("data").getJSONArray("threads");
        for (int i = 0; i < threads.length(); i++) {
            // Exact subject match; with duplicate subjects the first listed thread wins.
            if (threads.getJSONObject(i).getString("subject").equals(subject)) {
                return api("getThreadByTid", "tid", threads.getJSONObject(i).getString("tid")).getJSONObject("data");
            }
        }
        throw new AssertionError("no thread " + subject + " in forum " + fid);
    }

    /** A new entry of the device's media store, as the camera app makes one; returns its uri. */
    private static Uri mediaEntry(String name) {
        // The row gets only a display name and a JPEG type; it has no bytes until picture() writes
        // them.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        return RuntimeEnvironment.getApplication().getContentResolver()
                .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /** Writes a small picture to the media entry; returns the entry. */
    private static Uri picture(Uri entry) throws Exception {
        // A 40x30 picture filled with one colour gives a small but valid JPEG (quality 90).
        // try-with-resources closes the stream, so the bytes are complete before the app reads the
        // entry.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (OutputStream out = RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(entry)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return entry;
    }

    private static View tile(Activity writer, int position) {
        RecyclerView strip = writer.findViewById(R.id.id_recyclerview_horizontal);
        // The RecyclerView binds holders during layout, so the holder at an adapter position can
        // be null at first; the loop waits instead of failing.
        waitUntil("tile " + position, () -> strip.findViewHolderForAdapterPosition(position) != null);
        return strip.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the strip's add tile (the last one), then the sheet's entry; returns the intent it started. */
    private static IntentForResult addImage(Activity writer, String entry) {
        RecyclerView strip = writer.findViewById(R.id.id_recyclerview_horizontal);
        // The add tile is always last, so its position is itemCount - 1. For example, with four
        // pictures there are five items and the add tile is at position 4.
        tile(writer, strip.getAdapter().getItemCount() - 1).findViewById(R.id.upload_img_item_iv_id).performClick();
        // Idling the main looper shows the sheet dialog opened by the click before its entry is
        // searched for by text.
        shadowOf(Looper.getMainLooper()).idle();
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), entry).performClick();
        // A second idle lets the entry's click start its activity, so the shadow has an intent to
        // return.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(writer).getNextStartedActivityForResult();
    }

    /** Batch upload: picks the media store's pictures named so (the store adds a number) in the app's picker. */
    private static void batchPick(Activity writer, String... names) {
        IntentForResult pick = addImage(writer, "批量上传");
        // Robolectric records the started activity without launching it, so the picker is launched
        // by hand from the captured intent.
        Activity picker = launch(pick.intent);
        GridView grid = picker.findViewById(R.id.id_gridView);
        for (String name : names) {
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                // Grid items are file paths; matching "/name-" finds the numbered file the store
                // made for that name. Every match is clicked, so the count check below also fails
                // when a name matches more than one entry.
                if (((String) grid.getAdapter().getItem(i)).contains("/" + name + "-")) {
                    grid.performItemClick(null, i, i);
                }
            }
        }
        assertTrue(shows(picker, "已选择" + names.length + "张"));
        click(picker, R.id.id_ok);
        assertTrue(picker.isFinishing());
        // The picker's code and data go back under the captured intent, so the writer sees the
        // request code it asked with.
        shadowOf(writer).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /**
     * Picks the forum in the main screen's forum menu, which reloads the list (null: stays on the
     * first forum), and opens the thread's detail.
     */
    private static Activity openDetail(MainActivity main, String forum, int tid) {
        if (forum != null) {
            popup(main, R.id.title_bar_style2_main_menu, forum);
        }
        // The list reloads asynchronously after a forum change, so the row is awaited. rowOf is
        // called again at the click because rows may have moved meanwhile.
        ListView list = ((PullToRefreshListView) main.findViewById(R.id.main_fragment_listView)).getRefreshableView();
        waitUntil("thread listed", () -> rowOf(list, tid) >= 0);
        list.performItemClick(null, rowOf(list, tid), 0);
        return follow();
    }

    @Test
    public void newThreadIsPostedToTheChosenForum() throws Exception {
        MainActivity main = signIn("13800000003");
        CreatePostActivity writer = openWriter(main);
        // Before any choice the writer shows the default forum.
        assertTrue(shows(writer, "内科"));
        // Sending an empty form names the title first, and sending with only a title names the
        // content; the order of the two toasts is part of the check.
        click(writer, R.id.title_bar_right_button);
        assertEquals("请输入帖子标题", latestToast());
        type(writer, R.id.create_post_title_et_id, "术后镇痛方案讨论");
        click(writer, R.id.title_bar_right_button);
        assertEquals("请输入帖子正文", latestToast());
        type(writer, R.id.create_post_content_et_id, "大家常用哪些多模式镇痛方案？");
        // popup returns the menu's entries, so the test can check that the writer's forum menu
        // leaves this one out.
        List<String> forums = popup(writer, R.id.member_information_attention_parent_id, "外科");
        assertFalse(forums.contains("朋友圈"));
        assertTrue(shows(writer, "外科"));
        sendAndConfirm(writer);

        JSONObject stored = thread(2, "术后镇痛方案讨论");
        assertEquals("大家常用哪些多模式镇痛方案？", stored.getString("content"));
        assertEquals("李医生", stored.getString("author"));
        popup(main, R.id.title_bar_style2_main_menu, "外科");
        waitUntil("listed in the app", () -> shows(main, "术后镇痛方案讨论"));
    }
    @Test
    public void rewardThreadTakesItsCoinsAndNeedsAHundred() throws Exception {
        MainActivity main = signIn("13800000003");
        CreatePostActivity writer = openWriter(main);
        RadioButton reward = writer.findViewById(R.id.create_post_gather_reward_rb_id);
        // Refused until the balance (800) has come from the server.
        waitUntil("reward offered", () -> {
            reward.performClick();
            return reward.isChecked();
        });
        // The toast reports the balance that made the reward choice accept the click.
        assertEquals("您当前共有800个金币", latestToast());
        assertTrue(writer.findViewById(R.id.create_post_input_reward_id).isShown());
        // The reward amount starts at 100. Typing 999 is clamped to 800, the balance, which is the
        // largest amount the field allows.
        assertEquals("100", text(writer, R.id.number));
        type(writer, R.id.number, "999");
        assertEquals("800", text(writer, R.id.number));
        type(writer, R.id.create_post_title_et_id, "发热待查请教");
        type(writer, R.id.create_post_content_et_id, "午后低热一月余。");
        // The whole balance, the picker's maximum, may be offered.
        sendAndConfirm(writer);

        // No forum was chosen, so the thread is looked up in forum 1. Its cost of 800 must be
        // taken from the account, leaving 0 coins on the server.
        JSONObject stored = thread(1, "发热待查请教");
        assertEquals("reward", stored.getString("special"));
        assertEquals(800, stored.getInt("cost"));
        assertEquals(0, api("getcoin", "uid", "3").getJSONObject("data").getInt("coin"));

        CreatePostActivity second = openWriter(main);
        // The second writer must first see the emptied balance in the session's login info; only
        // then is the refusal below due to 0 coins and not to a balance still loading.
        waitUntil("balance read", () -> ((EUserInfo) ((SunnyApplication) second.getApplication()).getSession()
                .get("login_info")).goldCoin == 0);
        // With 0 coins, below the 100 a reward needs, the reward option is refused. The support
        // option stays checked and the amount field stays hidden.
        click(second, R.id.create_post_gather_reward_rb_id);
        assertEquals(second.getString(R.string.gold_little), latestToast());
        assertTrue(((RadioButton) second.findViewById(R.id.create_post_gather_support_rb_id)).isChecked());
        assertFalse(second.findViewById(R.id.create_post_input_reward_id).isShown());
    }

    @Test
    public void draftIsSavedAndFilledBack() {
        MainActivity main = signIn("13800000003");
        CreatePostActivity writer = openWriter(main);
        // The first request for a draft finds none.
        click(writer, R.id.create_post_get_draft);
        assertEquals("暂无草稿保存", latestToast());
        type(writer, R.id.create_post_title_et_id, "草稿标题");
        type(writer, R.id.create_post_content_et_id, "草稿正文");
        click(writer, R.id.create_post_save_draft);
        assertEquals("保存草稿成功", latestToast());
        // Going back closes the writer; the draft must survive and be found by a new one.
        writer.onBackPressed();

        CreatePostActivity again = openWriter(main);
        click(again, R.id.create_post_get_draft);
        assertEquals("草稿标题", text(again, R.id.create_post_title_et_id));
        assertEquals("草稿正文", text(again, R.id.create_post_content_et_id));
        // Saved again while no field holds the focus.
        click(again, R.id.create_post_save_draft);
        assertEquals("保存草稿成功", latestToast());
        // Once a field is edited, asking for the draft first asks for confirmation. The field
        // keeps the typed title until the dialog is confirmed, and then the draft overwrites it.
        type(again, R.id.create_post_title_et_id, "改过的标题");
        click(again, R.id.create_post_get_draft);
        assertTrue(dialogShows("取出草稿会覆盖当前内容，是否继续"));
        assertEquals("改过的标题", text(again, R.id.create_post_title_et_id));
        clickDialog(R.id.confirm_btn);
        assertEquals("草稿标题", text(again, R.id.create_post_title_et_id));
    }
    @Test
    public void imagesFromCameraGalleryAndBatchAreUploadedWithTheThread() throws Exception {
        MainActivity main = signIn("13800000003");
        CreatePostActivity writer = openWriter(main);
        type(writer, R.id.create_post_title_et_id, "切口愈合对比");
        type(writer, R.id.create_post_content_et_id, "术后第3天与第7天。");
        popup(writer, R.id.member_information_attention_parent_id, "外科");
        // Opens the image panel, which holds the strip and the picture counter.
        click(writer, R.id.create_post_choose_img_iv_parent_id);

        IntentForResult camera = addImage(writer, "拍照上传");
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera app writes the photo where the app asked it to.
        picture((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // The camera returns no data intent, so the app must read the file at the EXTRA_OUTPUT uri
        // that it chose itself.
        shadowOf(writer).receiveResult(camera.intent, Activity.RESULT_OK, null);
        IntentForResult gallery = addImage(writer, "本地上传");
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        // The gallery answers with the picked entry's uri as the intent's data.
        shadowOf(writer).receiveResult(gallery.intent, Activity.RESULT_OK,
                new Intent().setData(picture(mediaEntry("gallery.jpg"))));
        picture(mediaEntry("b1.jpg"));
        picture(mediaEntry("b2.jpg"));
        batchPick(writer, "b1", "b2");
        // 4 pictures: one from the camera, one from the gallery and two from the batch picker.
        assertEquals("4", ((TextView) writer.findViewById(R.id.create_add_pic_icon_count)).getText().toString());

        // Tile 1 is the second picture, so the browser shows it as "2/4". Deleting that same tile
        // leaves 3, and 3 attachments must be stored and shown in the detail.
        tile(writer, 1).findViewById(R.id.upload_img_item_iv_id).performClick();
        Activity browser = follow();
        assertTrue(browser instanceof ImageBrowserActivity);
        assertTrue(shows(browser, "2/4"));
        tile(writer, 1).findViewById(R.id.create_post_del_pic_iv_id).performClick();
        assertEquals("3", ((TextView) writer.findViewById(R.id.create_add_pic_icon_count)).getText().toString());
        sendAndConfirm(writer);

        JSONObject stored = thread(2, "切口愈合对比");
        assertEquals(3, stored.getJSONArray("attachlist").length());
        Activity detail = openDetail(main, "外科", stored.getInt("tid"));
        waitUntil("images in the detail", () -> shows(detail, "共3张"));
    }

    @Test
    public void authorEditsSubjectContentAndImages() throws Exception {
        MainActivity main = signIn("13800000002");
        // Account 13800000002 is taken as the author of thread 2, which starts with one picture.
        Activity detail = openDetail(main, null, 2);
        waitUntil("detail loaded", () -> shows(detail, "共1张"));
        click(detail, R.id.detail_post_owner_bar_edit_tv_id);
        Activity editor = follow();
        assertTrue(shows(editor, "编辑帖子"));
        // The editor is filled with the stored title.
        assertEquals("高血压患者的用药依从性如何提高？", text(editor, R.id.create_post_title_et_id));
        click(editor, R.id.create_post_choose_img_iv_parent_id);
        assertEquals("1", ((TextView) editor.findViewById(R.id.create_add_pic_icon_count)).getText().toString());
        // Deleting a picture that is already stored is awaited by its toast, which suggests the
        // server is called, not just the strip.
        tile(editor, 0).findViewById(R.id.create_post_del_pic_iv_id).performClick();
        waitUntil("old image deleted", () -> "图片已删除".equals(latestToast()));
        IntentForResult gallery = addImage(editor, "本地上传");
        // The entry name has no extension; the gallery path does not depend on one.
        shadowOf(editor).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picture(mediaEntry("table"))));
        picture(mediaEntry("b1.jpg"));
        picture(mediaEntry("b2.jpg"));
        batchPick(editor, "b1", "b2");
        // Counter 3: the old picture is gone, and one gallery picture plus two batch pictures were
        // added.
        assertEquals("3", ((TextView) editor.findViewById(R.id.create_add_pic_icon_count)).getText().toString());
        type(editor, R.id.create_post_title_et_id, "如何提高高血压患者的用药依从性？");
        type(editor, R.id.create_post_content_et_id, "附随访表格。");
        sendAndConfirm(editor);

        // The detail activity is still open under the editor, so a pull-down refresh is what must
        // bring the edit in.
        pullDown(detail.findViewById(R.id.post_detail_lv_list));
        waitUntil("edited detail", () -> shows(detail, "如何提高高血压患者的用药依从性？") && shows(detail, "附随访表格。"));
        assertTrue(shows(detail, "共3张"));
        JSONArray images = api("getThreadByTid", "tid", "2").getJSONObject("data").getJSONArray("attachlist");
        assertEquals(3, images.length());
        // The first stored picture must no longer be the seeded one, which shows the deletion
        // reached the server.
        assertFalse(images.getJSONObject(0).getString("url").endsWith("bp-chart.png"));
    }

    @Test
    public void authorAddsToTheThread() throws Exception {
        MainActivity main = signIn("13800000002");
        Activity detail = openDetail(main, null, 2);
        waitUntil("detail loaded", () -> shows(detail, "共1张"));
        click(detail, R.id.detail_post_owner_bar_add_update_tv_id);
        Activity adder = follow();
        assertTrue(shows(adder, "添加更新"));
        // The add-update screen reuses the writer with the title field hidden, so only content is
        // sent.
        assertFalse(adder.findViewById(R.id.create_post_title_et_id).isShown());
        // Sending with empty content shows the send_request_fail string as a toast.
        click(adder, R.id.title_bar_right_button);
        assertEquals(adder.getString(R.string.send_request_fail), latestToast());
        type(adder, R.id.create_post_content_et_id, "三个月后随访，依从性明显提高。");
        sendAndConfirm(adder);

        pullDown(detail.findViewById(R.id.post_detail_lv_list));
        waitUntil("added text in the detail", () -> shows(detail, "三个月后随访，依从性明显提高。"));
        // The addition is appended: the stored content ends with it rather than being replaced by
        // it.
        assertTrue(api("getThreadByTid", "tid", "2").getJSONObject("data").getString("content")
                .endsWith("三个月后随访，依从性明显提高。"));
    }

    @Test
    public void failedImageUploadClosesTheWriter() throws Exception {
        MainActivity main = signIn("13800000003");
        CreatePostActivity writer = openWriter(main);
        type(writer, R.id.create_post_title_et_id, "心电图求助");
        type(writer, R.id.create_post_content_et_id, "见附图。");
        click(writer, R.id.create_post_choose_img_iv_parent_id);
        // A single batch picture, so the post needs an image upload after the thread is stored.
        picture(mediaEntry("ecg"));
        batchPick(writer, "ecg");
        // Clicked directly rather than through sendAndConfirm, because no success dialog is
        // expected.
        writer.findViewById(R.id.title_bar_right_button).performClick();
        // The network goes down once the thread is stored, before its picture is sent.
        long end = System.currentTimeMillis() + 30000;
        // The server is polled directly, every 10 ms for up to 30 s, until the thread is stored;
        // only then is the network cut.
        while (!api("getThreadListByType", "fid", "1", "offset", "0", "limit", "20").toString().contains("心电图求助")) {
            assertTrue(System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
        int closedPort;
        // Binding port 0 and closing the socket yields a loopback port that nothing listens on, so
        // connections to it are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // The test relies on the image upload that follows reading forum.server, so that upload
        // goes to the dead port and fails.
        System.setProperty("forum.server", "http://127.0.0.1:" + closedPort + "/");
        // The failed upload must close the writer and tell the user to check the network.
        waitUntil("writer closed", writer::isFinishing);
        assertEquals("图片上传失败，请检查网络", latestToast());
    }
}
