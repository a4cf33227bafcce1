package com.talmevan.medicineforum.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.style.LeadingMarginSpan;

/**
 * 首行缩进：段落的前 lines 行缩进 margin 像素，给标题前的图标留出位置，其余行顶格。
 */
public class MyLeadingMarginSpan2 implements LeadingMarginSpan.LeadingMarginSpan2 {

	/** 缩进的行数 */
	private final int lines;
	/** 缩进的像素 */
	private final int margin;

	public MyLeadingMarginSpan2(int lines, int margin) {
		this.lines = lines;
		this.margin = margin;
	}

	/**
	 * first 为 true 时表示当前行属于前 getLeadingMarginLineCount() 行。
	 */
	@Override
	public int getLeadingMargin(boolean first) {
		return first ? margin : 0;
	}

	/**
	 * 缩进区域只留空，图标由外部的 ImageView 显示，这里不画任何东西。
	 */
	@Override
	public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline, int bottom,
			CharSequence text, int start, int end, boolean first, Layout layout) {
	}

	@Override
	public int getLeadingMarginLineCount() {
		// The layout uses this count to decide which lines get first set to true.
		return lines;
	}
}
