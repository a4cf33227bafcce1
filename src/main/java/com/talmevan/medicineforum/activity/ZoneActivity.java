/*
 * Profile space for a user: a header filled from the EUserInfo passed in the intent, plus tabbed
 * pages of that user's posts and replies. onCreate runs the parent setup with zone_layout, reads
 * the extras, and then builds the pages. The title and header both build the display name from
 * certificated, realName and nickName through Utils.getName.
 */
package com.talmevan.medicineforum.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talmevan.medicineforum.R;
import com.talmevan.medicineforum.custom.PagerSlidingTabStrip;
import com.talmevan.medicineforum.entity.EUserInfo;
import com.talmevan.medicineforum.fragment.BaseFragment;
import com.talmevan.medicineforum.fragment.ZoneCreateAndFavPostFragment;
import com.talmevan.medicineforum.fragment.ZoneReplyFragment;
import com.talmevan.medicineforum.utils.Utils;
import com.talmevan.medicineforum.view.XUtilsImageLoader;

public class ZoneActivity extends ViewPagerActivity {
	private String userId;
	private XUtilsImageLoader imageLoader;
	private EUserInfo currentLoginUserInfo, userInfo;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imageLoader = new XUtilsImageLoader(this);
		currentLoginUserInfo = getCurrentLoginUserInfo();
		getValueByBundle();
		// Must run after getValueByBundle, because the fragments are created with the userId read
		// from the extras.
		init();
		initTitle(Utils.getName(userInfo.certificated == 1, userInfo.realName, userInfo.nickName) + "的空间");
	}

	private void getValueByBundle() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey("user_info")) {
				userInfo = (EUserInfo) bundle.getSerializable("user_info");
				bundle.remove("user_info");
				// The header is filled as soon as the user info is read, before user_id is looked
				// up; it does not use userId.
				setHeadView();
			}

			if (bundle.containsKey("user_id")) {
				userId = bundle.getString("user_id");
				bundle.remove("user_id");
			}
		}
	}

	private void setHeadView() {
		ImageView authIcon = (ImageView) findViewById(R.id.my_zone_head_auth_iv_id);
		ImageView headImg = (ImageView) findViewById(R.id.my_zone_head_img_iv_id);
		ImageView level = (ImageView) findViewById(R.id.my_zone_head_level_iv_id);
		ImageView forumModerator = (ImageView) findViewById(R.id.forum_moderator_id);
		ImageView xiaodou = (ImageView) findViewById(R.id.xiaodou_id);

		// The level badge comes from the number kept from memberLevelName. An empty name leaves
		// the layout's image.
		if (!TextUtils.isEmpty(userInfo.memberLevelName)) level.setImageResource(Utils.getBadgeImgResIdByLevel(Utils.keepNum(userInfo.memberLevelName)));
		// These two badges appear only for a groupLevel of "5" and for the user id "154";
		// otherwise they keep the layout's visibility.
		if (userInfo.groupLevel.equals("5")) {
			forumModerator.setVisibility(View.VISIBLE);
		}
		if (userInfo.userId.equals("154")) {
			xiaodou.setVisibility(View.VISIBLE);
		}

		TextView nickNameTV = (TextView) findViewById(R.id.my_zone_head_nick_name);
		TextView hospitalTV = (TextView) findViewById(R.id.my_zone_head_hospital_id);
		if(!TextUtils.isEmpty(userInfo.icon)){
			imageLoader.loadImage(userInfo.icon, headImg, 0, 0, XUtilsImageLoader.PIC_TYPE_90x90, true);
		}
		nickNameTV.setText(Utils.getName(userInfo.certificated == 1, userInfo.realName, userInfo.nickName));
		hospitalTV.setText(userInfo.hospital);
		if (userInfo.certificated == 1) {
			authIcon.setVisibility(View.VISIBLE);
		} else {
			authIcon.setVisibility(View.GONE);
		}
	}

	@Override
	protected String[] getViewPagerTitle() {
		return getResources().getStringArray(R.array.post_zone_titles);
	}

	@Override
	protected SparseArray<BaseFragment> getViewPagerContent() {
		SparseArray<BaseFragment> arrays = new SparseArray<>();
		// Index 1 gets the reply list for userId. Every other index gets a
		// ZoneCreateAndFavPostFragment after userId is stored in that class's static field, so all
		// such pages share one value.
		for (int i = 0; i < getViewPagerTitle().length; i++) {
			if (i == 1) { // 跟帖
				arrays.put(i, ZoneReplyFragment.newInstance(userId));
			} else {
				ZoneCreateAndFavPostFragment.userId = userId;
				arrays.put(i, ZoneCreateAndFavPostFragment.newInstance());
			}
		}
		return arrays;
	}

	@Override
	protected void findViewId() {
		tabStrip = (PagerSlidingTabStrip) findViewById(R.id.zone_tabs_id);
		pager = (ViewPager) findViewById(R.id.zone_viewpager_id);
	}

	@Override
	protected void findEvent() {

	}
	
	public boolean isSelf() {
		return userId.equals(currentLoginUserInfo.userId);
	}

	@Override
	protected int getLayoutId() {
		// Replaces the layout that ViewPagerActivity.onCreate sets, so findViewId resolves the
		// zone-specific ids.
		return R.layout.zone_layout;
	}

}
