/*
 * Inflates the header of a post detail screen and fills it from one EPostDetail: avatar, badges,
 * name, hospital and date, the title with flag icons, the content, counters, the first attached
 * image and a quick bar. All binding runs in the constructor, so getCurrentView returns a view
 * that is already filled. The context must be a BaseActivity, which supplies the logged-in user.
 * Comparing that user's id with the post's authorId chooses the owner bar (edit, add update) or
 * the visitor bar (favourite and support states). The quick bar and ownerBtn report clicks to the
 * caller's listener, while the image and the author row open screens themselves.
 */
package com.talmevan.medicineforum.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talmevan.medicineforum.R;
import com.talmevan.medicineforum.activity.BaseActivity;
import com.talmevan.medicineforum.activity.ImageBrowserActivity;
import com.talmevan.medicineforum.activity.MemberInformationActivity;
import com.talmevan.medicineforum.entity.EPostDetail;
import com.talmevan.medicineforum.entity.EUploadImgList;
import com.talmevan.medicineforum.entity.EUploadImgList.EUploadImg;
import com.talmevan.medicineforum.entity.EUserInfo;
import com.talmevan.medicineforum.utils.Utils;

/**
 * 帖子详情的头部视图
 * 
 * @ClassName: PostDetailHeadView
 * @Description:
 *               <p>
 *               包含:
 *               <li>1.作者信息、帖子内容、附件图片及快捷操作栏
 *               </p>
 * 
 */
public class PostDetailHeadView
{

	private View			currentView;
	private Context			context;
	private XUtilsImageLoader	imageLoader;
	private LayoutInflater	inflater;
	private OnClickListener	onClickListener;
	private BaseActivity	baseActivity;
	private EPostDetail		postDetail;
	/**
	 * Lays out the title text together with up to three badge images.
	 */
	private TextImageShuffling textImageShuffling;
	/**
	 * Used only for opening the member screen. The choice between owner and visitor bar uses
	 * postDetail.authorId instead.
	 */
	private int authorId;
	/**
	 * The logged-in user, read once at construction.
	 */
	private EUserInfo userInfo;
	/**
	 * Public, and bound to the caller's listener when one is given.
	 */
	public Button	ownerBtn;

	public PostDetailHeadView(Context context, EPostDetail postDetail, OnClickListener onClickListener,int authorId)
	{
		this.context = context;
		this.imageLoader = new XUtilsImageLoader(context);
		this.onClickListener = onClickListener;
		// The cast fails with ClassCastException if the context is not a BaseActivity.
		this.baseActivity = (BaseActivity) context;
		this.postDetail = postDetail;
		this.authorId = authorId;
		// Must be set before initView, because findView compares this user with the post author.
		userInfo = baseActivity.getCurrentLoginUserInfo();
		inflater = LayoutInflater.from(context);
		textImageShuffling = new TextImageShuffling(context);
		// Runs last, because findView reads every field set above.
		initView();
	}

	public View getCurrentView()
	{
		return currentView;
	}

	private void initView()
	{
		// Inflated with no parent, so the caller has to attach the returned view itself.
		currentView = inflater.inflate(R.layout.post_detail_view, null);
		findView();
	}

	/**
	 * Copies each attachment into a new EUploadImg list for the image browser. It is built only
	 * when the image is clicked, and attachList is non-empty at that point.
	 */
	private EUploadImgList getImageData()
	{
		EUploadImgList data2Adapter = new EUploadImgList();

		int size = postDetail.attachList.size();

		for (int i = 0; i < size; i++)
		{
			EUploadImg uploadImage = new EUploadImg();
			uploadImage.imgUrl = postDetail.attachList.get(i).imgUrl;
			uploadImage.descFormation = postDetail.attachList.get(i).descFormation;
			uploadImage.width = postDetail.attachList.get(i).width;
			uploadImage.height = postDetail.attachList.get(i).height;
			uploadImage.imgId = postDetail.attachList.get(i).imgId;
			// fileName is a fixed placeholder and is not taken from the attachment.
			uploadImage.fileName = "fileName";

			data2Adapter.imgList.add(uploadImage);
		}

		return data2Adapter;
	}

	private void findView()
	{
		ImageView badgeImg = (ImageView) currentView.findViewById(R.id.main_fragment_badge_img_id);
		ImageView badgeImg1 = (ImageView) currentView.findViewById(R.id.main_fragment_badge_img_id2);
		ImageView badgeImg2 = (ImageView) currentView.findViewById(R.id.main_fragment_badge_img_id3);
		ImageView headImg = (ImageView) currentView.findViewById(R.id.member_information_head_img);
		ImageView favImg = (ImageView) currentView.findViewById(R.id.post_detail_quick_bar_fav_iv_id);
		ImageView supportImg = (ImageView) currentView.findViewById(R.id.post_detail_quick_bar_support_iv_id);
		ImageView authenticationImg = (ImageView) currentView.findViewById(R.id.member_information_isAuthentication_id);
		ImageView forum_moderator_Img = (ImageView) currentView.findViewById(R.id.forum_moderator_id);
		ownerBtn = (Button) currentView.findViewById(R.id.post_detail_user_info_owner_tv_id);

		TextView nickNameTV = (TextView) currentView.findViewById(R.id.member_information_nickName_id);
		TextView hospitalTV = (TextView) currentView.findViewById(R.id.post_detail_user_info_hospital_tv_id);
		TextView createTimeTV = (TextView) currentView.findViewById(R.id.member_information_createTime_id);
		TextView titleTV = (TextView) currentView.findViewById(R.id.post_detail_view_title);
		TextView contentTV = (TextView) currentView.findViewById(R.id.post_detail_view_content);
		TextView modeNameView = (TextView) currentView.findViewById(R.id.main_fragment_mode_name);
		TextView descriptionCreateTime = (TextView) currentView.findViewById(R.id.main_fragment_submit_time);
		TextView browseNumTV = (TextView) currentView.findViewById(R.id.main_fragment_browse_num);
		TextView tvSupportNum = (TextView) currentView.findViewById(R.id.main_fragment_support_num);
		TextView tvMessageNum = (TextView) currentView.findViewById(R.id.main_fragment_message_num);
		TextView modeNameTV = (TextView) currentView.findViewById(R.id.main_fragment_mode_name);
		
		
		TextView quickBarShareTV = (TextView) currentView.findViewById(R.id.post_detail_identity_quickBar_share_tv_id);
		TextView quickBarFavTV = (TextView) currentView.findViewById(R.id.post_detail_identity_quickBar_fav_tv_id);
		TextView quickBarSupportTV = (TextView) currentView.findViewById(R.id.post_detail_identity_quickBar_support_tv_id);
		TextView quickBarMessageTV = (TextView) currentView.findViewById(R.id.post_detail_identity_quickBar_message_tv_id);

		LinearLayout favLL = (LinearLayout) currentView.findViewById(R.id.detail_post_quickBar_fav_ll_id);
		LinearLayout shareLL = (LinearLayout) currentView.findViewById(R.id.detail_post_quickBar_share_ll_id);
		LinearLayout supportLL = (LinearLayout) currentView.findViewById(R.id.detail_post_quickBar_support_ll_id);
		LinearLayout messageLL = (LinearLayout) currentView.findViewById(R.id.detail_post_quickBar_message_ll_id);
		
		ImageView memberBadgeImg = (ImageView) currentView.findViewById(R.id.member_information_badge_img);
		LinearLayout post_detail_im_parent_id = (LinearLayout) currentView.findViewById(R.id.post_detail_im_parent_id);
		
		TextView bulletinView = (TextView) currentView.findViewById(R.id.post_detail_bulletin_tv_id);
		LinearLayout bulletinParent = (LinearLayout) currentView.findViewById(R.id.post_detail_bulletin_parent);
		LinearLayout otherBrowseQuickBar = (LinearLayout) currentView.findViewById(R.id.post_detail_other_person_browse_quick_bar);
		LinearLayout ownerQuickBar = (LinearLayout) currentView.findViewById(R.id.detail_post_owner_bar_ll_id);
		TextView imgDescTV = (TextView) currentView.findViewById(R.id.post_detail_image_view_desc);
		TextView imgNumTV = (TextView) currentView.findViewById(R.id.post_detail_image_view_num);
		ImageView detailImageView = (ImageView) currentView.findViewById(R.id.post_detail_image_view_img);
		FrameLayout detailImageParent = (FrameLayout) currentView.findViewById(R.id.post_detail_image_view_parent_id);
		
		RelativeLayout toMemberInfoRL = (RelativeLayout) currentView.findViewById(R.id.post_detail_author_item_id);

		// The avatar is loaded in the 90x90 picture type.
		imageLoader.loadImage(this.postDetail.headPicUrl, headImg, 0, 0, XUtilsImageLoader.PIC_TYPE_90x90, true);

		if (this.postDetail.isCertificated)
			authenticationImg.setVisibility(View.VISIBLE);
		else
			authenticationImg.setVisibility(View.GONE);

		// Only groupLevel "5" shows the moderator icon. Any other value leaves the layout's
		// default visibility.
		if (this.postDetail.groupLevel.equals("5"))
			forum_moderator_Img.setVisibility(View.VISIBLE);
		
		// The bulletin is shown only when it is non-empty and is not the literal text "null".
		if (!TextUtils.isEmpty(this.postDetail.bulletin)&&!this.postDetail.bulletin.equals("null"))
		{
			bulletinParent.setVisibility(View.VISIBLE);
			bulletinView.setText(this.postDetail.bulletin);
		}
		
		// userInfo.userId must be numeric, or parseInt throws NumberFormatException. For example,
		// a userId of "12" with authorId 12 shows the owner bar.
		if(postDetail.authorId != Integer.parseInt(userInfo.userId))
		{
			otherBrowseQuickBar.setVisibility(View.VISIBLE);
			ownerQuickBar.setVisibility(View.GONE);
			// The favourite and support icons are only switched to their filled images. False
			// values keep the layout's defaults.
			if(this.postDetail.isFav)
				favImg.setImageResource(R.drawable.faved);
			if(this.postDetail.isSupport)
				supportImg.setImageResource(R.drawable.supported);
		}
		else 
		{
			otherBrowseQuickBar.setVisibility(View.GONE);
			ownerQuickBar.setVisibility(View.VISIBLE);
			// Edit and add-update clicks are wired only in the owner branch.
			currentView.findViewById(R.id.detail_post_owner_bar_edit_tv_id).setOnClickListener(onClickListener);
			currentView.findViewById(R.id.detail_post_owner_bar_add_update_tv_id).setOnClickListener(onClickListener);
		}
		// keepNum takes the digits of the member level, which pick the badge image.
		memberBadgeImg.setImageResource(Utils.getBadgeImgResIdByLevel(Utils.keepNum(this.postDetail.memberLevel)));
		
		nickNameTV.setText(Utils.getName(this.postDetail.isCertificated, this.postDetail.nickName, this.postDetail.nickName));
		hospitalTV.setText(this.postDetail.hospital);
		createTimeTV.setText(Utils.formatDateYYMMDD(this.postDetail.createTime));
		
		// A cost label appears only for the special values "reward" and "gold". It shows cost "/"
		// |cost − costed|, so cost 100 with costed 30 shows "100/70".
		if(this.postDetail.special.equals("reward") || this.postDetail.special.equals("gold"))
		{
			TextView costTV = (TextView) currentView.findViewById(R.id.post_detail_cost);
			costTV.setVisibility(View.VISIBLE);
			int cost = this.postDetail.cost;
			int costed = this.postDetail.costed ;
			costTV.setText(cost + "/" + Math.abs(cost - costed));
		}
		
		
		// A null iconFlag is passed as an empty array.
		textImageShuffling.setTextImgShuffling(this.postDetail.iconFlag != null ? this.postDetail.iconFlag : new int[0], this.postDetail.postTitle, titleTV, badgeImg, badgeImg1, badgeImg2);
		contentTV.setText(this.postDetail.content);

		if (descriptionCreateTime != null)
			descriptionCreateTime.setVisibility(View.GONE);

		// supportNum and messageNum go both to the counters and to the quick bar.
		tvSupportNum.setText(String.valueOf(this.postDetail.supportNum));
		tvMessageNum.setText(String.valueOf(this.postDetail.messageNum));
		browseNumTV.setText(String.valueOf(this.postDetail.browseNum));
		modeNameTV.setText(String.valueOf(this.postDetail.forumName));
		quickBarShareTV.setText(String.valueOf(this.postDetail.forwardCount));
		quickBarFavTV.setText(String.valueOf(this.postDetail.favCount));
		quickBarSupportTV.setText(String.valueOf(this.postDetail.supportNum));
		quickBarMessageTV.setText(String.valueOf(this.postDetail.messageNum));

		// Only the first attachment is shown, with the total count in the label. For example,
		// three attachments show the first image and "共3张".
		if(postDetail.attachList != null && postDetail.attachList.size() != 0)
		{
			detailImageParent.setVisibility(View.VISIBLE);
			EUploadImg uploadImage = postDetail.attachList.get(0);
			imgNumTV.setText("共" + postDetail.attachList.size() + "张");
			imgDescTV.setText(uploadImage.descFormation);
			imageLoader.loadImage(uploadImage.imgUrl, detailImageView,800,400,XUtilsImageLoader.PIC_TYPE_SELF_ADAPTER, false);
			detailImageView.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Intent intent = new Intent(baseActivity, ImageBrowserActivity.class);
					Bundle bundle = new Bundle();
					// The browser receives the full attachment list and opens at position 0.
					bundle.putSerializable("uploading_img", getImageData());
					bundle.putInt("position", 0);
					intent.putExtras(bundle);
					baseActivity.startActivity(intent);
					// Zooms in on enter and uses no exit animation.
					baseActivity.overridePendingTransition(R.anim.zoom_enter, 0);
				}
			});
		}
		else
			detailImageParent.setVisibility(View.GONE);

		// Without a listener, taps on the quick bar and ownerBtn do nothing.
		if (onClickListener != null)
		{
			favLL.setOnClickListener(onClickListener);
			shareLL.setOnClickListener(onClickListener);
			supportLL.setOnClickListener(onClickListener);
			messageLL.setOnClickListener(onClickListener);
			ownerBtn.setOnClickListener(onClickListener);
		}
		
		toMemberInfoRL.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Bundle params = new Bundle();
				// Passes the constructor's authorId as a string under "user_id".
				params.putString("user_id", String.valueOf(authorId));
				baseActivity.openActivity(MemberInformationActivity.class, params);
			}
		});
	}
	
}
