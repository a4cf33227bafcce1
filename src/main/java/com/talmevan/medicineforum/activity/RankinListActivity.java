/*
 * Builds a four-tab ranking screen on top of the shared view-pager base class. The tab titles come
 * from a string array resource. The first tab shows user levels, and the other three share one
 * list fragment that is told which tab index it serves.
 */
package com.talmevan.medicineforum.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;

import com.talmevan.medicineforum.R;
import com.talmevan.medicineforum.custom.PagerSlidingTabStrip;
import com.talmevan.medicineforum.fragment.BaseFragment;
import com.talmevan.medicineforum.fragment.RankinListFragment;
import com.talmevan.medicineforum.fragment.RankinListUserLevelFragment;

public class RankinListActivity extends ViewPagerActivity
{

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		initTitle("排行榜");
		init();
	}

	@Override
	protected String[] getViewPagerTitle()
	{
		return getResources().getStringArray(R.array.rank_list_titles);
	}

	
	@Override
	protected SparseArray<BaseFragment> getViewPagerContent()
	{
		SparseArray<BaseFragment> viewPagerContent = new SparseArray<BaseFragment>();
		// The loop index becomes both the pager key and the fragment argument: i=0 gives the
		// user-level fragment, while i=1, 2 and 3 give RankinListFragment.newInstance(1), (2) and
		// (3).
		for (int i = 0; i < 4; i++)
		{
			if(i==0)
				viewPagerContent.put(i, RankinListUserLevelFragment.newInstance());
			else
				viewPagerContent.put(i, RankinListFragment.newInstance(i));
		}
		return viewPagerContent;
	}

	@Override
	protected int getLayoutId()
	{
		return R.layout.rankin_list_layout;
	}

	@Override
	protected void findViewId()
	{
		// Binds the tabStrip and pager fields declared in the base class to this layout's views.
		tabStrip = (PagerSlidingTabStrip) findViewById(R.id.index_tabs_id);
		pager = (ViewPager) findViewById(R.id.index_viewpager_id);

	}

	@Override
	protected void findEvent()
	{

	}

}
