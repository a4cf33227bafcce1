/*
 * Serves pre-built fragments from a SparseArray to a ViewPager and triggers each page's first load
 * once. When a position becomes primary for the first time since the last reset, setPrimaryItem
 * records it as currentFragment and sends that fragment's handler an empty message whose what
 * equals the position. The isFirstLoading flags are true once a page has loaded, which blocks
 * repeats until reset clears them.
 */
package com.talmevan.medicineforum.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.talmevan.medicineforum.fragment.BaseFragment;

public class AdapterForViewPager extends FragmentPagerAdapter {
    private final String[] TITLES;
    private boolean[] isFirstLoading;
    private SparseArray<BaseFragment> instance;

    public BaseFragment currentFragment;

    public AdapterForViewPager(FragmentManager fm, String[] TITLES, SparseArray<BaseFragment> instance) {
        super(fm);
        this.TITLES = TITLES;
        // One flag per fragment. Positions are used directly as SparseArray keys, so the keys are
        // expected to run from 0 to n-1.
        this.isFirstLoading = new boolean[instance.size()];
        this.instance = instance;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // With no titles every page title is "", so TITLES may be empty but otherwise needs an
        // entry for each position.
        return TITLES.length == 0 ? "" : TITLES[position];
    }

    @Override
    public int getCount() {
        return instance.size();
    }

    @Override
    public Fragment getItem(int position) {
        return instance.get(position);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);

        // Example: the first swipe to page 1 finds the flag false, so message 1 is sent and the
        // flag is set. Returning to page 1 later sends nothing.
        if (!isFirstLoading[position]) {
            currentFragment = instance.get(position);
            isFirstLoading[position] = true;
            BaseFragment baseFragment = ((BaseFragment) object);
            baseFragment.getHandler().sendEmptyMessage(position);

        }
    }

    public void reset() {
        for (int i = 0; i < isFirstLoading.length; i++) {
            isFirstLoading[i] = false;
        }
    }

    public void reset(int index) {
        if (index > isFirstLoading.length) {
            index = isFirstLoading.length - 1;
        }

        for (int i = 0; i < isFirstLoading.length; i++) {
            isFirstLoading[i] = false;
        }
    }
}
