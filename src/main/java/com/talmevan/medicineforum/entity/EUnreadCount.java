/*
 * Unread counts per category, each held as a string rather than a number.
 */
package com.talmevan.medicineforum.entity;

/**
 * 未读消息实体
 */
public class EUnreadCount extends BaseEntity {
    public String replyNum, privateInformationNum, reward, attentionNum, supportNum;
}
