/*
 * Reply notice: comment text, commenter, original content and the comment time.
 */
package com.talmevan.medicineforum.entity;

/**
 * 消息中心的回复实体 进入私信
 */
public class ECommentOfMessage extends BaseEntity {

	public String commentContent, commentName, originalContent;
	public long commentTime;


}
