package com.talmevan.medicineforum;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talmevan.medicineforum.activity.LoginActivity;
import com.talmevan.medicineforum.activity.MainActivity;
import com.talmevan.medicineforum.activity.MemberInformationActivity;
import com.talmevan.medicineforum.db.DBHelper;
import com.talmevan.medicineforum.entity.EPop;
import com.talmevan.medicineforum.entity.EPostDescription;
import com.talmevan.medicineforum.fragment.MainFragment;
import com.talmevan.medicineforum.entity.PostType;
import com.talmevan.medicineforum.pulllibrary.PullToRefreshListView;
import com.talmevan.medicineforum.system.ExitAppUtils;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import forumserver.ForumServer;

/**
 * Base of the app's tests: a fresh stand-in server per test, the app pointed at it through the
 * forum.server setting, and helpers that follow the screens the app opens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ForumTest {
    protected ForumServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port. baseUrl() carries the chosen port.
        server = ForumServer.start(0);
        // Set before any activity of the test is launched, so the app reads this test's address.
        System.setProperty("forum.server", server.baseUrl());
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        // The next test is a fresh start of the app: the singletons and statics a new process
        // would start without are cleared before its application is created.
        for (Class<?> singleton : new Class<?>[] {DBHelper.class, ExitAppUtils.class}) {
            for (Field field : singleton.getDeclaredFields()) {
                // Only fields of the class's own type, the singleton instance, are cleared. Other
                // static fields keep their values.
                if (field.getType() == singleton) {
                    // Needed because the fields may be private.
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        // Static selection state would otherwise carry the last forum and tab into the next test.
        MainActivity.currentForumId = 0;
        MainFragment.postType = PostType.PRAISE;
    }

    /** Creates, starts and resumes the activity the intent names. */
    protected static Activity launch(Intent intent) {
        try {
            // The intent must name its component explicitly; the class is loaded from that name.
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            // The intent is passed in so the activity's getIntent() returns its extras.
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected static <T extends Activity> T launch(Class<T> cls) {
        return cls.cast(launch(new Intent(RuntimeEnvironment.getApplication(), cls)));
    }

    /** The next screen the app started (not launched), null for none. */
    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The next screen the app starts (not launched), waited for up to thirty seconds. */
    protected static Intent awaitStarted() {
        // Peeks rather than takes, so the intent is still there for nextStarted to consume. Each
        // started intent is returned only once.
        waitUntil("a screen opened", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return nextStarted();
    }

    /** The next screen the app starts, launched as the system would. */
    protected static Activity follow() {
        return launch(awaitStarted());
    }

    /** Signs in through the sign-in screen (password 123456) and returns the main screen. */
    protected static MainActivity signIn(String phone) {
        LoginActivity login = launch(LoginActivity.class);
        ((EditText) login.findViewById(R.id.login_userName_et_id)).setText(phone);
        ((EditText) login.findViewById(R.id.login_pwd_et_id)).setText("123456");
        login.findViewById(R.id.login_start_btn_id).performClick();
        waitUntil("signed in", login::isFinishing);
        MainActivity main = (MainActivity) follow();
        // The post lists are built once the forum list has arrived.
        waitUntil("forums loaded", () -> main.findViewById(R.id.main_fragment_listView) != null);
        return main;
    }

    /** Calls an API of the stand-in server directly, as another client would. */
    protected JSONObject api(String name, String... keysAndValues) throws Exception {
        StringBuilder query = new StringBuilder();
        // Arguments come in key, value pairs; an odd count throws. ("uid","3","fid","1") gives
        // "?uid=3&fid=1".
        for (int i = 0; i < keysAndValues.length; i += 2) {
            query.append(i == 0 ? "?" : "&").append(keysAndValues[i]).append('=')
                    .append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl() + name + query).openConnection();
        try (InputStream in = connection.getInputStream()) {
            // The body is decoded as UTF-8 JSON. HttpURLConnection throws on an error status
            // instead of returning a body.
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** Clicks a button of the dialog shown last (R.id.confirm_btn, cancel_btn or neutral_btn). */
    protected static void clickDialog(int buttonId) {
        ShadowDialog.getLatestDialog().findViewById(buttonId).performClick();
        // Runs what the click posted, such as the dialog's dismissal.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Runs the main looper until the condition holds, for at most thirty seconds. */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            // Idling runs callbacks posted to the main looper, including delivered responses.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The condition is checked after each idle, so it is always checked at least once,
            // even after the deadline.
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                // The real-time sleep lets background work such as network requests progress
                // between idles.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Whether a shown TextView under the view contains the text. */
    protected static boolean shows(View view, String text) {
        // A hidden or gone view hides its whole subtree, so its children are not searched.
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        // This is a substring match, unlike withText's exact match.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The view under root that shows exactly the text, null for none. */
    protected static View withText(View view, String text) {
        // Visibility is ignored here. The first exact match found depth-first is returned.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    protected static boolean shows(Activity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    /** Whether the dialog shown last is up and shows the text. */
    protected static boolean dialogShows(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog may already be dismissed; isShowing rules that out.
        return dialog != null && dialog.isShowing() && shows(dialog.getWindow().getDecorView(), text);
    }

    /** Taps the shown button or row with the text in the dialog. */
    protected static void tapInDialog(Dialog dialog, String text) {
        // Only touchable views are searched, so plain labels with the same text are skipped.
        for (View v : dialog.getWindow().getDecorView().getTouchables()) {
            if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
                v.performClick();
                return;
            }
        }
        throw new AssertionError("no " + text + " in the dialog");
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the view and runs what the tap posted. */
    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types into the field, focused first as the user's tap would. */
    protected static void type(Activity activity, int id, String text) {
        EditText field = activity.findViewById(id);
        // Focusing first means focus-change listeners see focus move when the next field is typed
        // into.
        field.requestFocus();
        shadowOf(activity).setCurrentFocus(field);
        field.setText(text);
    }

    /**
     * Taps the view that opens a popup list (R.id.title_bar_style2_main_menu: the main screen's
     * forum menu), then the entry with this text (null: none); returns the entries.
     */
    protected static List<String> popup(Activity activity, int anchorId, String entry) {
        click(activity, anchorId);
        ListView items = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.service_fee_popwindows_listView_id);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            titles.add(((EPop) items.getAdapter().getItem(i)).title);
        }
        if (entry != null) {
            if (!titles.contains(entry)) {
                throw new AssertionError("no " + entry + " in " + titles);
            }
            // The item click is sent with no row view and the entry's adapter position.
            items.performItemClick(null, titles.indexOf(entry), 0);
        }
        return titles;
    }

    /** Scrolls the list of the pull-to-refresh view to its top and drags it down as a finger would. */
    protected static void pullDown(View pullToRefresh) {
        ListView list = ((PullToRefreshListView) pullToRefresh).getRefreshableView();
        // The no-op wait only idles the looper once, so the selection is applied before the drag.
        list.setSelection(0);
        waitUntil("at top", () -> true);
        // All events share one timestamp. The finger goes down at y 20, then moves in 40 px steps
        // from 40 to 600 (15 moves) and lifts at 600.
        long t = SystemClock.uptimeMillis();
        pullToRefresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 20, 0));
        for (int y = 40; y <= 600; y += 40) {
            pullToRefresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        pullToRefresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 600, 0));
    }

    /** The list inside the pull-to-refresh view with the id under parent. */
    protected static ListView list(View parent, int id) {
        return ((PullToRefreshListView) parent.findViewById(id)).getRefreshableView();
    }

    /** The list's rows below its pull header. */
    protected static int rows(ListView list) {
        // The pull header counts in getCount but holds no thread.
        return list.getCount() - list.getHeaderViewsCount();
    }

    /** The list position of the thread's row, -1 for none. */
    protected static int rowOf(ListView list, int tid) {
        // Returns -1 when there is no adapter. The position counts header rows, which are skipped
        // by the type check.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof EPostDescription && ((EPostDescription) item).tId == tid) {
                return i;
            }
        }
        return -1;
    }

    protected static MemberInformationActivity loaded(Activity profile) {
        // The profile content becomes visible only after its data has loaded.
        waitUntil("profile loaded", () -> profile.findViewById(R.id.member_info_content_id).getVisibility() == View.VISIBLE);
        return (MemberInformationActivity) profile;
    }

    /** The main screen's own-profile button; returns the profile once loaded. */
    protected static MemberInformationActivity ownProfile(MainActivity main) {
        main.findViewById(R.id.title_bar_style2_person_information_ib_id).performClick();
        return loaded(follow());
    }
}
