package com.talmevan.medicineforum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.talmevan.medicineforum.activity.BootPageActivity;
import com.talmevan.medicineforum.activity.LoginActivity;
import com.talmevan.medicineforum.activity.SplashActivity;
import com.talmevan.medicineforum.db.AddressDBHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class StartTest extends ForumTest {

    @Test
    public void firstRunCopiesAddressesAndPagesThroughTheGuide() {
        Activity splash = launch(SplashActivity.class);
        waitUntil("update checked", splash::isFinishing);
        assertFalse(new AddressDBHelper(RuntimeEnvironment.getApplication()).queryProvinces().isEmpty());

        Intent next = awaitStarted();
        assertEquals(BootPageActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<BootPageActivity> controller = Robolectric.buildActivity(BootPageActivity.class, next).setup();
        // Built again by the system (a rotation), the guide keeps its pages.
        controller.recreate();
        ViewPager pager = controller.get().findViewById(R.id.index_viewpager_id);
        assertEquals(3, pager.getAdapter().getCount());
        for (int page = 1; page < 3; page++) {
            pager.setCurrentItem(page);
            waitUntil("page shown", () -> true);
        }
        assertEquals(2, pager.getCurrentItem());
        ImageView last = ((Fragment) pager.getAdapter().instantiateItem(pager, 2)).getView().findViewById(R.id.boot_page_im_id);
        assertEquals(R.drawable.boot_page_3, shadowOf(last.getDrawable()).getCreatedFromResId());
        last.performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
