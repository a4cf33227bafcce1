/*
 * Covers the personal information, settings and app information screens by clicking through their
 * buttons and dialogs, then reading results back from the server's API or, for feedback, from the
 * server's private store by reflection. Most tests sign in with a fixed phone number, reach their
 * screen from the own profile page through the private helpers, and wait for the toasts or dialogs
 * that asynchronous requests produce. Screens that must come back to the front after edits are
 * built through an ActivityController, so pause().resume() can return them and the test can check
 * what they show. The upgrade test changes the server's upgrade versions between splash launches
 * and runs the download service directly to check its notification and install intent.
 */
package com.talmevan.medicineforum;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.talmevan.medicineforum.activity.AboutActivity;
import com.talmevan.medicineforum.activity.BootPageActivity;
import com.talmevan.medicineforum.activity.CommonSetupActivity;
import com.talmevan.medicineforum.activity.FeedbackActivity;
import com.talmevan.medicineforum.activity.HelpActivity;
import com.talmevan.medicineforum.activity.LoginActivity;
import com.talmevan.medicineforum.activity.MainActivity;
import com.talmevan.medicineforum.activity.ModifyPassword;
import com.talmevan.medicineforum.activity.NotificationSetupActivity;
import com.talmevan.medicineforum.activity.PersonalInformationSetupActivity;
import com.talmevan.medicineforum.activity.ProtocolActivity;
import com.talmevan.medicineforum.activity.SplashActivity;
import com.talmevan.medicineforum.activity.SystemInformationActivity;
import com.talmevan.medicineforum.activity.TopRuleActivity;
import com.talmevan.medicineforum.activity.VerifyActivity;
import com.talmevan.medicineforum.activity.VersionUpgrade;
import com.talmevan.medicineforum.custom.PickerView;
import com.talmevan.medicineforum.custom.crop.CropImageActivity;
import com.talmevan.medicineforum.entity.EUpdate;
import com.talmevan.medicineforum.service.VersionDownLoadService;
import com.talmevan.medicineforum.utils.MD5Util;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Settings, personal information, and the app's own pages (issue I). */
public class SettingsTest extends ForumTest {

    @Test
    public void avatarIsCroppedSquareUploadedAndShown() throws Exception {
        MainActivity main = signIn("13800000004");
        PersonalInformationSetupActivity setup = personal(main).get();
        // Read before the change so the later comparison proves the server stored a new icon.
        String oldIcon = user("4").getString("icon");
        setup.findViewById(R.id.person_information_head_img_parent_id).performClick();
        // The avatar row opens an action sheet dialog whose local upload entry starts the image
        // picker.
        waitUntil("action sheet", () -> ShadowDialog.getLatestDialog() != null);
        tapInDialog(ShadowDialog.getLatestDialog(), "本地上传");
        Intent pick = nextStarted();
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // A 120x80 picture, wider than tall, so the 80x80 result shown later proves it was cropped
        // square at its shorter side.
        File photo = new File(setup.getCacheDir(), "wide.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Returning the file's Uri as the pick result makes the setup screen start the cropper,
        // which the next started intent must name.
        shadowOf(setup).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent crop = nextStarted();
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
        // The crop screen runs for real, and its result code and intent are handed back to the
        // setup screen as the system would on return.
        Activity cropper = launch(crop);
        cropper.findViewById(R.id.btn_done).performClick();
        shadowOf(setup).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        waitUntil("uploaded", () -> "头像修改成功".equals(latestToast()));
        ImageView head = setup.findViewById(R.id.person_information_head_img_iv_id);
        waitUntil("new avatar shown", () -> size(head.getDrawable()).equals("80x80"));

        String icon = user("4").getString("icon");
        assertNotEquals(oldIcon, icon);
        // the profile, opened again, loads the new avatar from the server
        Activity profile = ownProfile(main);
        ImageView profileHead = profile.findViewById(R.id.member_information_head_img);
        waitUntil("avatar on the profile", () -> size(profileHead.getDrawable()).equals("80x80"));
    }

    @Test
    public void nicknameAndProfileTextAreSaved() throws Exception {
        MainActivity main = signIn("13800000004");
        ActivityController<PersonalInformationSetupActivity> controller = personal(main);
        PersonalInformationSetupActivity setup = controller.get();
        setup.findViewById(R.id.person_information_nick_name_parent_id).performClick();
        Activity edit = follow();
        EditText nick = edit.findViewById(R.id.modify_information_single_row_et_id);
        // Account 4 starts with this nickname and with the profile text checked below.
        assertEquals("小王", nick.getText().toString());
        nick.setText("");
        edit.findViewById(R.id.modify_save_btn_id).performClick();
        waitUntil("empty nickname refused", () -> "昵称不能为空".equals(latestToast()));
        // An empty nickname is refused and the edit screen stays open for another try.
        assertFalse(edit.isFinishing());
        nick.setText("王医生");
        edit.findViewById(R.id.modify_save_btn_id).performClick();
        // The edit screen finishing is the sign that the save succeeded.
        waitUntil("nickname saved", edit::isFinishing);

        setup.findViewById(R.id.person_information_proFile_ll_id).performClick();
        edit = follow();
        // The same edit screen serves both fields; for the profile text its multi-row box is the
        // one shown.
        assertEquals(View.VISIBLE, edit.findViewById(R.id.modify_information_multi_row_parent_id).getVisibility());
        EditText profileText = edit.findViewById(R.id.modify_information_multi_row_et_id);
        assertEquals("规培医生", profileText.getText().toString());
        profileText.setText("心内科规培第二年");
        edit.findViewById(R.id.modify_save_btn_id).performClick();
        waitUntil("profile saved", edit::isFinishing);
        assertEquals("简介修改成功", latestToast());

        JSONObject stored = user("4");
        assertEquals("王医生", stored.getString("nickName"));
        assertEquals("心内科规培第二年", stored.getString("profile"));
        // Returns the setup screen to the front so its display of the saved values can be checked.
        controller.pause().resume();
        assertTrue(shows(setup, "王医生"));
        assertTrue(shows(setup, "心内科规培第二年"));
        Activity profile = ownProfile(main);
        assertTrue(shows(profile, "王医生"));
        assertTrue(shows(profile, "心内科规培第二年"));
    }

    @Test
    public void passwordIsChangedAfterTheChecks() throws Exception {
        personal(signIn("13800000003")).get().findViewById(R.id.person_information_modify_pwd_ll_id).performClick();
        ModifyPassword modify = (ModifyPassword) follow();
        // The checks come in this order: empty new password, fewer than 6 characters, mismatch,
        // then the old password on the server; the first three toasts are read without waiting, so
        // they need no request.
        submitPasswords(modify, "123456", "", "");
        assertEquals("新密码不能为空", latestToast());
        submitPasswords(modify, "123456", "65432", "65432");
        assertEquals("您的密码不能少于6位", latestToast());
        submitPasswords(modify, "123456", "654321", "654322");
        assertEquals("两次密码不一致", latestToast());
        submitPasswords(modify, "111111", "654321", "654321");
        waitUntil("wrong old password", () -> dialogShows("原密码错误"));
        clickDialog(R.id.confirm_btn);
        // Confirming the wrong-password dialog leaves the screen open, while confirming success
        // below closes it.
        assertFalse(modify.isFinishing());

        submitPasswords(modify, "123456", "654321", "654321");
        waitUntil("changed", () -> dialogShows("密码修改成功"));
        clickDialog(R.id.confirm_btn);
        assertTrue(modify.isFinishing());
        // The login API takes MD5 hashes; the old password now gets -1 and the new one 0, showing
        // the change reached the server.
        assertEquals(-1, api("login", "username", "13800000003", "password", MD5Util.MD5("123456")).getInt("statusCode"));
        assertEquals(0, api("login", "username", "13800000003", "password", MD5Util.MD5("654321")).getInt("statusCode"));
    }

    @Test
    public void phoneIsBoundAfterVerification() throws Exception {
        ActivityController<PersonalInformationSetupActivity> controller = personal(signIn("13800000005"));
        PersonalInformationSetupActivity setup = controller.get();
        // 13800000002 is the sign-in phone of another account in these tests, so binding it is
        // refused.
        Activity verify = bindPhone(setup, "13800000002");
        waitUntil("phone of another account refused", () -> dialogShows("该手机号已被其他账号绑定"));
        clickDialog(R.id.confirm_btn);
        verify.finish();

        verify = bindPhone(setup, "13900000005");
        waitUntil("bound", () -> dialogShows("手机号绑定成功"));
        clickDialog(R.id.confirm_btn);
        assertTrue(verify.isFinishing());
        // The bound number is stored as bindmobile on account 5.
        assertEquals("13900000005", user("5").getString("bindmobile"));
        controller.pause().resume();
        assertEquals("13900000005", ((TextView) setup.findViewById(R.id.personal_information_bind_mob_phone)).getText().toString());
    }

    @Test
    public void feedbackIsStored() throws Exception {
        SystemInformationActivity settings = settings(signIn("13800000003"));
        settings.findViewById(R.id.system_information_feedback_parent_id).performClick();
        FeedbackActivity feedback = (FeedbackActivity) follow();
        feedback.findViewById(R.id.feedback_send_btn_id).performClick();
        // Sending with an empty box is refused at once, without waiting.
        assertEquals("请输入反馈内容", latestToast());
        ((EditText) feedback.findViewById(R.id.feedback_information_multi_row_et_id)).setText("希望增加夜间模式");
        feedback.findViewById(R.id.feedback_send_btn_id).performClick();
        waitUntil("sent", feedback::isFinishing);
        assertEquals("提交成功，感谢您的反馈", latestToast());
        // feedbacks is a list inside the server's store field; exactly one entry means the send
        // was stored once.
        List<?> feedbacks = (List<?>) field(field(server, "store"), "feedbacks");
        assertEquals(1, feedbacks.size());
        assertEquals("希望增加夜间模式", field(feedbacks.get(0), "msg"));
        // uid 3 ties the entry to the account signed in above.
        assertEquals(3, field(feedbacks.get(0), "uid"));
    }

    @Test
    public void helpAgreementAndAboutShowTheServersTexts() throws Exception {
        SystemInformationActivity settings = settings(signIn("13800000003"));
        // Expected texts are fetched from the API first, so the test does not depend on their
        // wording.
        String helpHtml = api("getNewhelp").getJSONObject("data").getString("newhelp");
        String agreement = api("getprotocol").getJSONObject("data").getString("protocol");
        String aboutText = api("get_about").getJSONObject("data").getString("about");

        settings.findViewById(R.id.person_achievement_boot_page_list).performClick();
        HelpActivity help = (HelpActivity) follow();
        WebView web = help.findViewById(R.id.webView);
        // Help is loaded into the WebView as HTML data, so the shadow's last loadDataWithBaseURL
        // call is compared instead of visible text.
        waitUntil("help page", () -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertEquals(helpHtml, shadowOf(web).getLastLoadDataWithBaseURL().data);

        settings.findViewById(R.id.person_achievement_protocol_list).performClick();
        ProtocolActivity protocol = (ProtocolActivity) follow();
        waitUntil("agreement", () -> shows(protocol, agreement));
        // Opened from settings, the agreement screen hides its bottom button.
        assertEquals(View.GONE, protocol.findViewById(R.id.protocol_bottom_btn).getVisibility());

        settings.findViewById(R.id.about_parent_id).performClick();
        AboutActivity about = (AboutActivity) follow();
        waitUntil("about", () -> shows(about, aboutText));
    }

    @Test
    public void updateCheckSaysTheAppIsUpToDate() {
        SystemInformationActivity settings = settings(signIn("13800000003"));
        assertTrue(shows(settings, "当前版本v 1.0"));
        settings.findViewById(R.id.system_information_update).performClick();
        // The loading dialog must show right after the click and be closed once the answer toast
        // appears.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        waitUntil("answer", () -> "您当前使用的是最新版本".equals(latestToast()));
        assertFalse(loading.isShowing());
    }

    @Test
    public void signingOutOpensTheSignInScreen() {
        MainActivity main = signIn("13800000003");
        SystemInformationActivity settings = settings(main);
        settings.findViewById(R.id.system_information_logout_btn_id).performClick();
        assertTrue(dialogShows(settings.getString(R.string.logout_waring)));
        clickDialog(R.id.confirm_btn);
        assertTrue(follow() instanceof LoginActivity);
        // Signing out finishes both the main and the settings screens and removes login_info from
        // the application session.
        assertTrue(main.isFinishing());
        assertTrue(settings.isFinishing());
        assertFalse(((SunnyApplication) settings.getApplication()).getSession().containsKey("login_info"));
    }

    @Test
    public void updateIsOfferedByVersionAndDownloaded() throws Exception {
        // The record supplies desc, the text that identifies the offer dialog, and downloadURL,
        // used to check the service intent and the downloaded file.
        JSONObject record = api("checkUpgrade", "type", "1").getJSONObject("data");
        // this version (1) is upgradeVersion, the newest: the splash goes on without offering it
        server.setUpgradeVersions(1, 0);
        Activity splash = launch(SplashActivity.class);
        // The wait ends either way, so a wrongly shown offer fails the next assertion instead of
        // timing out.
        waitUntil("update checked", () -> splash.isFinishing() || dialogShows(record.optString("desc")));
        assertFalse(dialogShows(record.optString("desc")));
        assertEquals(BootPageActivity.class.getName(), nextStarted().getComponent().getClassName());

        // this version (1) is below upgradeVersion: the splash offers the update, which may be skipped
        server.setUpgradeVersions(2, 0);
        new File(Const.Path.DOWNLOAD).getParentFile().mkdirs(); // the external storage, which the service expects
        launch(SplashActivity.class);
        waitUntil("update offered", () -> dialogShows(record.optString("desc")));
        clickDialog(R.id.cancel_btn); // the dialog's first listener, labelled 确定, starts the download
        // The service intent carries an EUpdate under update_version whose downloadURL must match
        // the record.
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(record.getString("downloadURL"), ((EUpdate) start.getSerializableExtra("update_version")).downloadURL);
        // After the dialog the splash still goes on to the boot page.
        assertTrue(follow() instanceof BootPageActivity);

        // Robolectric records started services without running them, so the service is built with
        // the captured intent and given a start command.
        Robolectric.buildService(VersionDownLoadService.class, start).create().startCommand(0, 1);
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        waitUntil("progress shown", () -> !shadowOf(notifications).getAllNotifications().isEmpty());
        // The notification's RemoteViews are inflated to read the progress text they hold.
        View progress = shadowOf(notifications).getAllNotifications().get(0).contentView.apply(RuntimeEnvironment.getApplication(), null);
        assertTrue(shows(progress, "已下载 "));
        // awaitStarted waits for the install intent, which asks to view the saved file as an
        // Android package.
        Intent install = awaitStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        try (InputStream in = new URL(record.getString("downloadURL")).openStream()) {
            // The saved file must hold exactly the bytes served at downloadURL.
            assertArrayEquals(in.readAllBytes(), Files.readAllBytes(new File(install.getData().getPath()).toPath()));
        }
        // restarted by the system after its process died: no intent, nothing to download
        Robolectric.buildService(VersionDownLoadService.class).create().get().onStartCommand(null, 0, 2);

        // below constraintUpgradeVersion the update is forced: one button only
        server.setUpgradeVersions(1, 2);
        launch(SplashActivity.class);
        waitUntil("update forced", () -> dialogShows(record.optString("desc")));
        // Forced means the skip button is gone: 2 is the constraint version, above this version 1.
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.cancel_btn).getVisibility());
    }

    @Test
    public void screensOpenedByNothingWork() {
        // Built by controller instead of launch so it can be destroyed and the setting checked in
        // a new instance.
        ActivityController<CommonSetupActivity> first = Robolectric.buildActivity(CommonSetupActivity.class).setup();
        ImageView net = first.get().findViewById(R.id.common_setup_netLoadImg_im_id);
        assertEquals(R.drawable.off, shadowOf(net.getDrawable()).getCreatedFromResId());
        net.performClick();
        assertEquals(R.drawable.on, shadowOf(net.getDrawable()).getCreatedFromResId());
        first.pause().stop().destroy();
        CommonSetupActivity again = launch(CommonSetupActivity.class);
        // The network image switch keeps its new state in a new instance, while the other switch
        // keeps its default off.
        assertEquals(R.drawable.on, shadowOf(((ImageView) again.findViewById(R.id.common_setup_netLoadImg_im_id)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.off, shadowOf(((ImageView) again.findViewById(R.id.common_setup_onlyMaster_im_id)).getDrawable()).getCreatedFromResId());

        // These screens are launched with no extras and must still show their titles.
        assertTrue(shows(launch(VersionUpgrade.class), "版本升级"));
        assertTrue(shows(launch(TopRuleActivity.class), "置顶说明"));
        NotificationSetupActivity notification = launch(NotificationSetupActivity.class);
        // The notification screen's minute picker must be the custom PickerView.
        assertTrue(notification.findViewById(R.id.minute_pv) instanceof PickerView);
        assertTrue(shows(notification, "提醒时间"));
    }

    // ------------------------------------------------------------------ helpers

    /** Own profile → its title bar's settings button. */
    private static SystemInformationActivity settings(MainActivity main) {
        // The right side of the profile's title bar opens the settings screen.
        ownProfile(main).findViewById(R.id.title_bar_right_ll_parent_id).performClick();
        return (SystemInformationActivity) follow();
    }

    /** Own profile → its header; the controller drives the screen's return to the front. */
    @SuppressWarnings("unchecked")
    private static ActivityController<PersonalInformationSetupActivity> personal(MainActivity main) {
        ownProfile(main).findViewById(R.id.member_information_top).performClick();
        Intent next = nextStarted();
        // The header click must target the setup screen; that intent is then built into a running
        // activity by a controller.
        assertEquals(PersonalInformationSetupActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(PersonalInformationSetupActivity.class, next).setup();
    }

    /** Opens the phone binding, gets a code for the phone and submits it. */
    private static Activity bindPhone(Activity setup, String phone) {
        setup.findViewById(R.id.person_information_bind_mobile_ll_id).performClick();
        Activity verify = follow();
        assertTrue(verify instanceof VerifyActivity);
        assertTrue(shows(verify, "绑定手机号码"));
        ((EditText) verify.findViewById(R.id.verify_phone_et_id)).setText(phone);
        View send = verify.findViewById(R.id.verify_send_btn_id);
        send.performClick();
        // The send button disables itself once the code has been sent, which marks the request as
        // done.
        waitUntil("code sent", () -> !send.isEnabled());
        // The code reaches the test only through the toast text, as four digits after the label.
        Matcher code = Pattern.compile("验证码：(\\d{4})").matcher(latestToast());
        assertTrue(code.find());
        ((EditText) verify.findViewById(R.id.verify_ed_id)).setText(code.group(1));
        verify.findViewById(R.id.verify_finish_submit_btn_id).performClick();
        return verify;
    }

    /**
     * Fills all three boxes every time, so an empty string also clears what the previous call
     * typed.
     */
    private static void submitPasswords(ModifyPassword modify, String now, String new1, String new2) {
        ((EditText) modify.findViewById(R.id.modify_pwd_now_id)).setText(now);
        ((EditText) modify.findViewById(R.id.modify_pwd_new1_id)).setText(new1);
        ((EditText) modify.findViewById(R.id.modify_pwd_new2_id)).setText(new2);
        modify.findViewById(R.id.modify_pwd_sbumit_btn_id).performClick();
    }

    private JSONObject user(String id) throws Exception {
        // Reads the account back through the API, so assertions see what the server stored.
        return api("getUserInfo", "userid", id).getJSONObject("data");
    }

    /** Width x height of a shown bitmap, "" for any other drawable. */
    private static String size(Drawable drawable) {
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap().getWidth() + "x"
                + ((BitmapDrawable) drawable).getBitmap().getHeight() : "";
    }

    /** A field of the stand-in server's state, which has no API to read feedback back. */
    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField finds only fields declared on the object's own class, not inherited
        // ones; setAccessible lets it read private fields.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }
}
