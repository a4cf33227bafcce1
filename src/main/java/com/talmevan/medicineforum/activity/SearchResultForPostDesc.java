/*
 * Searches threads by keyword and shows the results in a pull-to-refresh list, 20 rows per
 * request. The post type and forum id come from the launching intent. A Paging object built from
 * the first response drives loading: pull up fetches the next page, while pull down or a new
 * search restarts at page 0 and replaces the rows. Tapping a row opens the post detail screen with
 * that thread's id.
 */
package com.talmevan.medicineforum.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talmevan.medicineforum.R;
import com.talmevan.medicineforum.adapter.Adapter4MainFragment;
import com.talmevan.medicineforum.entity.BaseEntity;
import com.talmevan.medicineforum.entity.EPostDescription;
import com.talmevan.medicineforum.entity.PostType;
import com.talmevan.medicineforum.exception.SunnyException;
import com.talmevan.medicineforum.net.HttpInteraction;
import com.talmevan.medicineforum.net.Interaction;
import com.talmevan.medicineforum.net.RequestInfo;
import com.talmevan.medicineforum.pulllibrary.PullToRefreshBase;
import com.talmevan.medicineforum.pulllibrary.PullToRefreshListView;
import com.talmevan.medicineforum.utils.Paging;
import com.talmevan.medicineforum.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class SearchResultForPostDesc extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener2
{
	public static final String SEARCH_POST_TYPE = "search_post_type";
	public static final String SEARCH_POST_FID = "search_post_fid";
	public static final String SEARCH_POST_KEYWORD = "search_post_keyword";
	private ListView listView;
	private EditText searchET;
	private Button startSearch;
	private String keyWord;
	/**
	 * The adapter is given this same list, so rows are changed in place and then announced through
	 * notifyDataSetChanged.
	 */
	protected List<EPostDescription> data2Adapter = new ArrayList<EPostDescription>();
	private Adapter4MainFragment adapter;
	private PullToRefreshListView pullToRefreshListView;
	private Paging paging;
	private PostType postType;
	private String fid;
	/**
	 * Zero-based page index; the request offset is this value times 20.
	 */
	private int currentPage = 0;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.main_search);
		super.onCreate(savedInstanceState);
		// initAdapter uses listView, which only findViewId assigns, so findViewId must have run
		// before this call.
		initAdapter();
		getValueByBundle();
	}

	private void getValueByBundle()
	{
		Bundle bundle = getIntent().getExtras();
		if (null != bundle)
		{
			postType = (PostType) bundle.getSerializable(SEARCH_POST_TYPE);
			fid = bundle.getString(SEARCH_POST_FID);
			bundle.clear();
		}
	}

	private void initAdapter()
	{
		adapter = new Adapter4MainFragment(this, data2Adapter,
				R.layout.main_fragment_list_item);
		listView.setAdapter(adapter);
	}

	@Override
	protected void findViewId()
	{
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.main_fragment_listView);
		listView = pullToRefreshListView.getRefreshableView();
		searchET = (EditText) findViewById(R.id.feedprofile_eet_editer);
		startSearch = (Button) findViewById(R.id.search_action_btn_id);
		findViewById(R.id.title_bar_arrow_back_icon).setOnClickListener(this);
	}

	@Override
	protected void findEvent()
	{
		startSearch.setOnClickListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				// The row id reported by the adapter is used as the index into data2Adapter.
				int currentPosition = (int) id;
				if (data2Adapter.get(currentPosition) != null)
				{
					int tId = data2Adapter.get(currentPosition).tId;
					Bundle bundle = new Bundle();
					bundle.putInt("post_info", tId);
					currentActivity.openActivity(PostDetailActivity.class,
							bundle);
				} else
				{
					currentActivity.toast("数据异常，请刷新重试");
				}

			}
		});
		pullToRefreshListView.setOnRefreshListener(this);
		searchET.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event)
			{

				if (actionId == EditorInfo.IME_ACTION_SEARCH)
				{

					// A search from the keyboard starts over at page 0, so its results replace the
					// current rows.
					currentPage = 0;
					search();

					return true;
				}

				return false;
			}
		});
	}

	private void search()
	{
		if (isCheck())
		{
			show();
			Interaction interaction = new HttpInteraction()
			{
				@Override
				public void response(BaseEntity entity)
				{
					pullToRefreshListView.setVisibility(View.VISIBLE);
					EPostDescription ePostDescription = (EPostDescription) entity;
					// a first page brings the count of the keyword now searched
					if (paging == null || currentPage == 0)
					{
						paging = new Paging(ePostDescription.itemCount,
								ePostDescription.currentPage,
								ePostDescription.perPageNum);
					}
					if (ePostDescription != null)
					{
						getAdapterData(ePostDescription.postDescriptionSparseArray);
						hideReset();
					}
					dismiss();
					// The refresh is ended on success, failure and the no-network path alike, so
					// the pull indicator never stays spinning after a request.
					pullToRefreshListView.onRefreshComplete();
				}

				@Override
				public void fail(SunnyException exception)
				{
					super.fail(exception);
					toast(exception.message);
					dismiss();
					pullToRefreshListView.onRefreshComplete();
				}
			};

			RequestInfo requestInfo = new RequestInfo("searchThread",
					interaction)
			{
				@Override
				protected void addParams()
				{
					requestParams.addQueryStringParameter("keyword", keyWord);
					requestParams.addQueryStringParameter("posttype", String.valueOf(postType.getValue()));
					requestParams.addQueryStringParameter("fid",fid);
					// For example, currentPage 2 sends offset 40 and limit 20, which asks for rows
					// 41 to 60.
					requestParams.addQueryStringParameter("offset", String.valueOf(currentPage * 20));
					requestParams.addQueryStringParameter("limit", "20");
				}
			};
			// Without a network no request is sent, but the progress dialog and refresh indicator
			// are still cleared.
			if (Utils.isNetworkAvailable(currentActivity))
			{
				requestInfo.execute();
			} else
			{
				toast(getString(R.string.net_conncetion_fail));
				dismiss();
				pullToRefreshListView.onRefreshComplete();
			}
		} else
		{
			// An empty keyword still ends a pending pull refresh.
			pullToRefreshListView.onRefreshComplete();
		}
	}

	private void getAdapterData(
			SparseArray<EPostDescription> ePostDescriptionSparseArray)
	{
		// a first page (new search or pull-down) replaces the rows shown
		if (currentPage == 0)
		{
			data2Adapter.clear();
		}
		for (int i = 0; i < ePostDescriptionSparseArray.size(); i++)
		{
			// Values are read by key i, so the array's keys are expected to run from 0 to size-1.
			EPostDescription temp = ePostDescriptionSparseArray.get(i);
			// Each row is tagged with this screen's post type before it is added.
			temp.postType = postType;
			data2Adapter.add(temp);
		}
		// The empty view depends on the merged list, so an empty later page leaves earlier rows
		// visible.
		if (data2Adapter.size() == 0)
		{
			showNoneContent();
		} else
		{
			hideNoneContent();
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView)
	{
		if (paging != null)
		{
			// A value of -1 is treated as "no further page"; any other value becomes the page
			// requested next.
			int page = paging.getCurrentPage();
			if (page != -1)
			{
				currentPage = page;
				search();
			} else
			{
				currentActivity.toast(getString(R.string.none_page));
				// Completion is posted through the handler rather than called inside the pull
				// callback.
				onRefreshComplete(refreshView);
			}
		}

	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.search_action_btn_id:
			// The search button restarts at page 0, just like the keyboard action.
			currentPage = 0;
			search();
			break;
		default:
			super.onClick(v);
			break;
		}

	}

	private void onRefreshComplete(final PullToRefreshBase pullListView)
	{
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				pullListView.onRefreshComplete();
			}
		});
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView)
	{
		// paging only exists after the first search result arrived
		if (paging != null)
		{
			// Whatever paging.reset() returns becomes the page requested, and getAdapterData
			// replaces the rows only if that value is 0.
			currentPage = paging.reset();
		}
		search();

	}

	private boolean isCheck()
	{
		boolean result = false;
		this.keyWord = searchET.getText().toString();
		if (!TextUtils.isEmpty(keyWord))
		{
			result = true;
		} else
		{
			toast("请输入关键字");
		}
		return result;

	}
}
