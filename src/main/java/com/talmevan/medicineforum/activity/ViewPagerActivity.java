/*
 * Base for screens that show tabbed fragment pages. Subclasses supply the titles and fragments,
 * and init builds the adapter from them and links the pager to the tab strip. init reads pager and
 * tabStrip, so findViewId must have assigned them first. Subclasses can override getLayoutId and
 * findViewId to use their own layout and ids, and pageSelected to react to tab changes.
 */
package com.talmevan.medicineforum.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.util.TypedValue;

import com.talmevan.medicineforum.R;
import com.talmevan.medicineforum.adapter.AdapterForViewPager;
import com.talmevan.medicineforum.custom.PagerSlidingTabStrip;
import com.talmevan.medicineforum.fragment.BaseFragment;

public abstract class ViewPagerActivity extends BaseActivity {
	protected PagerSlidingTabStrip tabStrip;
	protected ViewPager pager;
	protected AdapterForViewPager adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(getLayoutId());
		super.onCreate(savedInstanceState);
	}

	protected int getLayoutId() {
		return R.layout.main;
	}

	protected void init() {
		setViewPagerAdapter();
		initViewPager();
	}

	private void initViewPager() {
		// Converts 4dp to pixels for the current density, e.g. 8 px at a density of 2.0. The int
		// cast drops any fraction.
		int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
		pager.setPageMargin(pageMargin);
		// Keeps up to three pages on each side of the current one alive.
		pager.setOffscreenPageLimit(3);
		tabStrip.setViewPager(pager);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Scales 18sp by the display's scaled density, e.g. 54 px at 3.0.
		int tabTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, dm);
		tabStrip.setTextSize(tabTextSize);
	}

	private void setViewPagerAdapter() {
		// Titles and fragments are fetched once here, and the adapter is set before initViewPager
		// links the tab strip.
		adapter = new AdapterForViewPager(getSupportFragmentManager(), getViewPagerTitle(), getViewPagerContent());
		pager.setAdapter(adapter);
	}

	protected abstract String[] getViewPagerTitle();

	protected abstract SparseArray<BaseFragment> getViewPagerContent();

	@Override
	protected void findViewId() {
		tabStrip = (PagerSlidingTabStrip) findViewById(R.id.index_tabs_id);
		pager = (ViewPager) findViewById(R.id.index_viewpager_id);
	}

	@Override
	protected void findEvent() {
		tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				pageSelected(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	protected void pageSelected(int position) {

	}
}
