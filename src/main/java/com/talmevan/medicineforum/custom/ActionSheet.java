/*
 * Bottom sheet dialog fragment whose buttons are built in code from arguments that Builder.show
 * packs into a Bundle. Titles and the outside-touch flag therefore survive recreation of the
 * fragment, while the listener does not. createView stacks one button per title, then a separate
 * cancel button, and every button routes to onClick, which tells action buttons from cancel by
 * their Integer tag. isCancel is shared between onClick and onDismiss: it starts true, only an
 * action button press clears it before dismiss, and onDismiss reports how the sheet closed.
 */
package com.talmevan.medicineforum.custom;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.talmevan.medicineforum.R;

/**
 * iOS 风格的底部操作栏：一组操作按钮加一个取消按钮，从屏幕底部弹出。
 * 通过 {@link #createBuilder(Context, FragmentManager)} 创建并显示。
 * 点击操作按钮回调 onOtherButtonClick(下标为 setOtherButtonTitles 中的位置)，随后 onDismiss(isCancel=false)；
 * 点击取消、返回键或（允许时）点击外部只回调 onDismiss(isCancel=true)。
 */
public class ActionSheet extends DialogFragment implements View.OnClickListener {

	private static final String ARG_CANCEL_BUTTON_TITLE 		= "cancel_button_title";
	private static final String ARG_OTHER_BUTTON_TITLES 		= "other_button_titles";
	private static final String ARG_CANCELABLE_ONTOUCHOUTSIDE 	= "cancelable_ontouchoutside";

	private ActionSheetListener 	listener;
	/**
	 * 关闭时回调给 onDismiss 的值，点击操作按钮时为 false
	 */
	private boolean 				isCancel = true;

	/**
	 * 操作栏事件
	 */
	public static interface ActionSheetListener {

		void onDismiss(ActionSheet actionSheet, boolean isCancel);

		void onOtherButtonClick(ActionSheet actionSheet, int index);
	}

	public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
		return new Builder(context, fragmentManager);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 页面重建后恢复的实例没有监听，此时交给实现了监听的所在页面
		if (listener == null && getActivity() instanceof ActionSheetListener) {
			listener = (ActionSheetListener) getActivity();
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Bundle args = getArguments();
		// The dialog is built here rather than from a layout file, so the style and the window
		// settings below decide its look. Bottom gravity, full width and wrapped height place the
		// sheet at the foot of the screen.
		Dialog dialog = new Dialog(getActivity(), R.style.ActionSheetStyleIOS7);
		dialog.setContentView(createView(args));
		dialog.setCanceledOnTouchOutside(args.getBoolean(ARG_CANCELABLE_ONTOUCHOUTSIDE));
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		return dialog;
	}

	/**
	 * 操作按钮上下相连（首尾圆角，中间以细线分隔），取消按钮单独一块
	 */
	private View createView(Bundle args) {
		Context context = getActivity();
		// dp truncates after scaling: 10 dp at density 2.0 is 20 px.
		int padding = dp(10);
		LinearLayout parent = new LinearLayout(context);
		parent.setOrientation(LinearLayout.VERTICAL);
		parent.setPadding(padding, padding, padding, padding);

		String[] titles = args.getStringArray(ARG_OTHER_BUTTON_TITLES);
		for (int i = 0; i < titles.length; i++) {
			boolean first = i == 0;
			// With one title, first and last are both true and that button is rounded on all four
			// corners. With three titles, only the top of the first and the bottom of the last are
			// rounded.
			boolean last = i == titles.length - 1;
			Button button = createButton(context, titles[i], Color.rgb(0x1E, 0x88, 0xE5), first, last);
			// 操作按钮以下标为 tag，取消按钮没有 tag
			button.setTag(i);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, dp(48));
			if (!first) {
				// A 1 px top margin leaves a thin gap between neighbouring action buttons.
				params.topMargin = 1;
			}
			parent.addView(button, params);
		}

		Button cancel = createButton(context, args.getString(ARG_CANCEL_BUTTON_TITLE), Color.rgb(0xE5, 0x39, 0x35), true, true);
		cancel.setTypeface(Typeface.DEFAULT_BOLD);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, dp(48));
		// The padding value of 10 dp also separates the cancel button from the action group.
		params.topMargin = padding;
		parent.addView(cancel, params);
		return parent;
	}

	private Button createButton(Context context, String title, int textColor, boolean roundTop, boolean roundBottom) {
		Button button = new Button(context);
		button.setText(title);
		button.setTextColor(textColor);
		button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		button.setBackgroundDrawable(createBackground(roundTop, roundBottom));
		button.setOnClickListener(this);
		return button;
	}

	/**
	 * 白底，按下时灰色；top/bottom 决定上下两边是否圆角
	 */
	private Drawable createBackground(boolean roundTop, boolean roundBottom) {
		StateListDrawable background = new StateListDrawable();
		// The pressed state is added first because a StateListDrawable uses the first matching
		// state set, and the empty set added next matches everything.
		background.addState(new int[] { android.R.attr.state_pressed },
				createShape(Color.rgb(0xDD, 0xDD, 0xDD), roundTop, roundBottom));
		background.addState(new int[0], createShape(Color.WHITE, roundTop, roundBottom));
		return background;
	}

	private Drawable createShape(int color, boolean roundTop, boolean roundBottom) {
		float top = roundTop ? dp(8) : 0;
		float bottom = roundBottom ? dp(8) : 0;
		GradientDrawable shape = new GradientDrawable();
		shape.setColor(color);
		// GradientDrawable takes x and y radii for top-left, top-right, bottom-right and
		// bottom-left in that order. The first four values round the top edge and the last four
		// round the bottom edge.
		shape.setCornerRadii(new float[] { top, top, top, top, bottom, bottom, bottom, bottom });
		return shape;
	}

	private int dp(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	@Override
	public void onClick(View v) {
		// Only action buttons carry a tag, so a null tag means the cancel button and isCancel
		// stays true.
		if (v.getTag() != null) {
			isCancel = false;
			if (listener != null) {
				// The listener hears the click before dismiss, and then hears onDismiss with
				// isCancel false.
				listener.onOtherButtonClick(this, (Integer) v.getTag());
			}
		}
		// Every button closes the sheet, and onDismiss then reports to the listener.
		dismiss();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// This runs for every way of closing, including the back key and an outside touch, so it
		// is the one place the listener always learns the sheet is gone.
		super.onDismiss(dialog);
		if (listener != null) {
			listener.onDismiss(this, isCancel);
		}
	}

	/**
	 * 操作栏构造器
	 */
	public static class Builder {

		private FragmentManager 		fragmentManager;
		private String 					cancelButtonTitle;
		private String[] 				otherButtonTitles;
		private boolean 				cancelableOnTouchOutside;
		private ActionSheetListener 	listener;

		/**
		 * 操作栏显示后使用所在页面作为 Context，这里不保存 context
		 */
		public Builder(Context context, FragmentManager fragmentManager) {
			this.fragmentManager = fragmentManager;
		}

		public Builder setCancelButtonTitle(String title) {
			cancelButtonTitle = title;
			return this;
		}

		/**
		 * 操作按钮的文字，按钮下标即参数中的位置
		 */
		public Builder setOtherButtonTitles(String... titles) {
			otherButtonTitles = titles;
			return this;
		}

		public Builder setCancelableOnTouchOutside(boolean cancelable) {
			cancelableOnTouchOutside = cancelable;
			return this;
		}

		public Builder setListener(ActionSheetListener listener) {
			this.listener = listener;
			return this;
		}

		/**
		 * 通过 FragmentManager 显示操作栏
		 */
		public ActionSheet show() {
			Bundle args = new Bundle();
			args.putString(ARG_CANCEL_BUTTON_TITLE, cancelButtonTitle);
			args.putStringArray(ARG_OTHER_BUTTON_TITLES, otherButtonTitles);
			args.putBoolean(ARG_CANCELABLE_ONTOUCHOUTSIDE, cancelableOnTouchOutside);
			ActionSheet actionSheet = new ActionSheet();
			actionSheet.setArguments(args);
			// The listener is set on the instance, outside the Bundle. A recreated sheet loses it
			// and falls back to the activity in onCreate.
			actionSheet.listener = listener;
			// Every sheet shown through this manager uses the same fixed tag.
			actionSheet.show(fragmentManager, "actionSheet");
			return actionSheet;
		}
	}
}
