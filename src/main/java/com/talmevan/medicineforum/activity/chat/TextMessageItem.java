/*
 * Builds the text bubble for one chat message. onInitViews inflates the text layout into the
 * container and tints received messages. When the message has a jump target and a non-empty title,
 * it shows the content with the title on a second line in a different colour and size, and a click
 * opens the post. Long presses on the text or the container are consumed.
 */
package com.talmevan.medicineforum.activity.chat;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.talmevan.medicineforum.R;
import com.talmevan.medicineforum.activity.BaseActivity;
import com.talmevan.medicineforum.activity.PostDetailActivity;
import com.talmevan.medicineforum.custom.emoji.EmoticonsTextView;
import com.talmevan.medicineforum.entity.Message;

public class TextMessageItem extends MessageItem implements View.OnLongClickListener {

	private EmoticonsTextView mEtvContent;

	public TextMessageItem(Message msg, Context context) {
		super(msg, context);
	}

	@Override
	protected void onInitViews() {
		View view = mInflater.inflate(R.layout.message_text, null);
		mLayoutMessageContainer.addView(view);
		
		mEtvContent = (EmoticonsTextView) view
				.findViewById(R.id.message_etv_msgtext);
		// Sent messages keep the layout's default text colour.
		if (mMsg.getMessageType() == Message.MESSAGE_TYPE.RECEIVER) {
			mEtvContent.setTextColor(mContext.getResources().getColor(R.color.common_text_color_tint));
		}
		if (mMsg.hasJumping() && !TextUtils.isEmpty(mMsg.title)) {
			//跳转
			if (!TextUtils.isEmpty(mMsg.title)) {
				String title = mMsg.getContent() + "\n" + mMsg.title;
				mEtvContent.setText(highlight(title, mContext.getResources().getColor(R.color.common_text_color_tint),
						mContext.getResources().getColor(R.color.holo_blue_dark), (int) mContext.getResources().getDimension(R.dimen.sp16)));
				mEtvContent.setOnClickListener(new View.OnClickListener() {
					// The cast runs when the listener is created, so the context must be a
					// BaseActivity whenever a message with a jump target is shown.
					BaseActivity baseActivity = (BaseActivity) mContext;

					@Override
					public void onClick(View v) {
						try {
							Bundle bundle = new Bundle();
							// parseInt throws when fid is null or not numeric; the catch below
							// turns that into a toast instead of a crash.
							bundle.putInt("post_info", Integer.parseInt(mMsg.fid));
							baseActivity.openActivity(PostDetailActivity.class, bundle);
						} catch (Exception e) {
							e.printStackTrace();
							baseActivity.toast("服务端数据异常");
						}

					}
				});
			}
		} else {
			mEtvContent.setText(mMsg.getContent());
		}
		mEtvContent.setOnLongClickListener(this);
		mLayoutMessageContainer.setOnLongClickListener(this);
	}

	// 第一行用color1，换行之后的部分用color2和指定字号
	public SpannableStringBuilder highlight(String text, int color1, int color2, int fontSize) {

		SpannableStringBuilder spannable = new SpannableStringBuilder(text);
		// Only the first newline splits the text, so a newline inside the content moves the rest
		// of the content into the second style. Example: "Hi\nPost" gives end 2, color1 on [0,2),
		// and color2 and the font size on [3,7); the newline itself is left unstyled.
		int end = text.indexOf("\n");
		if (end == -1) {
			CharacterStyle span_0 = new ForegroundColorSpan(color1);
			spannable.setSpan(span_0, 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else {
			CharacterStyle span_0 = new ForegroundColorSpan(color1);
			CharacterStyle span_1 = new ForegroundColorSpan(color2);
			spannable.setSpan(span_0, 0, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			spannable.setSpan(span_1, end + 1, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			CharacterStyle span_2 = new AbsoluteSizeSpan(fontSize);
			spannable.setSpan(span_2, end + 1, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spannable;
	}

	@Override
	protected void onFillMessage() {

	}

	/**
	 * Scales textSize by screen height over 1280 with truncation; for example, 30 on a
	 * 1920-pixel-high screen gives 45, and on 720 pixels it gives 16.
	 */
	public static int getFontSize(Context context, int textSize) {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		windowManager.getDefaultDisplay().getMetrics(dm);
		int screenHeight = dm.heightPixels;
		return (int) (textSize * (float) screenHeight / 1280);
	}

	@Override
	public boolean onLongClick(View v) {
		System.out.println("长按");
		// Returning true consumes the long press, so no click or other long-click handling follows
		// it.
		return true;
	}
}
