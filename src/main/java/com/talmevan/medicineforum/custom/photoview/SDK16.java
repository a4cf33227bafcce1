/*
 * Static helper that queues a Runnable for the view's next animation frame, API 16 and up.
 */
package com.talmevan.medicineforum.custom.photoview;

import android.annotation.TargetApi;
import android.view.View;

@TargetApi(16)
public class SDK16 {
	
	public static void postOnAnimation(View view, Runnable runnable) {
		view.postOnAnimation(runnable);
	}
	
}
