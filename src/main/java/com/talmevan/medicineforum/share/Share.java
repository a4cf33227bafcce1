package com.talmevan.medicineforum.share;

import android.content.Intent;
import android.text.TextUtils;

import com.talmevan.medicineforum.activity.BaseActivity;

/**
 * 分享
 * <p>标题、内容和链接通过系统的分享界面（Intent.ACTION_SEND，text/plain）发出，由用户选择分享到的应用。
 */
public class Share {

	private BaseActivity activity;

	public Share(BaseActivity activity) {
		this.activity = activity;
	}

	/**
	 * 帖子分享时还传入作者id与板块id；系统分享界面只发文字，用不到它们
	 */
	public Share(BaseActivity activity, String userId, String forumId) {
		// userId and forumId are dropped here.
		this(activity);
	}

	/**
	 * 分享
	 */
	public void show(ShareParam param) {
		share(param, "分享到");
	}

	/**
	 * 分享给好友（聊天）
	 */
	public void showChat(ShareParam param) {
		share(param, "分享给好友");
	}

	private void share(ShareParam param, String chooserTitle) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, param.title);
		// The text carries the content followed by the link, unless the content already holds the
		// link (the invitation text does); a plain-text share has no room for the icon.
		StringBuilder text = new StringBuilder();
		// Null or empty content is left out, so the text may be the link alone, or empty if both
		// are missing.
		if (!TextUtils.isEmpty(param.content)) {
			text.append(param.content);
		}
		// The link is not added again when the content already contains it, and a newline
		// separates it from any content.
		if (!TextUtils.isEmpty(param.link) && text.indexOf(param.link) < 0) {
			if (text.length() > 0) {
				text.append("\n");
			}
			text.append(param.link);
		}
		intent.putExtra(Intent.EXTRA_TEXT, text.toString());
		// The chooser appears every time, even when the user has picked a default app.
		activity.startActivity(Intent.createChooser(intent, chooserTitle));
	}

	/**
	 * 分享参数
	 */
	public static class ShareParam {
		/**
		 * 标题、链接、内容、图标地址
		 */
		public String title, link, content, iconPath;
	}
}
