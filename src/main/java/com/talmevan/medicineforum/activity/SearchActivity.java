/*
 * Shows a two-tab search screen with a thread tab and a user tab, plus a shared keyword box.
 * Either the keyboard search action or the search button runs a search. A search reads the keyword
 * into the public keyWord field, then clears and reruns the fragment at the current tab position.
 * The post type and forum id are taken from the launching intent.
 */
package com.talmevan.medicineforum.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.talmevan.medicineforum.R;
import com.talmevan.medicineforum.custom.PagerSlidingTabStrip;
import com.talmevan.medicineforum.entity.PostType;
import com.talmevan.medicineforum.fragment.BaseFragment;
import com.talmevan.medicineforum.fragment.SearchFragment;
import com.talmevan.medicineforum.fragment.SearchOfThreadFragment;
import com.talmevan.medicineforum.fragment.SearchOfUserFragment;
import com.talmevan.medicineforum.utils.Paging;

public class SearchActivity extends ViewPagerActivity
{
	public static final String SEARCH_POST_TYPE="search_post_type";
	public static final String SEARCH_POST_FID="search_post_fid";
	public static final String SEARCH_POST_KEYWORD="search_post_keyword";
	public PostType postType;
	public String fid;
	private EditText searchET;
	private Button startSearch;
	public String keyWord;
	private Paging paging;
	private int currentPage=0;
	private SparseArray sparseArray;
	/**
	 * Index of the selected tab, updated by both the page listener and pageSelected; it starts at
	 * 0, so the thread tab is searched before any swipe.
	 */
	private int currentPosition ;
	
	@Override
	protected String[] getViewPagerTitle() 
	{
		
		return getResources().getStringArray(R.array.search_title);
	}

	@Override
	protected SparseArray<BaseFragment> getViewPagerContent()
	{
		// Kept in a field so that search reaches the same fragment instances handed to the pager.
		sparseArray = new SparseArray<BaseFragment>();
		sparseArray.put(0, new SearchOfThreadFragment());
		sparseArray.put(1, new SearchOfUserFragment());
		return sparseArray;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		getValueByBundle();
		init();
	}

	
	@Override
	protected void findEvent() 
	{
		searchET.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {

				// Returning true consumes the keyboard search action; any other action falls
				// through to default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {

					search();

					return true;
				}

				return false;
			}
		});
		startSearch.setOnClickListener(this);
	}

	private void getValueByBundle() 
	{
		Bundle bundle = getIntent().getExtras();
		if (null != bundle)
		{
			postType=(PostType)bundle.getSerializable(SEARCH_POST_TYPE);
			fid=bundle.getString(SEARCH_POST_FID);
			// The extras are cleared only after postType and fid have been read from them.
			bundle.clear();
		}	
	}
	@Override
	protected int getLayoutId() 
	{
		return R.layout.has_head_search_conent_layout;
	}


	@Override
	protected void findViewId() 
	{
		tabStrip = (PagerSlidingTabStrip) findViewById(R.id.index_tabs_id);
		pager = (ViewPager) findViewById(R.id.index_viewpager_id);
		searchET = (EditText) findViewById(R.id.feedprofile_eet_editer);
		startSearch = (Button) findViewById(R.id.search_action_btn_id);
		findViewById(R.id.title_bar_arrow_back_icon).setOnClickListener(this);
		// Records the tab position whenever a page is selected, so search targets the visible tab.
		tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageSelected(int position) 
			{
				currentPosition=position;
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}
	
	@Override
	public void onClick(View v) 
	{
		switch (v.getId())
		{
		case R.id.search_action_btn_id:
			search();
			break;
		default:
			// Clicks other than the search button, including the back arrow registered above, go
			// to the base class.
			super.onClick(v);
			break;
		}
		
	}
	private void search() 
	{
		// Because && short-circuits, an empty keyword stops here with a toast. isCheck also stores
		// keyWord before the fragment search runs.
		if(isCheck()&&sparseArray!=null)
		{
			// Any exception from the cast or the fragment calls is caught, and the search ends
			// without a message.
			try{
				if(sparseArray.get(currentPosition)!=null)
				{
					((SearchFragment)sparseArray.get(currentPosition)).clear();
					((SearchFragment)sparseArray.get(currentPosition)).search();
				}
			}catch(Exception e){
				
			}
			
		}
	}
	@Override
	protected void pageSelected(int position) {
		currentPosition=position;
	}
	private boolean isCheck()
	{
		boolean result=false;
		this.keyWord=searchET.getText().toString();
		// TextUtils.isEmpty does not trim, so a keyword of only spaces passes this check.
		if(!TextUtils.isEmpty(keyWord))
		{
			result=true;
		}else
		{
			toast("请输入关键字");
		}
		return result;
		
	}
	
}
