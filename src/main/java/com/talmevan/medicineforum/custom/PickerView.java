/*
 * Draws a wrapping vertical wheel of the two-digit values 00 to 59 and lets the user drag it. The
 * selected value sits in the centre with SIDE_COUNT neighbours above and below. onTouchEvent turns
 * finger movement into the fractional offset moveDistance and steps selected whenever that offset
 * passes half an item. onDraw paints the values shifted by the offset, and on release
 * alignToSelected animates the leftover offset back to zero.
 */
package com.talmevan.medicineforum.custom;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 滚轮选择器：竖直排列的一列循环取值 00 到 59（分、秒），中间一项为选中项，上下拖动滚动，
 * 松手后对齐到最近的一项。
 */
public class PickerView extends View {

	/**
	 * 选中项上下各显示的项数
	 */
	private static final int 	SIDE_COUNT = 2;
	/**
	 * 取值个数：00 到 59
	 */
	private static final int 	COUNT = 60;
	/**
	 * 选中的值
	 */
	private int 				selected;
	/**
	 * 手指拖动后尚未换项的偏移（像素），向下为正
	 */
	private float 				moveDistance;
	/**
	 * Y of the previous touch event; each move adds only the change since then, so the offset
	 * accumulates across events.
	 */
	private float 				lastDownY;
	private Paint 				paint;
	private float 				maxTextSize;
	private ValueAnimator 		backAnimator;

	public PickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	/**
	 * 每一项的高度：控件高度平均分给 2 * SIDE_COUNT + 1 项
	 */
	private float itemHeight() {
		return getHeight() / (2f * SIDE_COUNT + 1);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The centre value takes 60% of an item's height: a 500 px tall view has 100 px items and
		// 60 px text.
		maxTextSize = itemHeight() * 0.6f;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Before layout the height is 0, which would give a zero item height and nothing to place.
		if (getHeight() == 0) {
			return;
		}
		float itemHeight = itemHeight();
		float centerY = getHeight() / 2f;
		// One extra item beyond SIDE_COUNT on each side is drawn, so a value sliding in during a
		// drag is already visible at the edge.
		for (int i = -SIDE_COUNT - 1; i <= SIDE_COUNT + 1; i++) {
			// The double modulo keeps negative offsets in range: selected 0 and i = -3 give (-3 %
			// 60 + 60) % 60 = 57.
			int value = ((selected + i) % COUNT + COUNT) % COUNT;
			float y = centerY + i * itemHeight + moveDistance;
			// 离中间越远字越小、越淡
			float scale = Math.max(0f, 1f - Math.abs(y - centerY) / (getHeight() / 2f));
			// scale is 1 at the centre and falls to 0 half the view height away, so size runs from
			// 100% down to 60% of maxTextSize and alpha from 255 down to 80.
			paint.setTextSize(maxTextSize * (0.6f + 0.4f * scale));
			paint.setColor(Color.argb((int) (80 + 175 * scale), 0x33, 0x33, 0x33));
			Paint.FontMetrics fm = paint.getFontMetrics();
			// ascent is negative, so subtracting the midpoint of ascent and descent puts the
			// glyphs' vertical centre on y.
			float baseline = y - (fm.ascent + fm.descent) / 2f;
			canvas.drawText(value < 10 ? "0" + value : String.valueOf(value), getWidth() / 2f, baseline, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// Cancelling leaves moveDistance wherever the animation stopped, and the new drag
				// continues from that offset.
				if (backAnimator != null) {
					backAnimator.cancel();
				}
				lastDownY = event.getY();
				getParent().requestDisallowInterceptTouchEvent(true);
				break;
			case MotionEvent.ACTION_MOVE:
				moveDistance += event.getY() - lastDownY;
				lastDownY = event.getY();
				float itemHeight = itemHeight();
				// 拖过半项就换到上一项/下一项，偏移减去一项的高度
				while (moveDistance > itemHeight / 2) {
					// Dragging down brings the smaller value above into the centre: with 100 px
					// items, an offset of 130 px steps selected from 5 to 4 and leaves 30 px.
					selected = (selected - 1 + COUNT) % COUNT;
					moveDistance -= itemHeight;
				}
				while (moveDistance < -itemHeight / 2) {
					selected = (selected + 1) % COUNT;
					moveDistance += itemHeight;
				}
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				alignToSelected();
				break;
		}
		return true;
	}

	/**
	 * 松手后把剩余偏移动画归零，让选中项回到中间
	 */
	private void alignToSelected() {
		// After ACTION_MOVE the offset is within half an item, so this runs from at most
		// ±itemHeight/2 to 0 over 150 ms, redrawing each frame.
		backAnimator = ValueAnimator.ofFloat(moveDistance, 0f);
		backAnimator.setDuration(150);
		backAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				moveDistance = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		backAnimator.start();
	}
}
