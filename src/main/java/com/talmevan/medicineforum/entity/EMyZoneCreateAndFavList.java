/*
 * One page of post summaries, with count and paging figures and an isFav flag. Each
 * MyZoneCreateAndFav entry carries one post's text, author, forum, counters and creation time.
 */
package com.talmevan.medicineforum.entity;

import java.util.ArrayList;
import java.util.List;

public class EMyZoneCreateAndFavList extends BaseEntity {

	/** 我的创建/收藏列表 */
	public int count, page, perPage;
    public boolean isFav;

	public static class MyZoneCreateAndFav {
		public String content, postTitle, special, userId, nickName,logId;
		public int browseNum, messageNum, supportNum, tId, forumId;
		public long createTime;
		public String forumName;
	}

	/**
	 * Starts empty rather than null.
	 */
	public List<MyZoneCreateAndFav> list = new ArrayList<>();

}
