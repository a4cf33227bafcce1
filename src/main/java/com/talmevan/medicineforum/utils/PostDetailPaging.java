package com.talmevan.medicineforum.utils;

/**
 * 帖子详情回复的分页：只看楼主和查看全部各有一个Paging，在收到对应模式的第一次返回时创建
 */
public class PostDetailPaging {

	/**
	 * 只看楼主的分页
	 */
	public Paging showMasterPaging;
	/**
	 * 查看全部的分页
	 */
	public Paging showAllPaging;
	/**
	 * 当前是否为只看楼主
	 */
	private boolean showMaster;

	public PostDetailPaging(boolean showMaster) {
		this.showMaster = showMaster;
	}

	public void setShowMaster(boolean showMaster) {
		this.showMaster = showMaster;
	}

	/**
	 * 当前模式的分页，还没有收到该模式的数据时为null
	 */
	public Paging getCurrentPaging() {
		// Switching modes with setShowMaster changes only which paging is read; each mode keeps
		// its own position.
		return showMaster ? showMasterPaging : showAllPaging;
	}

	/**
	 * 两种模式都回到第一页
	 * 
	 * @return 0
	 */
	public int reset() {
		// Both are reset: a mode switch calls this before setShowMaster has moved to the new mode.
		if (showMasterPaging != null) {
			showMasterPaging.reset();
		}
		if (showAllPaging != null) {
			showAllPaging.reset();
		}
		return 0;
	}

	/**
	 * 当前模式的下一页
	 * 
	 * @return 下一页；没有下一页或还没有分页数据时返回-1
	 */
	public int getCurrentPage() {
		Paging paging = getCurrentPaging();
		// Callers get -1 both when there is no next page and when no data has arrived for this
		// mode yet.
		return paging == null ? -1 : paging.getCurrentPage();
	}
}
