/*
 * One page of replies with paging figures; each EZoneReply pairs the reply text and time with its
 * thread name, ids and counts.
 */
package com.talmevan.medicineforum.entity;

import java.util.ArrayList;
import java.util.List;

public class EZoneReplyList extends BaseEntity {

	/**
	 * 当前请求是第几页
	 */
	public int currentPage;
	/**
	 * 当前页请求条数
	 */
	public int limitItem;
	/**
	 * 当前请求列表的总条数
	 */
	public int countPage;

	public List<EZoneReply> replyList = new ArrayList<>();

	public static class EZoneReply extends BaseEntity {
		public String tName, hits;
		public int support, pId, fId, tId, replies;
		public long replyTime;
		public String subject;
		public String replyContent;
	}
}
