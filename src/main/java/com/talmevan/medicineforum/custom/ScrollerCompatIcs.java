/*
 * Wraps Scroller.getCurrVelocity, marked for API level 14, in a static helper.
 */
package com.talmevan.medicineforum.custom;

import android.annotation.TargetApi;
import android.widget.Scroller;

class ScrollerCompatIcs {
	@TargetApi(14)
	public static float getCurrVelocity(Scroller scroller) {
		return scroller.getCurrVelocity();
	}
}
