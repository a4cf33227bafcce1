/*
 * A WebView subclass with no added behavior; its (Context, AttributeSet) constructor lets layouts
 * declare it.
 */
package com.talmevan.medicineforum.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class Browser extends WebView {
	/**
	 * 必要的构造函数
	 */
	public Browser(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
