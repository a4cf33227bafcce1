/*
 * Record of one points achievement: amount, user, time and event, all strings.
 */
package com.talmevan.medicineforum.entity;

/**
 * 积分成就实体
 */
public class EAchievementGold extends BaseEntity {
    public String gold;
    public String userName;
    public String createTime;
    public String event;
}
