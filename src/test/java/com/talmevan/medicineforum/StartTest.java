/*
 * Covers the app's first start and the address tables it depends on. On a first run the splash
 * copies the address tables into the database and then opens the three-page guide, whose last page
 * leads to sign-in. The second test sets the isLoadAddress flag in the "address" preferences while
 * the tables are absent. It then checks that each province, city and county lookup in
 * AddressDBHelper returns an empty list and clears the flag.
 */
package com.talmevan.medicineforum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.talmevan.medicineforum.activity.BootPageActivity;
import com.talmevan.medicineforum.activity.LoginActivity;
import com.talmevan.medicineforum.activity.SplashActivity;
import com.talmevan.medicineforum.db.AddressDBHelper;
import com.talmevan.medicineforum.entity.ECity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.function.Supplier;

public class StartTest extends ForumTest {

    @Test
    public void firstRunCopiesAddressesAndPagesThroughTheGuide() {
        Activity splash = launch(SplashActivity.class);
        // The province query below relies on the copy being done by the time the splash has
        // finished.
        waitUntil("update checked", splash::isFinishing);
        assertFalse(new AddressDBHelper(RuntimeEnvironment.getApplication()).queryProvinces().isEmpty());

        Intent next = awaitStarted();
        assertEquals(BootPageActivity.class.getName(), next.getComponent().getClassName());
        // The guide is built from the intent the splash actually started, and a controller is
        // needed so that recreate() can be called.
        ActivityController<BootPageActivity> controller = Robolectric.buildActivity(BootPageActivity.class, next).setup();
        // Built again by the system (a rotation), the guide keeps its pages.
        controller.recreate();
        ViewPager pager = controller.get().findViewById(R.id.index_viewpager_id);
        assertEquals(3, pager.getAdapter().getCount());
        // Paging starts from page 0 and selects pages 1 and 2 one at a time, so the pager ends on
        // index 2, the last of three.
        for (int page = 1; page < 3; page++) {
            pager.setCurrentItem(page);
            waitUntil("page shown", () -> true);
        }
        assertEquals(2, pager.getCurrentItem());
        // Page 2's view is reached through the adapter's fragment for that page, not by child
        // index, because a pager's children need not be in page order.
        ImageView last = ((Fragment) pager.getAdapter().instantiateItem(pager, 2)).getView().findViewById(R.id.boot_page_im_id);
        // The drawable's source resource confirms that page 2 shows the third guide image.
        assertEquals(R.drawable.boot_page_3, shadowOf(last.getDrawable()).getCreatedFromResId());
        last.performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void addressLookupsWithoutTheCopiedTablesFindNothingAndAskForTheCopyAgain() {
        // Mode 0 is Context.MODE_PRIVATE, the same preferences file the lookups read.
        SharedPreferences copied = RuntimeEnvironment.getApplication().getSharedPreferences("address", 0);
        AddressDBHelper addresses = new AddressDBHelper(RuntimeEnvironment.getApplication());
        List<Supplier<List<ECity>>> lookups = List.of(addresses::queryProvinces,
                () -> addresses.queryCity("510000"), () -> addresses.queryCounty("510100"));
        for (Supplier<List<ECity>> lookup : lookups) {
            // The flag is set again before each lookup because each lookup is expected to clear
            // it. Without this reset, only the first check would test anything.
            copied.edit().putBoolean("isLoadAddress", true).commit();
            assertTrue(lookup.get().isEmpty());
            // The default of true means that a removed key would also fail here; the lookup has to
            // store false explicitly.
            assertFalse(copied.getBoolean("isLoadAddress", true));
        }
    }
}
