/*
 * Copies a flat user reply, key by key, into a new EUserInfo; it reads no nested objects or
 * arrays, and ChooseParse routes both login and register replies here. Numeric keys go through
 * optInt and text keys through optString, so an absent key leaves the library default rather than
 * failing.
 */
package com.talmevan.medicineforum.net.parse;

import com.talmevan.medicineforum.entity.BaseEntity;
import com.talmevan.medicineforum.entity.EUserInfo;

import org.json.JSONObject;

public class LoginParse implements ParseInfo {
	@Override
	public BaseEntity parseJSON(JSONObject obj) {
		EUserInfo userInfo = new EUserInfo();
		// Key names are case-sensitive and mixed in style: userId and userName are camel case
		// while realname and iconbig are lower case, so each must match the reply exactly.
		userInfo.userId = obj.optString("userId");
		userInfo.userName = obj.optString("userName");
		userInfo.realName = obj.optString("realname");// 真实姓名
		userInfo.memberLevelName = obj.optString("memberLevel");// 等级名称
		userInfo.weiXin = obj.optString("weixin");// 微信
		userInfo.nickName = obj.optString("nickName");// 呢称
		userInfo.userLevel = obj.optString("userLevel");// 用户等级
		userInfo.memberLevelID = obj.optInt("memberLevelID");// 用户等级ID
		userInfo.iconBig = obj.optString("iconbig");// 大图像
		userInfo.nextLevel = obj.optString("nextlevel");// 下一等级的遍号
		userInfo.province = obj.optString("province");// 省
		userInfo.groupLevel = obj.optString("group");// 组别等级
		// Only isfollowed becomes a boolean (true for 1); certificated below stays the raw int.
		userInfo.isFollowed = obj.optInt("isfollowed") == 1;// 是否被关注
		userInfo.replyCount = obj.optInt("replycount");// 回复数量
		userInfo.favorCount = obj.optInt("favorcount");// 收藏数量
		userInfo.popular = obj.optInt("popularity");// 人气值
		userInfo.profile = obj.optString("profile");// 简介
		userInfo.hospital = obj.optString("hospital");// 医院
		userInfo.messages = obj.optInt("messages");
		userInfo.city = obj.optString("city");// 城市
		userInfo.bindMobile = obj.optString("bindmobile");// 是否绑定手机
		userInfo.notices = obj.optString("notices");
		userInfo.icon = obj.optString("icon");
		userInfo.postNum = obj.optInt("postnum");// 发帖数
		userInfo.fansNum = obj.optInt("fansnum");// 粉丝数
		userInfo.attentionNum = obj.optInt("attentnum");// 关注数
		userInfo.goldCoin = obj.optInt("goldCoin");// 金币数
		userInfo.certificated = obj.optInt("certificated");// 是否是认证用户
		return userInfo;
	}
}
