package com.talmevan.medicineforum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;

import com.talmevan.medicineforum.activity.BootPageActivity;
import com.talmevan.medicineforum.activity.SplashActivity;
import com.talmevan.medicineforum.db.AddressDBHelper;
import com.talmevan.medicineforum.entity.ECity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.function.Supplier;

public class StartTest extends ForumTest {

    @Test
    public void firstRunCopiesAddressesAndPagesThroughTheGuide() {
        Activity splash = launch(SplashActivity.class);
        waitUntil("update checked", splash::isFinishing);
        assertFalse(new AddressDBHelper(RuntimeEnvironment.getApplication()).queryProvinces().isEmpty());

        Activity guide = follow();
        assertTrue(guide instanceof BootPageActivity);
        ViewPager pager = guide.findViewById(R.id.index_viewpager_id);
        assertEquals(3, pager.getAdapter().getCount());
        for (int page = 1; page < 3; page++) {
            pager.setCurrentItem(page);
            waitUntil("page shown", () -> true);
        }
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void addressLookupsWithoutTheCopiedTablesFindNothingAndAskForTheCopyAgain() {
        SharedPreferences copied = RuntimeEnvironment.getApplication().getSharedPreferences("address", 0);
        AddressDBHelper addresses = new AddressDBHelper(RuntimeEnvironment.getApplication());
        List<Supplier<List<ECity>>> lookups = List.of(addresses::queryProvinces,
                () -> addresses.queryCity("510000"), () -> addresses.queryCounty("510100"));
        for (Supplier<List<ECity>> lookup : lookups) {
            copied.edit().putBoolean("isLoadAddress", true).commit();
            assertTrue(lookup.get().isEmpty());
            assertFalse(copied.getBoolean("isLoadAddress", true));
        }
    }
}
