package com.talmevan.medicineforum.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 全局只显示一个Toast：新的提示会取消还在显示的上一个
 */
public class ToastMaster {

	private static Toast sToast;

	private ToastMaster() {
	}

	/**
	 * 显示提示，会先取消上一个提示；须在主线程调用
	 * 
	 * @param context
	 * @param text
	 * @param duration Toast.LENGTH_SHORT或Toast.LENGTH_LONG
	 */
	public static void makeText(Context context, String text, int duration) {
		if (sToast != null) {
			// The old toast is cancelled before it is replaced, so its text disappears immediately
			// instead of waiting its turn.
			sToast.cancel();
		}
		// The application context is kept, so a toast shown by a service or an activity does not
		// hold on to it.
		sToast = Toast.makeText(context.getApplicationContext(), text, duration);
		sToast.show();
	}
}
