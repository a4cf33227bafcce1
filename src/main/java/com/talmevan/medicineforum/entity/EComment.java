/*
 * Comment with browse and reply counts and the EMemberList data of its member.
 */
package com.talmevan.medicineforum.entity;

public class EComment extends BaseEntity {

	/**
	 * 浏览次数
	 */
	public int browseCount;
	/**
	 * 评价内容
	 */
	public String commentContent;
	/**
	 * 回复次数
	 */
	public int replyCount;

	public EMemberList memberList;

}
