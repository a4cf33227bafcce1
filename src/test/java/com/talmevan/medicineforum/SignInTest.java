/*
 * Drives the app's sign-in paths under Robolectric: from the guide's last page, by typing into the
 * sign-in screen, and automatically from credentials left by an earlier run. earlierRun writes the
 * shared preferences a previous run would leave, so it has to be called before the splash screen
 * is launched to have any effect. type fills both fields and presses the start button. Each test
 * then checks which screen the splash or sign-in screen hands over to, and which screens finish.
 */
package com.talmevan.medicineforum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.talmevan.medicineforum.activity.LoginActivity;
import com.talmevan.medicineforum.activity.MainActivity;
import com.talmevan.medicineforum.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SignInTest extends ForumTest {

    /** What an earlier run leaves: the guide seen, and the credentials of the last sign-in. */
    private static void earlierRun(String phone, String password) {
        Context app = RuntimeEnvironment.getApplication();
        // With is_first set to 1, the tests that call this expect the splash to go to sign-in or
        // the main screen rather than to the guide.
        app.getSharedPreferences("appInfo", Context.MODE_PRIVATE).edit().putInt("is_first", 1).commit();
        // A null phone stores no credentials at all, so the splash has nothing to sign in with.
        // The password is only written together with a phone.
        if (phone != null) {
            app.getSharedPreferences("login_info", Context.MODE_PRIVATE).edit()
                    .putString("auto_login_userName", phone).putString("auto_login_pwd", password).commit();
        }
    }

    private static void type(Activity login, String phone, String password) {
        ((EditText) login.findViewById(R.id.login_userName_et_id)).setText(phone);
        ((EditText) login.findViewById(R.id.login_pwd_et_id)).setText(password);
        // Both fields are set before the click, so the button reads the values just typed. Empty
        // strings are passed through unchanged so that the screen's own checks run.
        login.findViewById(R.id.login_start_btn_id).performClick();
    }

    @Test
    public void guidesLastPageOpensSignIn() {
        launch(SplashActivity.class);
        Activity guide = follow();
        ((ViewPager) guide.findViewById(R.id.index_viewpager_id)).setCurrentItem(2);
        waitUntil("last page shown", () -> true);
        ViewPager pager = guide.findViewById(R.id.index_viewpager_id);
        // Only the image on the guide's last page is expected to lead to sign-in, as the next
        // assertions check.
        pager.getChildAt(pager.getChildCount() - 1).findViewById(R.id.boot_page_im_id).performClick();
        Activity login = follow();
        assertTrue(login instanceof LoginActivity);
        assertNotNull(login.findViewById(R.id.login_pwd_et_id));
    }

    @Test
    public void signInOpensTheMainScreenAndClosesSplash() {
        earlierRun(null, null);
        Activity splash = launch(SplashActivity.class);
        Activity login = follow();
        // The splash is still open while sign-in is shown. It is only expected to finish after a
        // successful sign-in has opened the main screen.
        assertFalse(splash.isFinishing());
        type(login, "13800000002", "123456");
        // Sign-in waits on the server's reply, so the test polls for the sign-in screen to finish
        // instead of asserting straight after the click.
        waitUntil("signed in", login::isFinishing);
        assertTrue(follow() instanceof MainActivity);
        waitUntil("splash closed", splash::isFinishing);
    }

    @Test
    public void signInRefusesEmptyFieldsAndShowsTheServersMessage() {
        Activity login = launch(LoginActivity.class);
        type(login, "", "123456");
        // Empty fields are refused with a toast that can be checked at once. The wrong password
        // below needs a wait, because its message comes from the server's reply.
        assertEquals("手机号码不能为空", latestToast());
        type(login, "13800000002", "");
        assertEquals("密码不能为空", latestToast());
        type(login, "13800000002", "wrong");
        waitUntil("refusal shown", () -> "用户名或密码错误".equals(latestToast()));
        assertFalse(login.isFinishing());
    }

    @Test
    public void savedCredentialsSignInFromSplash() {
        earlierRun("13800000003", "123456");
        Activity splash = launch(SplashActivity.class);
        waitUntil("signed in", splash::isFinishing);
        assertTrue(follow() instanceof MainActivity);
    }

    @Test
    public void refusedCredentialsOpenSignIn() {
        // The phone is the same as in the saved-credentials test but the password differs. The
        // refused sign-in makes the splash fall back to the sign-in screen.
        earlierRun("13800000003", "654321");
        Activity splash = launch(SplashActivity.class);
        waitUntil("refused", splash::isFinishing);
        assertTrue(follow() instanceof LoginActivity);
    }
}
