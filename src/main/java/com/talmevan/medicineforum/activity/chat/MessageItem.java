/*
 * Builds the view for one chat message. fillContent inflates the send or receive layout by message
 * type, binds the time, avatar and bubble container, then calls the subclass hooks to add and fill
 * the bubble content. onInitViews runs inside init once mLayoutMessageContainer is found, and
 * onFillMessage runs last, so a subclass's own views exist by the time it fills them. getRootView
 * returns null until fillContent has run.
 */
package com.talmevan.medicineforum.activity.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talmevan.medicineforum.R;
import com.talmevan.medicineforum.entity.Message;
import com.talmevan.medicineforum.utils.Utils;
import com.talmevan.medicineforum.view.XUtilsImageLoader;

/**
 * 聊天消息的一行：时间、头像和气泡，气泡里的内容由子类填充
 * 自己发送的消息用message_group_send（头像在右），收到的用message_group_receive（头像在左）
 */
public abstract class MessageItem {

	protected Context 			mContext;
	protected LayoutInflater 	mInflater;
	/**
	 * 消息实体
	 */
	protected Message 			mMsg;
	/**
	 * 整行视图
	 */
	protected View 				mRootView;
	/**
	 * 气泡，子类把内容视图加到这里
	 */
	protected ViewGroup 		mLayoutMessageContainer;
	/**
	 * 发送时间
	 */
	protected TextView 			mHtvTimeStampTime;
	/**
	 * 发送方头像
	 */
	protected ImageView 		mIvPhotoView;

	public MessageItem(Message msg, Context context) {
		mMsg = msg;
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * 按消息类型创建一行，目前只有文字消息
	 */
	public static MessageItem getInstance(Message msg, Context context) {
		// Every message, whatever its type, gets a TextMessageItem.
		return new TextMessageItem(msg, context);
	}

	/**
	 * 加载气泡布局并填充时间、头像和内容
	 */
	public void fillContent() {
		// Order matters: init creates mRootView and the three shared views that the next three
		// calls write to.
		init();
		fillTimeStamp();
		fillPhotoView();
		onFillMessage();
	}

	private void init() {
		if (mMsg.getMessageType() == Message.MESSAGE_TYPE.SEND) {
			// Inflated with no parent, so whoever calls getRootView must add the row to a
			// container itself.
			mRootView = mInflater.inflate(R.layout.message_group_send, null);
		} else {
			mRootView = mInflater.inflate(R.layout.message_group_receive, null);
		}
		mLayoutMessageContainer = (ViewGroup) mRootView.findViewById(R.id.message_layout_messagecontainer);
		mHtvTimeStampTime = (TextView) mRootView.findViewById(R.id.message_timestamp_htv_time);
		mIvPhotoView = (ImageView) mRootView.findViewById(R.id.message_iv_userphoto);
		onInitViews();
	}

	private void fillTimeStamp() {
		// The message time is in seconds.
		mHtvTimeStampTime.setText(Utils.formatDate(mMsg.getTime()));
	}

	private void fillPhotoView() {
		// A new loader is created on every fill rather than shared between rows.
		new XUtilsImageLoader(mContext).loadImage(mMsg.headImg, mIvPhotoView, 0, 0, XUtilsImageLoader.PIC_TYPE_90x90, true);
	}

	public View getRootView() {
		return mRootView;
	}

	/**
	 * 创建气泡内容视图并加入mLayoutMessageContainer
	 */
	protected abstract void onInitViews();

	/**
	 * 填充气泡内容
	 */
	protected abstract void onFillMessage();
}
