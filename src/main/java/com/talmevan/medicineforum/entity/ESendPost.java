/*
 * Adds a single tId string to the base code and message.
 */
package com.talmevan.medicineforum.entity;

/**
 * 发送帖子实体
 */
public class ESendPost extends BaseEntity {

	public String tId;

}
