/*
 * Keeps the home screen's forum state and tabs in step. onCreate takes the forum list from the
 * session or fetches it. setAllForum then picks the current forum and, the first time only, builds
 * the tabs through init, so pages are created after a forum id exists. The current forum id is a
 * static field here and the post type is a static field of MainFragment; the search screen is
 * given both. Switching forum in the popup clears every page's paging and reloads only the visible
 * page. The device's IPv4 address is computed once, when the class loads.
 */
package com.talmevan.medicineforum.activity;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lidroid.xutils.util.LogUtils;
import com.talmevan.medicineforum.R;
import com.talmevan.medicineforum.custom.PopWindows;
import com.talmevan.medicineforum.entity.BaseEntity;
import com.talmevan.medicineforum.entity.EAllForum;
import com.talmevan.medicineforum.entity.EPop;
import com.talmevan.medicineforum.entity.EUserInfo;
import com.talmevan.medicineforum.entity.PostType;
import com.talmevan.medicineforum.exception.SunnyException;
import com.talmevan.medicineforum.fragment.BaseFragment;
import com.talmevan.medicineforum.fragment.MainFragment;
import com.talmevan.medicineforum.net.HttpInteraction;
import com.talmevan.medicineforum.net.RequestInfo;
import com.talmevan.medicineforum.net.function.RequestInfoNoneParams;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * 主页：标题栏选择版块，每个标签页是一种帖子类型的帖子列表
 * 版块列表加载完成后才建立标签页，所以每页的第一次请求就使用真实的版块id
 */
public class MainActivity extends ViewPagerActivity {

	/**
	 * 好友动态的版块id
	 */
	public static final int FRIEND_FORUM_ID = 99;
	/**
	 * 当前版块id，99为好友动态
	 */
	public static int 				currentForumId;
	/**
	 * 手机ip地址，发帖和注册时发送；类加载时取得，注册可能早于主页
	 */
	public static String 			ipAddress = getLocalIpAddress();
	/**
	 * 当前登录用户id
	 */
	public String 					uid;
	/**
	 * 所有版块
	 */
	private EAllForum 				allForum;
	/**
	 * 标签页，一种帖子类型一页
	 */
	private SparseArray<BaseFragment> fragments;
	/**
	 * 标题栏：版块选择及当前版块名称
	 */
	private View 					forumChoice;
	private TextView 				forumName;
	/**
	 * 标题栏：搜索、发帖、消息、我的
	 */
	private View 					search, writePost, message, myInformation;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EUserInfo userInfo = getCurrentLoginUserInfo();
		if (userInfo != null) {
			// uid stays null when no logged-in user is stored.
			uid = userInfo.userId;
		}
		// A list cached in the session by an earlier visit in this process saves a second request.
		EAllForum forum = (EAllForum) application.getSession().get("AllForum");
		if (forum != null) {
			setAllForum(forum);
		} else {
			getAllForum();
		}
	}

	@Override
	protected String[] getViewPagerTitle() {
		return getResources().getStringArray(R.array.main_viewpager_titles);
	}

	/**
	 * 每个标题一个MainFragment，第position页显示PostType.values()[position]类型的帖子
	 */
	@Override
	protected SparseArray<BaseFragment> getViewPagerContent() {
		fragments = new SparseArray<BaseFragment>();
		// There is one page per title; the title array must line up with PostType.values(),
		// because page i is later read as PostType.values()[i].
		int size = getViewPagerTitle().length;
		for (int i = 0; i < size; i++) {
			MainFragment mainFragment = MainFragment.newInstance();
			// flag records the page index, for example 0 for the first title.
			mainFragment.flag = i;
			fragments.put(i, mainFragment);
		}
		return fragments;
	}

	@Override
	protected void findViewId() {
		super.findViewId();
		forumChoice = findViewById(R.id.title_bar_style2_main_menu);
		forumName = (TextView) findViewById(R.id.title_bar_slidingMenu_title_id);
		search = findViewById(R.id.title_bar_style2_search_id);
		writePost = findViewById(R.id.title_bar_style2_write_post_ib_id);
		message = findViewById(R.id.title_bar_style2_addresses_ib_id);
		myInformation = findViewById(R.id.title_bar_style2_person_information_ib_id);
	}

	@Override
	protected void findEvent() {
		super.findEvent();
		forumChoice.setOnClickListener(this);
		search.setOnClickListener(this);
		writePost.setOnClickListener(this);
		message.setOnClickListener(this);
		myInformation.setOnClickListener(this);
	}

	/**
	 * 切换标签页时切换帖子类型，新页面的请求（首次显示时发出）使用该类型
	 */
	@Override
	protected void pageSelected(int position) {
		// position indexes PostType.values() directly, so there must be at least as many post
		// types as titles.
		MainFragment.postType = PostType.values()[position];
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_style2_main_menu:
			showForumChoice();
			break;
		case R.id.title_bar_style2_search_id:
			Bundle searchBundle = new Bundle();
			searchBundle.putSerializable(SearchActivity.SEARCH_POST_TYPE, MainFragment.postType);
			// The forum id is sent as text, for example "99" while friend posts are showing.
			searchBundle.putString(SearchActivity.SEARCH_POST_FID, String.valueOf(currentForumId));
			openActivity(SearchActivity.class, searchBundle);
			break;
		case R.id.title_bar_style2_write_post_ib_id:
			openCreatePost();
			break;
		case R.id.title_bar_style2_addresses_ib_id:
			openActivity(MessageActivity.class);
			break;
		case R.id.title_bar_style2_person_information_ib_id:
			// No user_id extra: the profile screen then shows the logged-in user.
			openActivity(MemberInformationActivity.class);
			break;
		case R.id.reset_load_btn:
			// The retry button appears only after a failed forum fetch, so it repeats that fetch.
			hideReset();
			getAllForum();
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	/****************************版块*****************************/

	/**
	 * 获取所有版块
	 */
	private void getAllForum() {
		show();
		HttpInteraction interaction = new HttpInteraction() {
			@Override
			public void response(BaseEntity entity) {
				dismiss();
				setAllForum((EAllForum) entity);
			}

			@Override
			public void fail(SunnyException exception) {
				super.fail(exception);
				dismiss();
				toast(exception.message);
				// The reset view lets the user run getAllForum again through reset_load_btn.
				showReset();
			}
		};
		RequestInfo requestInfo = new RequestInfoNoneParams("getAllForum", interaction);
		requestInfo.execute();
	}

	/**
	 * 保存版块列表，选定当前版块，第一次时建立标签页
	 */
	private void setAllForum(EAllForum forum) {
		allForum = forum;
		// Cached so that a later MainActivity in the same process skips the request.
		application.getSession().put("AllForum", forum);
		// A forum chosen earlier in this process is kept while the list still has it.
		// Otherwise the first child forum is shown, or the parent when there are no children.
		if (findForum(currentForumId) == null) {
			// Example: if the current id matches no forum and the children are 12 and 15 in that
			// order, the current id becomes 12.
			if (allForum.childForum != null && allForum.childForum.size() > 0) {
				currentForumId = allForum.childForum.valueAt(0).forumID;
			} else if (allForum.parentForum != null) {
				currentForumId = allForum.parentForum.forumID;
			}
		}
		showForumName();
		// init runs only while adapter is still null, so a later refresh does not rebuild the
		// tabs; the post type then follows the page the pager starts on.
		if (adapter == null) {
			init();
			MainFragment.postType = PostType.values()[pager.getCurrentItem()];
		}
	}

	/**
	 * 版块列表：第0项为父版块（全部），其后为子版块，与EAllForum.getAllTitle()的顺序相同
	 */
	private List<EAllForum> getForums() {
		List<EAllForum> forums = new ArrayList<EAllForum>();
		if (allForum != null) {
			if (allForum.parentForum != null) {
				forums.add(allForum.parentForum);
			}
			if (allForum.childForum != null) {
				for (int i = 0; i < allForum.childForum.size(); i++) {
					forums.add(allForum.childForum.valueAt(i));
				}
			}
		}
		return forums;
	}

	/**
	 * A linear search over the parent and the children; it returns null when the list is not
	 * loaded yet or does not contain the id.
	 */
	private EAllForum findForum(int forumId) {
		for (EAllForum forum : getForums()) {
			if (forum.forumID == forumId) {
				return forum;
			}
		}
		return null;
	}

	private void showForumName() {
		EAllForum forum = findForum(currentForumId);
		// If the id is unknown, the old title is kept.
		if (forum != null) {
			forumName.setText(forum.forumName);
		}
	}

	/**
	 * 在标题栏下方列出所有版块
	 */
	private void showForumChoice() {
		// With no list loaded, a tap fetches it instead of showing an empty popup; the user taps
		// again once it arrives.
		if (allForum == null) {
			getAllForum();
			return;
		}
		final PopWindows popWindows = new PopWindows(currentActivity, forumChoice);
		popWindows.setOnClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				EPop ePop = popWindows.adapter.getItem(position);
				popWindows.dismiss();
				// Picking the forum that is already shown does nothing, so the pages are not
				// reloaded.
				if (ePop.id != currentForumId) {
					changeForum(ePop.id);
				}
			}
		});
		// The popup follows the order of getForums, parent first, and each EPop carries the forum
		// id that the click handler reads.
		for (EAllForum forum : getForums()) {
			EPop ePop = new EPop();
			ePop.id = forum.forumID;
			ePop.title = forum.forumName;
			popWindows.data4Adapter.add(ePop);
		}
		popWindows.adapter.notifyDataSetChanged();
		popWindows.createPopWindows();
	}

	/**
	 * 切换版块：所有标签页从第一页重新加载，当前页立即加载，其他页在下次显示时加载
	 */
	private void changeForum(int forumId) {
		currentForumId = forumId;
		showForumName();
		// Every page forgets its paging, not only the current one, because all of them showed the
		// old forum.
		for (int i = 0; i < fragments.size(); i++) {
			((MainFragment) fragments.valueAt(i)).clearPaging();
		}
		adapter.reset();
		// Until a page has been shown the pager has not sent any load; its first display then
		// loads the new forum by itself.
		if (adapter.currentFragment != null) {
			int position = pager.getCurrentItem();
			// Marks the current page as loaded again and sends it the load message, as on its
			// first display.
			adapter.setPrimaryItem(pager, position, adapter.getItem(position));
		}
	}

	/**
	 * 发帖：当前为子版块（好友动态除外）时预先选定该版块
	 */
	private void openCreatePost() {
		Bundle bundle = new Bundle();
		// Only child forums are matched; the parent forum and the friend forum open the post
		// screen with no forum preset.
		if (allForum != null && allForum.childForum != null && currentForumId != FRIEND_FORUM_ID) {
			for (int i = 0; i < allForum.childForum.size(); i++) {
				if (allForum.childForum.get(i) != null && allForum.childForum.get(i).forumID == currentForumId) {
					// CreatePostActivity reads forum_id as the 1-based child index.
					bundle.putInt("forum_id", i + 1);
					break;
				}
			}
		}
		openActivity(CreatePostActivity.class, bundle);
	}

	/**
	 * 取得本机的IPv4地址（不含回环地址），没有时返回null
	 */
	private static String getLocalIpAddress() {
		try {
			Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
			// getNetworkInterfaces can return null when there are no interfaces, hence the null
			// check.
			while (interfaces != null && interfaces.hasMoreElements()) {
				Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
				while (addresses.hasMoreElements()) {
					InetAddress address = addresses.nextElement();
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (SocketException e) {
			// A failure here leaves ipAddress null for the whole process, because it is computed
			// only when the class loads.
			LogUtils.e("get ip address error");
		}
		return null;
	}
}
