package com.talmevan.medicineforum.utils;

/**
 * 分页：根据服务器返回的count(总条数)、page(当前页，从0开始)和perpage(每页条数)计算是否还有下一页。
 * <p>
 * currentPage是最近一次交出去的页：构造时为服务器返回的页，getCurrentPage每次前进一页，
 * reset回到第0页。请求按offset = page * limit取数据。
 */
public class Paging {

	/**
	 * 服务器没有给出每页条数时采用的默认值，与列表请求的limit一致
	 */
	public static final int DEFAULT_PER_PAGE = 20;

	/**
	 * 总条数
	 */
	public int count;
	/**
	 * 当前页，从0开始
	 */
	public int currentPage;
	/**
	 * 每页条数
	 */
	public int perPage;

	public Paging(int count, int currentPage, int perPage) {
		init(count, currentPage, perPage);
	}

	private void init(int count, int currentPage, int perPage) {
		this.count = count;
		// A negative page from the server is treated as page 0.
		this.currentPage = currentPage < 0 ? 0 : currentPage;
		// optInt gives 0 when the reply has no perpage, which would make every page look like
		// the last one.
		this.perPage = perPage > 0 ? perPage : DEFAULT_PER_PAGE;
	}

	/**
	 * 总页数
	 */
	private int getPageCount() {
		// Rounds up. Example: count 45, perPage 20 gives 3 pages (0 to 2). Count 0 gives 0 pages,
		// so getCurrentPage returns -1.
		return (count + perPage - 1) / perPage;
	}

	/**
	 * 取下一页并前进到该页
	 * 
	 * @return 下一页的页码；没有下一页时返回-1，当前页不变
	 */
	public int getCurrentPage() {
		// Example: on page 1 of 3, 2 < 3, so it returns 2. On page 2, 3 < 3 fails and the result
		// is -1.
		if (currentPage + 1 < getPageCount()) {
			currentPage++;
			return currentPage;
		}
		return -1;
	}

	/**
	 * 回到第一页
	 * 
	 * @return 0
	 */
	public int reset() {
		currentPage = 0;
		return currentPage;
	}

	/**
	 * 用新的返回数据重新设置总数、当前页和每页条数
	 * 
	 * @return 重新设置后的当前页，即再次请求时要用的页；下一页仍由getCurrentPage给出
	 */
	public int reSet(int count, int currentPage, int perPage) {
		init(count, currentPage, perPage);
		return this.currentPage;
	}
}
