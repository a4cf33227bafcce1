/*
 * Builder collects a title, a message and up to three button texts with listeners. create or
 * createPicker then inflates the shared customdialog layout through buildLayout and sets it as the
 * content of a new CustomDialog. buildLayout hides the title when it is null or empty, and hides
 * each button whose text was never set. create also hides an empty message, while createPicker
 * always hides the message and inflates the picker layout into the content area. Both kinds get a
 * width of 85 percent of the screen.
 */
package com.talmevan.medicineforum.custom;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talmevan.medicineforum.R;

/**
 * 自定义提示框：标题、提示信息和最多三个按钮（取消/中间/确定），只显示设置过的按钮。
 * 按钮不会自动关闭对话框，由各自的监听决定是否关闭；没有监听的按钮点击后关闭对话框。
 * 对话框由 {@link Builder} 创建。
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * 对话框构造器，用法同 AlertDialog.Builder
	 */
	public static class Builder {

		private Context 							context;
		private String 								title;
		private String 								message;
		private String 								positiveButtonText;
		private String 								negativeButtonText;
		private String 								neutralButtonText;
		private DialogInterface.OnClickListener 	positiveButtonListener;
		private DialogInterface.OnClickListener 	negativeButtonListener;
		private DialogInterface.OnClickListener 	neutralButtonListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		/**
		 * 确定按钮
		 * @param positiveButtonText 按钮文字的字符串资源
		 */
		public Builder setPositiveButton(int positiveButtonText, DialogInterface.OnClickListener listener) {
			// The resource id is turned into text at once with the builder's context, then the
			// String overload stores it.
			return setPositiveButton(context.getString(positiveButtonText), listener);
		}

		public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonListener = listener;
			return this;
		}

		/**
		 * 取消按钮
		 * @param negativeButtonText 按钮文字的字符串资源
		 */
		public Builder setNegativeButton(int negativeButtonText, DialogInterface.OnClickListener listener) {
			return setNegativeButton(context.getString(negativeButtonText), listener);
		}

		public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonListener = listener;
			return this;
		}

		/**
		 * 中间（第三个）按钮
		 * @param neutralButtonText 按钮文字的字符串资源
		 */
		public Builder setNeutralButton(int neutralButtonText, DialogInterface.OnClickListener listener) {
			// This button has only a resource-id form, so the text is resolved here.
			this.neutralButtonText = context.getString(neutralButtonText);
			this.neutralButtonListener = listener;
			return this;
		}

		/**
		 * 创建提示对话框
		 */
		public CustomDialog create() {
			// Each call makes a fresh dialog and layout, so one builder can create several dialogs
			// with the same settings.
			CustomDialog dialog = new CustomDialog(context, R.style.dialog_theme);
			View layout = buildLayout(dialog);
			TextView messageTV = (TextView) layout.findViewById(R.id.message);
			if (TextUtils.isEmpty(message)) {
				messageTV.setVisibility(View.GONE);
			} else {
				messageTV.setText(message);
			}
			// These params replace the layout's own width with one derived from the screen width.
			dialog.setContentView(layout, contentParams());
			return dialog;
		}

		/**
		 * 创建滚轮选择器对话框，内容为 R.layout.picker（分、秒两个 PickerView）
		 */
		public CustomDialog createPicker() {
			CustomDialog dialog = new CustomDialog(context, R.style.dialog_theme);
			View layout = buildLayout(dialog);
			layout.findViewById(R.id.message).setVisibility(View.GONE);
			LinearLayout content = (LinearLayout) layout.findViewById(R.id.dialog_content_layout_id);
			// attachToRoot true puts the picker views straight into the content layout.
			LayoutInflater.from(context).inflate(R.layout.picker, content, true);
			dialog.setContentView(layout, contentParams());
			return dialog;
		}

		/**
		 * 对话框宽度占屏幕的 85%
		 */
		private ViewGroup.LayoutParams contentParams() {
			// Taken from the current screen width in pixels and truncated: 1080 px gives 918.
			int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.85f);
			return new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		/**
		 * 标题和按钮部分，两种对话框共用
		 */
		private View buildLayout(CustomDialog dialog) {
			View layout = LayoutInflater.from(context).inflate(R.layout.customdialog, null);
			TextView titleTV = (TextView) layout.findViewById(R.id.title);
			if (TextUtils.isEmpty(title)) {
				titleTV.setVisibility(View.GONE);
			} else {
				titleTV.setText(title);
			}
			// Confirm maps to BUTTON_POSITIVE, cancel to BUTTON_NEGATIVE and neutral to
			// BUTTON_NEUTRAL, so a single listener can tell the buttons apart by which.
			setButton(dialog, (Button) layout.findViewById(R.id.confirm_btn), positiveButtonText,
					positiveButtonListener, DialogInterface.BUTTON_POSITIVE);
			setButton(dialog, (Button) layout.findViewById(R.id.cancel_btn), negativeButtonText,
					negativeButtonListener, DialogInterface.BUTTON_NEGATIVE);
			setButton(dialog, (Button) layout.findViewById(R.id.neutral_btn), neutralButtonText,
					neutralButtonListener, DialogInterface.BUTTON_NEUTRAL);
			return layout;
		}

		/**
		 * 设置过文字的按钮才显示；点击时把对话框和按钮类型交给监听，没有监听时直接关闭对话框
		 */
		private void setButton(final CustomDialog dialog, Button button, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			// Only null hides a button, so an empty string still shows one without text. The title
			// and message checks use isEmpty instead.
			if (text == null) {
				button.setVisibility(View.GONE);
				return;
			}
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A listener that wants the dialog closed must call dismiss on the dialog it
					// receives. The dialog closes on its own only for buttons without a listener.
					if (listener != null) {
						listener.onClick(dialog, which);
					} else {
						dialog.dismiss();
					}
				}
			});
		}
	}
}
