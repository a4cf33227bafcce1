package com.talmevan.medicineforum.net.parse;

import com.talmevan.medicineforum.entity.BaseEntity;
import com.talmevan.medicineforum.entity.FollowedAndFansList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索用户
 */
public class SearchUserParse implements ParseInfo {

    @Override
    public BaseEntity parseJSON(JSONObject body) {
        FollowedAndFansList followedAndFansList = new FollowedAndFansList();
        followedAndFansList.count = body.optInt("count");
        followedAndFansList.page = body.optInt("page");
        followedAndFansList.perPage = body.optInt("perpage");
        JSONArray friends = body.optJSONArray("users");
        if (friends != null) {
            int arrayLength = friends.length();
            for (int index = 0; index < arrayLength; index++) {
                JSONObject object = null;
                try {
                    object = friends.getJSONObject(index);
                    FollowedAndFansList.FollowedAndFans followedAndFans = new FollowedAndFansList.FollowedAndFans();
                    followedAndFans.uid = object.optInt("userId");
                    followedAndFans.certificated = object.optInt("certificated") == 1;
                    followedAndFans.isFollowed = object.optInt("isfollowd") == 1;
                    followedAndFans.followUid = object.optString("followuid");
                    followedAndFans.fansId = object.optString("fansid");
                    followedAndFans.headImgURL = object.optString("icon");
                    followedAndFans.iconDate = object.optString("iconDate");
                    followedAndFans.userName = object.optString("userName");
                    followedAndFans.nickName = object.optString("nickName");
                    followedAndFans.realName = object.optString("realname");
                    followedAndFans.hospital = object.optString("hospital");
                    followedAndFans.popularityNum = object.optString("popularity");
                    followedAndFans.fansNum = object.optString("fansnum");
                    followedAndFans.lastPost = object.optString("lastpost");
                    followedAndFans.memberLevel = object.optString("memberLevel");
                    followedAndFans.memberLevelID = object.optString("memberLevelID");
                    followedAndFans.isFollowed = object.optInt("isfollowd") == 1;
                    followedAndFansList.list.add(followedAndFans);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return followedAndFansList;
    }
}
