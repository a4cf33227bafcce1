/*
 * Uses a ListView as the refreshable view. The header hint is its first header row, and the footer
 * hint sits below it in the outer layout. A scroll listener turns reaching the last item into a
 * bottom refresh. The two readiness checks allow for the header row being collapsed to nothing.
 */
package com.talmevan.medicineforum.pulllibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 下拉刷新、上拉加载的 ListView。
 * 顶部加载提示是内部 ListView 的第一个头部（位置 0），所以列表项的位置从 1 开始；
 * 调用方仍可以 addHeaderView/removeHeaderView 自己的头部（排在它之后）。
 * 除了在底部上拉，用户把列表滚动到最后一项时也会触发上拉加载（允许从底部刷新时）。
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	/**
	 * 最后一项当前是否可见，只在它从不可见变为可见时触发加载
	 */
	private boolean lastItemVisible;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// XML 中的内边距交给内部 ListView（见 createRefreshableView），外层不再重复
		setPadding(0, 0, 0, 0);
	}

	/**
	 * 内部 ListView 使用同一组 XML 属性（分隔线、选择器、内边距等）；
	 * id、可见性和背景属于外层控件，内部 ListView 改用自己的 id、始终可见、不要背景
	 */
	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context, attrs);
		listView.setId(android.R.id.list);
		listView.setVisibility(View.VISIBLE);
		// The same XML attrs also style the outer layout, so the background is dropped here and is
		// not drawn twice.
		listView.setBackgroundDrawable(null);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// 刷新时出现的底部提示会把最后一项暂时挤出，这时不改变状态，否则提示收起后又会触发加载
				if (isRefreshing()) {
					return;
				}
				// 最后一项可见，并且列表不是从顶部就能显示全部（即确实滚动到了末尾）
				boolean visible = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
						&& !isReadyForPullStart();
				if (visible && !lastItemVisible) {
					lastItemVisible = true;
					onLastItemVisible();
				} else {
					lastItemVisible = visible;
				}
			}
		});
		return listView;
	}

	/**
	 * 加载提示作为 ListView 的第一个头部，不可点击
	 */
	@Override
	protected void addHeaderLayout(LoadingLayout header) {
		header.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// Null data and false make the hint row unselectable.
		getRefreshableView().addHeaderView(header, null, false);
	}

	/**
	 * 收起的头部不占位置，列表滚到顶部时第一个可见位置是 1；拉出后回到位置 0，让头部显示在最上方
	 */
	@Override
	protected void onHeaderLayoutChanged() {
		getRefreshableView().setSelection(0);
	}

	/**
	 * 第一行在顶部完全露出（或列表为空）。
	 * 收起的加载提示高度为 0，滚到顶部时 ListView 不会把它摆出来，第一个可见位置是 1，也算在顶部
	 */
	@Override
	protected boolean isReadyForPullStart() {
		ListView listView = getRefreshableView();
		if (listView.getChildCount() == 0) {
			return true;
		}
		int first = listView.getFirstVisiblePosition();
		// With a collapsed header, position 1 at the top counts as the top; with the header pulled
		// out, position 1 first means the header has scrolled off.
		if (first > 1 || (first == 1 && !headerLayout.isCollapsed())) {
			return false;
		}
		// The first row must not be cut off by the top padding.
		return listView.getChildAt(0).getTop() >= listView.getPaddingTop();
	}

	/**
	 * 最后一行在底部完全露出（或列表为空）
	 */
	@Override
	protected boolean isReadyForPullEnd() {
		ListView listView = getRefreshableView();
		int childCount = listView.getChildCount();
		if (childCount == 0) {
			return true;
		}
		// The last adapter position must be shown, and its bottom edge must also clear the bottom
		// padding.
		return listView.getLastVisiblePosition() == listView.getCount() - 1
				&& listView.getChildAt(childCount - 1).getBottom() <= listView.getHeight() - listView.getPaddingBottom();
	}
}
