/*
 * Converts a paged reply into a FollowedAndFansList: count, page and perpage fill the paging
 * fields, and each object in the friends array becomes a FollowedAndFans appended in order. Flags
 * are ints compared with 1 to make booleans, while ids and counts are kept as strings. An element
 * that is not an object is logged and skipped without stopping the loop.
 */
package com.talmevan.medicineforum.net.parse;

import com.talmevan.medicineforum.entity.BaseEntity;
import com.talmevan.medicineforum.entity.FollowedAndFansList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FollowedAndFansParse implements ParseInfo {

	@Override
	public BaseEntity parseJSON(JSONObject obj) {
		FollowedAndFansList followedAndFansList = new FollowedAndFansList();
		followedAndFansList.count = obj.optInt("count");
		followedAndFansList.page = obj.optInt("page");
		followedAndFansList.perPage = obj.optInt("perpage");
		JSONArray friends = obj.optJSONArray("friends");
		if (friends != null) {
			FollowedAndFansList.FollowedAndFans followedAndFans;
			JSONObject innerJson;
			int size = friends.length();
			for (int i = 0; i < size; i++) {
				try {
					// getJSONObject throws JSONException for a non-object element, so that entry
					// is never created or added and the loop moves on.
					innerJson = friends.getJSONObject(i);
					// A fresh entry is made for each element, so no values carry over from the
					// previous friend.
					followedAndFans = new FollowedAndFansList.FollowedAndFans();
					// 是否是认证医生
					followedAndFans.certificated = innerJson
							.optInt("certificated") == 1;
					// 是否已关注
					followedAndFans.isFollowed = innerJson
							.optInt("isfollowd") == 1;
					// 关注用户的id
					followedAndFans.followUid = innerJson
							.optString("followuid");
					// 粉丝用户的id
					followedAndFans.fansId = innerJson.optString("fansid");
					followedAndFans.headImgURL = innerJson.optString("icon");
					followedAndFans.iconDate = innerJson
							.optString("iconDate");
					followedAndFans.userName = innerJson.optString("username");
					followedAndFans.nickName = innerJson.optString("nickname");
					followedAndFans.realName = innerJson.optString("realname");
					followedAndFans.hospital = innerJson.optString("hospital");
					// popularity and fansnum are read with optString, so numeric JSON values
					// arrive as text; for example, 12 becomes "12".
					followedAndFans.popularityNum = innerJson
							.optString("popularity");
					followedAndFans.fansNum = innerJson.optString("fansnum");
					followedAndFans.lastPost = innerJson
							.optString("lastpost");
					followedAndFans.memberLevel = innerJson
							.optString("memberLevel");
					followedAndFans.isFollowed = innerJson.optInt("isfollowd") == 1;
					followedAndFansList.list.add(followedAndFans);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return followedAndFansList;
	}
}
