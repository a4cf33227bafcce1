package com.talmevan.medicineforum;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.talmevan.medicineforum.activity.LoginActivity;
import com.talmevan.medicineforum.activity.MainActivity;
import com.talmevan.medicineforum.db.DBHelper;
import com.talmevan.medicineforum.fragment.MainFragment;
import com.talmevan.medicineforum.entity.PostType;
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
        server = ForumServer.start(0);
        System.setProperty("forum.server", server.baseUrl());
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        // The next test is a fresh start of the app: the singletons and statics a new process
        // would start without are cleared before its application is created.
        for (Class<?> singleton : new Class<?>[] {DBHelper.class, ExitAppUtils.class}) {
            for (Field field : singleton.getDeclaredFields()) {
                if (field.getType() == singleton) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        MainActivity.currentForumId = 0;
        MainFragment.postType = PostType.PRAISE;
    }

    /** Creates, starts and resumes the activity the intent names. */
    protected static Activity launch(Intent intent) {
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected static <T extends Activity> T launch(Class<T> cls) {
        return cls.cast(launch(new Intent(RuntimeEnvironment.getApplication(), cls)));
    }

    /** The next screen the app started, launched as the system would. */
    protected static Activity follow() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen was opened", next);
        return launch(next);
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
        for (int i = 0; i < keysAndValues.length; i += 2) {
            query.append(i == 0 ? "?" : "&").append(keysAndValues[i]).append('=')
                    .append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl() + name + query).openConnection();
        try (InputStream in = connection.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** Clicks a button of the dialog shown last (R.id.confirm_btn, cancel_btn or neutral_btn). */
    protected static void clickDialog(int buttonId) {
        ShadowDialog.getLatestDialog().findViewById(buttonId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Runs the main looper until the condition holds, for at most thirty seconds. */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Whether a shown TextView under the view contains the text. */
    protected static boolean shows(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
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

    protected static boolean shows(Activity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }
}
