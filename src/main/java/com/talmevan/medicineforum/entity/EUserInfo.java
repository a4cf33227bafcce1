/*
 * Full user profile, stored in the xUtils table UserInfo. It holds identity, contact, location,
 * level, counters and a follow flag, mostly as public fields. toString joins most of the fields
 * into one string.
 */
package com.talmevan.medicineforum.entity;

import com.lidroid.xutils.db.annotation.Table;

/**
 * 用户信息实体
 */
@Table(name = "UserInfo")
public class EUserInfo extends BaseEntity {

    /**
     * The only private field; nothing in this class reads or writes it.
     */
    private int id;
    /**
     * String fields, including userId, so ids stay text here.
     */
    public String userId, bindMobile, weiXin, userName, honor, nickName, hospital, iconDate;
    public String icon, iconBig;
    /**
     * 国家所在的省市区
     */
    public String province, city;
    public String realName, notices, identity, birthDay, nextLevel, profile;
    /**
     * Registration time held as a long number.
     */
    public long regTime;
    /**
     * 用户的级别
     */
    public String groupLevel, userLevel, memberLevelName;
    /**
     * gender and certificated are held as int codes; the other ints are counts or level numbers.
     */
    public int gender, postNum,  goldCoin, popular, replyCount, favorCount, messages, memberLevel, memberLevelID, certificated, fansNum, attentionNum;

    public boolean isFollowed;


    /**
     * Leaves out id, iconDate, iconBig, memberLevelName and the base code and message. groupLevel
     * is printed under the label group, so the output does not match the field names one to one.
     */
    @Override
    public String toString() {
        return "EUserInfo{" +
                "userId='" + userId + '\'' +
                ", userName='" + userName + '\'' +
                ", realName='" + realName + '\'' +
                ", nickName='" + nickName + '\'' +
                ", group='" + groupLevel + '\'' +
                ", icon='" + icon + '\'' +
                ", honor='" + honor + '\'' +
                ", hospital='" + hospital + '\'' +
                ", province='" + province + '\'' +
                ", city='" + city + '\'' +
                ", notices='" + notices + '\'' +
                ", identity='" + identity + '\'' +
                ", birthDay='" + birthDay + '\'' +
                ", nextLevel='" + nextLevel + '\'' +
                ", profile='" + profile + '\'' +
                ", memberLevel=" + memberLevel +
                ", gender=" + gender +
                ", postNum=" + postNum +
                ", fansNum=" + fansNum +
                ", attentionNum=" + attentionNum +
                ", goldCoin=" + goldCoin +
                ", popular=" + popular +
                ", replyCount=" + replyCount +
                ", favorCount=" + favorCount +
                ", messages=" + messages +
                ", memberLevelID=" + memberLevelID +
                ", certificated=" + certificated +
                ", regTime=" + regTime +
                ", weiXin='" + weiXin + '\'' +
                ", userLevel='" + userLevel + '\'' +
                ", isFollowed=" + isFollowed +
                ", bindMobile='" + bindMobile + '\'' +
                '}';
    }
}
