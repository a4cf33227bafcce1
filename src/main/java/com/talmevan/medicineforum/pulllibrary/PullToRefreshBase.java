/*
 * Lays out a vertical LinearLayout as header hint, refreshable view and footer hint, and turns a
 * vertical drag at either edge into a refresh. onInterceptTouchEvent records the down position.
 * Once checkStartPull picks a hint, it takes the rest of the gesture for onTouchEvent.
 * onTouchEvent grows the chosen LoadingLayout by half the drag and, on a release past the
 * threshold, calls startRefreshing, which sets the shared refreshing flag and calls the listener.
 * While that flag is set, every touch is passed on untouched until onRefreshComplete collapses
 * both hints.
 */
package com.talmevan.medicineforum.pulllibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talmevan.medicineforum.R;

/**
 * 下拉刷新/上拉加载的基类：包住一个可刷新的视图（由子类创建），在其顶部时向下拖动、
 * 在其底部时向上拖动，拖过一定距离松手即进入刷新状态并回调 {@link OnRefreshListener2}。
 * 刷新期间显示对应的加载提示，直到调用 {@link #onRefreshComplete()}。
 * 刷新状态中不会再次触发刷新；不在刷新时调用 onRefreshComplete 不做任何事。
 *
 * @param <T> 可刷新的视图类型
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * 拖动距离与提示高度的比例
	 */
	private static final float 		FRICTION = 2.0f;
	/**
	 * 松手即刷新所需的提示高度（dp）
	 */
	private static final int 		REFRESH_THRESHOLD_DP = 60;

	/**
	 * 允许的刷新方向
	 */
	public static enum Mode {
		/** 不允许刷新 */
		DISABLED,
		/** 只允许从顶部下拉 */
		PULL_FROM_START,
		/** 只允许从底部上拉（包括滚动到列表末尾） */
		PULL_FROM_END,
		/** 两个方向都允许 */
		BOTH;

		boolean showHeaderLoadingLayout() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean showFooterLoadingLayout() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	/**
	 * 两个方向的刷新回调
	 */
	public static interface OnRefreshListener2<V extends View> {

		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/**
	 * 可刷新的视图
	 */
	private T 							refreshableView;
	/**
	 * 顶部（下拉）和底部（上拉）的加载提示
	 */
	protected LoadingLayout 			headerLayout;
	protected LoadingLayout 			footerLayout;
	/**
	 * 默认两个方向都允许；XML 中无法设置，需要时由调用方 setMode
	 */
	private Mode 						mode = Mode.BOTH;
	private OnRefreshListener2<T> 		onRefreshListener;
	/**
	 * 正在刷新
	 */
	private boolean 					refreshing;
	/**
	 * 正在拖动的提示，不在拖动时为 null
	 */
	private LoadingLayout 				pullingLayout;
	private float 						initialY, initialX;
	private boolean 					touchStarted;
	private int 						touchSlop;
	private int 						refreshThreshold;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// The 60dp threshold is converted to pixels once, e.g. 120px on a screen of density 2,
		// because hint heights are compared in pixels.
		refreshThreshold = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				REFRESH_THRESHOLD_DP, getResources().getDisplayMetrics());

		refreshableView = createRefreshableView(context, attrs);
		// Height 0 with weight 1 lets the refreshable view take whatever space the two hints
		// leave.
		addView(refreshableView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

		headerLayout = new LoadingLayout(context, true);
		footerLayout = new LoadingLayout(context, false);
		// The header is placed through an overridable hook that runs inside this constructor,
		// after refreshableView is set, so an override may use getRefreshableView but not fields
		// its own subclass initializes; the base version inserts it at index 0, above the
		// refreshable view.
		addHeaderLayout(headerLayout);
		addView(footerLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * 创建可刷新的视图
	 */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/**
	 * 可刷新的视图是否已在顶部，此时可以下拉
	 */
	protected abstract boolean isReadyForPullStart();

	/**
	 * 可刷新的视图是否已在底部，此时可以上拉
	 */
	protected abstract boolean isReadyForPullEnd();

	/**
	 * 放置顶部提示，默认放在可刷新视图的上方
	 */
	protected void addHeaderLayout(LoadingLayout header) {
		addView(header, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * 顶部提示被拉出或进入刷新后调用，子类需要时让它显示出来
	 */
	protected void onHeaderLayoutChanged() {
	}

	public T getRefreshableView() {
		return refreshableView;
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		onRefreshListener = listener;
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	/**
	 * 刷新结束，收起加载提示；不在刷新时不做任何事
	 */
	public void onRefreshComplete() {
		if (refreshing) {
			refreshing = false;
			headerLayout.reset();
			footerLayout.reset();
		}
	}

	/**
	 * 从底部进入刷新，子类在列表滚动到末尾时调用
	 */
	protected void onLastItemVisible() {
		// A drag in progress or a running refresh blocks this, so reaching the end of the list
		// cannot start a second refresh on top of a pull.
		if (!refreshing && pullingLayout == null && mode.showFooterLoadingLayout()) {
			startRefreshing(footerLayout);
		}
	}

	/**
	 * 进入刷新状态：提示显示“正在刷新”，再回调对应方向
	 */
	private void startRefreshing(LoadingLayout layout) {
		// The flag is set before the listener runs, so a listener that calls onRefreshComplete
		// inside the callback still collapses the hint.
		refreshing = true;
		layout.refreshing();
		if (layout == headerLayout) {
			onHeaderLayoutChanged();
		}
		if (onRefreshListener != null) {
			if (layout == headerLayout) {
				onRefreshListener.onPullDownToRefresh(this);
			} else {
				onRefreshListener.onPullUpToRefresh(this);
			}
		}
	}

	/**
	 * 按下：记录位置，开始新的一次触摸
	 */
	private void touchDown(MotionEvent event) {
		initialY = event.getY();
		initialX = event.getX();
		touchStarted = true;
		// Clearing the pulling hint makes each gesture choose its hint afresh.
		pullingLayout = null;
	}

	/**
	 * 已在顶部/底部且方向允许时，按下后足够的竖直拖动开始拉出提示
	 * @return 是否开始拖动
	 */
	private boolean checkStartPull(MotionEvent event) {
		if (!touchStarted) {
			return false;
		}
		float dy = event.getY() - initialY;
		float dx = event.getX() - initialX;
		// The move must exceed the touch slop and be more vertical than horizontal; with a 16px
		// slop, dy 20 and dx 5 passes, while dy 20 and dx 25 is left to the child as a sideways
		// drag.
		if (Math.abs(dy) <= touchSlop || Math.abs(dy) <= Math.abs(dx)) {
			return false;
		}
		if (dy > 0 && mode.showHeaderLoadingLayout() && isReadyForPullStart()) {
			pullingLayout = headerLayout;
		} else if (dy < 0 && mode.showFooterLoadingLayout() && isReadyForPullEnd()) {
			pullingLayout = footerLayout;
		}
		if (pullingLayout != null) {
			// 从越过触摸阈值的位置开始计算拖动距离
			initialY = event.getY();
			return true;
		}
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// During a refresh nothing is intercepted, so the child scrolls normally until
		// onRefreshComplete.
		if (mode == Mode.DISABLED || refreshing) {
			return false;
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				touchDown(event);
				break;
			case MotionEvent.ACTION_MOVE:
				if (pullingLayout == null) {
					// Returning true here makes the framework send the rest of the gesture to
					// onTouchEvent instead of the child.
					return checkStartPull(event);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				touchStarted = false;
				break;
		}
		return pullingLayout != null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mode == Mode.DISABLED || refreshing) {
			return false;
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// 可刷新视图没有接收按下（例如点在空白处）时由这里接收
				touchDown(event);
				// Claiming the down is what lets the following moves arrive here.
				return true;
			case MotionEvent.ACTION_MOVE:
				if (pullingLayout == null) {
					return checkStartPull(event);
				}
				// Distance is measured from the point where the pull began and flipped for the
				// footer, so pulling up counts as positive.
				float distance = event.getY() - initialY;
				if (pullingLayout == footerLayout) {
					distance = -distance;
				}
				// Backward drags clamp to 0, and FRICTION halves the rest: a 240px drag gives a
				// 120px hint, which meets a 120px threshold and switches the text to the release
				// label.
				pullingLayout.pull((int) (Math.max(0, distance) / FRICTION), refreshThreshold);
				if (pullingLayout == headerLayout) {
					onHeaderLayoutChanged();
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				touchStarted = false;
				if (pullingLayout != null) {
					LoadingLayout released = pullingLayout;
					pullingLayout = null;
					// Only a real lift past the threshold refreshes; a cancelled gesture, or one
					// released short, collapses the hint.
					if (event.getActionMasked() == MotionEvent.ACTION_UP
							&& released.getPullHeight() >= refreshThreshold) {
						startRefreshing(released);
					} else {
						released.reset();
					}
					return true;
				}
				return false;
		}
		return false;
	}

	/**
	 * 加载提示：一行文字加一个转圈，拖动时高度随拖动距离变化，刷新时为自身内容高度，平时高度为 0。
	 * 高度为 0 时隐藏内容而不是把高度设为 0，因为 ListView 把高度 0 的行当作不限高度测量。
	 */
	protected static class LoadingLayout extends FrameLayout {

		/**
		 * 顶部提示为 true，底部提示为 false
		 */
		private final boolean 	fromStart;
		private View 			content;
		private TextView 		textView;
		private ProgressBar 	progressBar;
		private int 			pullHeight;

		LoadingLayout(Context context, boolean fromStart) {
			super(context);
			this.fromStart = fromStart;
			content = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header_vertical, this, false);
			// 顶部提示从下边缘开始露出，底部提示从上边缘开始露出
			addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, fromStart ? Gravity.BOTTOM : Gravity.TOP));
			textView = (TextView) findViewById(R.id.pull_to_refresh_text);
			progressBar = (ProgressBar) findViewById(R.id.pull_to_refresh_progress);
			reset();
		}

		int getPullHeight() {
			return pullHeight;
		}

		/**
		 * 收起状态（高度为 0）
		 */
		boolean isCollapsed() {
			// Collapsed is judged by the content being gone, which setHeight does exactly for
			// height 0.
			return content.getVisibility() == View.GONE;
		}

		/**
		 * 拖动中：高度跟随，越过阈值后提示松手
		 */
		void pull(int height, int threshold) {
			progressBar.setVisibility(View.GONE);
			if (height >= threshold) {
				textView.setText(fromStart ? R.string.pull_to_refresh_release_label
						: R.string.pull_to_refresh_from_bottom_release_label);
			} else {
				textView.setText(fromStart ? R.string.pull_to_refresh_pull_label
						: R.string.pull_to_refresh_from_bottom_pull_label);
			}
			setHeight(height);
		}

		/**
		 * 刷新中：显示转圈和“正在刷新”
		 */
		void refreshing() {
			progressBar.setVisibility(View.VISIBLE);
			textView.setText(fromStart ? R.string.pull_to_refresh_refreshing_label
					: R.string.pull_to_refresh_from_bottom_refreshing_label);
			setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		/**
		 * 收起
		 */
		void reset() {
			progressBar.setVisibility(View.GONE);
			setHeight(0);
		}

		/**
		 * @param height 像素，或 WRAP_CONTENT（内容高度）
		 */
		private void setHeight(int height) {
			// WRAP_CONTENT is negative, so a refreshing hint reports a pullHeight of 0.
			pullHeight = Math.max(height, 0);
			content.setVisibility(height == 0 ? View.GONE : View.VISIBLE);
			ViewGroup.LayoutParams params = getLayoutParams();
			// Params are null while the view has no parent, as when reset runs in the constructor;
			// then only the content visibility changes, and the params given when it is added
			// apply.
			if (params != null) {
				// A zero height is stored as WRAP_CONTENT; with the content gone, the row wraps to
				// nothing.
				params.height = height == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : height;
				setLayoutParams(params);
			}
		}
	}
}
