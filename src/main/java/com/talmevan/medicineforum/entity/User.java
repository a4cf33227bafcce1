/*
 * Holds a user profile in static fields only, so a single copy is shared across the process. Each
 * write replaces the value for every reader, and nothing resets the fields.
 */
package com.talmevan.medicineforum.entity;

/**
 * 用户信息
 */
public class User {
	public static String userId, weiXin, userName, notices, realName, honor, nickName, hospital;
	public static String icon;
	/** 国家所在的省市区 */
	public static String province, city, profile;
	public static String birthDay, nextLevel, identity,
			group, userLevel, memberLevelName,bindMobile;
	public static long regTime;
	public static boolean isFollowed;
	public static int goldCoin, postNum, fansNum, attentionNum,
			popular, replyCount, messages,
			memberLevelID, certificated, gender, memberLevel, favorCount;
    public static  String iconDate;

}
