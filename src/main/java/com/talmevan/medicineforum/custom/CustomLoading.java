/*
 * Loading dialog that uses its own progress layout with the shared dialog theme and is set not to
 * close on outside touches.
 */
package com.talmevan.medicineforum.custom;

import android.app.Dialog;
import android.content.Context;

import com.talmevan.medicineforum.R;

/**
 * 自定义加载层：屏幕中间的转圈和“加载中”文字，显示期间挡住下面的页面。
 * 布局是自己的 R.layout.custom_progressbar，不依赖所在页面的布局。
 * 返回键可以取消，点击外部不取消；setCancelable(false) 后返回键也不能取消。
 */
public class CustomLoading extends Dialog {

	public CustomLoading(Context context) {
		super(context, R.style.dialog_theme);
		setContentView(R.layout.custom_progressbar);
		setCanceledOnTouchOutside(false);
	}
}
