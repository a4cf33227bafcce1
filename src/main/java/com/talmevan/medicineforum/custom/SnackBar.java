/*
 * Shows a message bar at the bottom of the activity's content view and removes it after a delay.
 * show inflates the bar once and reuses it, attaches it only when it is not already attached, and
 * restarts the removal timer posted on the bar. hide detaches it so that a later show can add it
 * again.
 */
package com.talmevan.medicineforum.custom;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talmevan.medicineforum.R;

/**
 * 底部提示条：显示时加到页面内容视图的底部，过指定的毫秒数后自动移除。
 * 构造时不查找任何视图，所以每个页面都可以创建。
 */
public class SnackBar {

	private Activity 	activity;
	/**
	 * 提示条视图，第一次显示时创建
	 */
	private View 		snackView;
	private TextView 	messageTV;
	/**
	 * 到时移除提示条
	 */
	private Runnable 	hideRunnable = new Runnable() {
		@Override
		public void run() {
			hide();
		}
	};

	public SnackBar(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 显示提示；正在显示时换成新内容并重新计时
	 * @param message 提示内容
	 * @param duration 显示时长（毫秒）
	 */
	public void show(String message, short duration) {
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		if (snackView == null) {
			// content is passed as parent only to resolve the layout's root attributes; attaching
			// happens below with explicit params.
			snackView = LayoutInflater.from(activity).inflate(R.layout.sb__snack, content, false);
			messageTV = (TextView) snackView.findViewById(R.id.snackMessage);
		}
		messageTV.setText(message);
		if (snackView.getParent() == null) {
			content.addView(snackView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		}
		// Removing the pending hide first means a second show within the duration restarts the
		// full countdown instead of hiding early.
		snackView.removeCallbacks(hideRunnable);
		// duration is a short, so at most 32767 ms.
		snackView.postDelayed(hideRunnable, duration);
	}

	/**
	 * 移除提示条
	 */
	private void hide() {
		if (snackView.getParent() != null) {
			((ViewGroup) snackView.getParent()).removeView(snackView);
		}
	}
}
