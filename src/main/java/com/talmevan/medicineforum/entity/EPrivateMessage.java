package com.talmevan.medicineforum.entity;

/**
 * 私信聊天实体
 */
public class EPrivateMessage extends BaseEntity {

	/** 聊天内容 */
	public String content;
	/** 发送时间 */
	public long sendTime;
	/** author */
	public String name, headImgUrl;

}
