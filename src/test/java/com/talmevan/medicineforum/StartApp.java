package com.talmevan.medicineforum;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talmevan.medicineforum.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start (README: mvn -q test -Dtest=StartApp): SplashActivity under Robolectric against
 * the stand-in server, following each screen the app opens, then printing the screen it reaches.
 * Its name keeps it out of the ordinary test run.
 */
public class StartApp extends ForumTest {

    /**
     * Follows each screen the app starts until none starts for 5 seconds. Every new screen resets
     * the deadline, so a chain of screens is followed to its end.
     */
    @Test
    public void start() throws Exception {
        Activity screen = launch(SplashActivity.class);
        Intent next;
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            // Runs queued main-thread work, which is where screens start the next one.
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                screen = launch(next);
                end = System.currentTimeMillis() + 5000;
            }
            // The short sleep gives work off the main thread time to finish between idles.
            Thread.sleep(20);
        }
        StringBuilder texts = new StringBuilder();
        collect(screen.getWindow().getDecorView(), texts);
        System.out.println("Reached " + screen.getClass().getSimpleName() + ":" + texts);
    }

    private static void collect(View view, StringBuilder texts) {
        // Hidden views and everything under them are skipped, so only visible text is printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
