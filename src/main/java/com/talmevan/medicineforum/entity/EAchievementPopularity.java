/*
 * Record of one popularity achievement: user name, post and creation time.
 */
package com.talmevan.medicineforum.entity;

/**
 * 人气成就实体
 */
public class EAchievementPopularity extends BaseEntity {
    public String userName;
    public String myPost;
    public String createTime;
}
