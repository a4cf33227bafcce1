package com.talmevan.medicineforum.net.parse;

import android.text.TextUtils;

import com.talmevan.medicineforum.entity.BaseEntity;
import com.talmevan.medicineforum.entity.EPostReplyList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostReplyParse implements ParseInfo {

    @Override
    public BaseEntity parseJSON(JSONObject body) {
        EPostReplyList ePostReplyList = new EPostReplyList();
        try {
            ePostReplyList.itemCount = body.getInt("count");
            ePostReplyList.currentPage = body.getInt("page");
            ePostReplyList.limit = body.getInt("perpage");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONArray jsonArray = body.optJSONArray("posts");
        if (jsonArray != null) {

            int arrayLength = jsonArray.length();

            for (int index = 0; index < arrayLength; index++) {
                EPostReplyList.EPostReply ePostReply = new EPostReplyList.EPostReply();
                JSONObject object = null;
                try {
                    object = jsonArray.getJSONObject(index);
                    ePostReply.pId = object.optInt("pid");
                    ePostReply.author = object.optString("author");
                    ePostReply.authorId = object.optInt("authorid");
                    ePostReply.memberLevelID = object.optInt("memberLevelID");
                    ePostReply.headImgURL = object.optString("icon");
                    ePostReply.replyCount = object.optString("replies");
                    ePostReply.subject = object.optString("subject");
                    ePostReply.supportNum = object.optString("like_count");
                    ePostReply.memberLevel = object.optString("memberLevel");
                    ePostReply.isLike = object.optBoolean("islike");
                    ePostReply.isPay = object.optBoolean("ispay");
                    String floorStr = object.optString("floor");
                    // 可能有些没有楼层
                    if (!TextUtils.isEmpty(floorStr)) {
                        ePostReply.floor = floorStr + "楼";
                    } else {
                        ePostReply.floor = "";
                    }
                    ePostReply.createTime = object.optLong("postdate");
                    ePostReply.title = object.optString("subject");
                    ePostReply.content = object.optString("content");
                    ePostReplyList.list.add(ePostReply);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return ePostReplyList;
    }
}
