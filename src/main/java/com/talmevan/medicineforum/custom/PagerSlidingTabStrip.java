/*
 * Tab strip for a ViewPager. setViewPager builds one TextView tab per adapter page and registers
 * PageListener, which then drives the strip. onPageScrolled stores the current page and offset,
 * scrolls the strip to keep that tab centred and invalidates, and onDraw reads those two fields to
 * slide the indicator between tabs. onPageSelected moves the highlight colour through
 * selectedPosition. Each callback is then forwarded to delegatePageListener, which is read at call
 * time. Text size and colours are applied only by updateTabStyles, so it runs after tabs are added
 * and after a size change.
 */
package com.talmevan.medicineforum.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewPager 的标签栏：每页一个标签（文字取自适配器的 getPageTitle），点击标签切换到该页，
 * 选中的标签下方画指示条，随页面滑动移动。标签放不下时可以横向滚动。
 * 标签栏接管 ViewPager 的页面监听，再转发给 {@link #setOnPageChangeListener} 设置的监听，
 * 该监听可以在 setViewPager 之前设置。
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	private static final int 	SELECTED_COLOR = Color.rgb(0x1E, 0x88, 0xE5);
	private static final int 	NORMAL_COLOR = Color.rgb(0x66, 0x66, 0x66);

	/**
	 * 标签容器
	 */
	private LinearLayout 		tabsContainer;
	private ViewPager 			pager;
	/**
	 * 外部设置的页面监听
	 */
	private ViewPager.OnPageChangeListener delegatePageListener;
	private final PageListener 	pageListener = new PageListener();
	/**
	 * 当前页和向下一页滑动的比例，用于画指示条
	 */
	private int 				currentPosition;
	private float 				currentPositionOffset;
	private int 				selectedPosition;
	/**
	 * 标签文字大小（像素）
	 */
	private int 				textSize;
	private Paint 				rectPaint;
	private int 				indicatorHeight;
	private int 				underlineHeight;

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Fill viewport lets the tab container stretch to the strip's width when the tabs are
		// narrower than the strip.
		setFillViewport(true);
		setHorizontalScrollBarEnabled(false);
		// Without this the view may skip onDraw, and the underline and indicator would not be
		// painted.
		setWillNotDraw(false);

		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		indicatorHeight = dp(3);
		underlineHeight = dp(1);
		textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15,
				getResources().getDisplayMetrics());
		rectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		rectPaint.setStyle(Paint.Style.FILL);
	}

	private int dp(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	/**
	 * 绑定 ViewPager，按其适配器生成标签
	 */
	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		pager.addOnPageChangeListener(pageListener);
		// Both positions start at the pager's current page, so the first draw and the colouring
		// match it before any scroll event arrives.
		currentPosition = selectedPosition = pager.getCurrentItem();
		PagerAdapter adapter = pager.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			addTab(i, adapter.getPageTitle(i));
		}
		updateTabStyles();
	}

	/**
	 * 页面监听，setViewPager 前后设置都有效
	 */
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		delegatePageListener = listener;
	}

	/**
	 * 标签文字大小
	 * @param textSizePx 像素
	 */
	public void setTextSize(int textSizePx) {
		textSize = textSizePx;
		updateTabStyles();
	}

	private void addTab(final int position, CharSequence title) {
		TextView tab = new TextView(getContext());
		tab.setText(title);
		tab.setGravity(Gravity.CENTER);
		tab.setSingleLine();
		tab.setPadding(dp(12), 0, dp(12), 0);
		tab.setFocusable(true);
		tab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// position is captured per tab, so each tab selects its own page index.
				pager.setCurrentItem(position);
			}
		});
		// 宽度均分；标签总宽度超过控件时按内容宽度排开并可滚动
		tabsContainer.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT, 1f));
	}

	private void updateTabStyles() {
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			TextView tab = (TextView) tabsContainer.getChildAt(i);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			// The colour follows selectedPosition, which changes on page selection, not while a
			// drag is in progress.
			tab.setTextColor(i == selectedPosition ? SELECTED_COLOR : NORMAL_COLOR);
		}
	}

	/**
	 * 让当前标签保持在可见区域
	 * @param positionOffset 向下一页滑动的比例
	 */
	private void scrollToChild(int position, float positionOffset) {
		View tab = tabsContainer.getChildAt(position);
		if (tab == null) {
			return;
		}
		// Centres the tab, shifted by the scroll fraction of its width. For example, left 300,
		// width 100, offset 0.5 and a strip 500 wide give 300 + 50 - 200 = 150.
		// HorizontalScrollView clamps the value, so tabs near either end stop at the edge.
		int scrollX = tab.getLeft() + (int) (positionOffset * tab.getWidth()) - (getWidth() - tab.getWidth()) / 2;
		scrollTo(scrollX, 0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = tabsContainer.getChildCount();
		if (isInEditMode() || count == 0) {
			return;
		}
		int height = getHeight();
		// The wider of the content and the viewport, so the underline spans every tab when the
		// strip scrolls.
		int width = Math.max(tabsContainer.getWidth(), getWidth());

		// 底部细线
		rectPaint.setColor(Color.rgb(0xDD, 0xDD, 0xDD));
		canvas.drawRect(0, height - underlineHeight, width, height, rectPaint);

		// 指示条：在当前标签和下一标签之间按滑动比例插值
		View currentTab = tabsContainer.getChildAt(Math.min(currentPosition, count - 1));
		float left = currentTab.getLeft();
		float right = currentTab.getRight();
		// The last tab has no next tab, so it gets no blend.
		if (currentPositionOffset > 0f && currentPosition < count - 1) {
			View nextTab = tabsContainer.getChildAt(currentPosition + 1);
			// Linear blend of the two tabs' edges: current 0 to 100, next 100 to 220 and offset
			// 0.25 give 25 to 130.
			left = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * left;
			right = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * right;
		}
		rectPaint.setColor(SELECTED_COLOR);
		canvas.drawRect(left, height - indicatorHeight, right, height, rectPaint);
	}

	/**
	 * 更新指示条和标签颜色，然后转发给外部监听
	 */
	private class PageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// onDraw reads these two fields, and the invalidate below makes it redraw with them.
			currentPosition = position;
			currentPositionOffset = positionOffset;
			scrollToChild(position, positionOffset);
			invalidate();
			if (delegatePageListener != null) {
				delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				// When scrolling stops, the settled page is centred again with no offset, in case
				// the last scroll event left the strip part way.
				scrollToChild(pager.getCurrentItem(), 0);
			}
			if (delegatePageListener != null) {
				delegatePageListener.onPageScrollStateChanged(state);
			}
		}

		@Override
		public void onPageSelected(int position) {
			// The highlight moves here, once per selection, while the indicator has been moving
			// with every scroll event.
			selectedPosition = position;
			updateTabStyles();
			if (delegatePageListener != null) {
				delegatePageListener.onPageSelected(position);
			}
		}
	}
}
