package com.talmevan.medicineforum.net.parse;

import android.text.TextUtils;

import com.talmevan.medicineforum.entity.BaseEntity;
import com.talmevan.medicineforum.entity.EPostReplyList;

import org.json.JSONObject;

public class SendPostParse implements ParseInfo {


    /**
     * {
     * "pid": 7979431,
     * "authorid": 138,
     * "memberLevelID": 3,
     * "icon": "138.png",
     * "iconDate": "1408356456",
     * "memberLevel": "主治医师",
     * "replies": 0,
     * "floor": "0icon",
     * "like_count": 0,
     * "postdate": 1441022085,
     * "subject": "测试12转发",
     * "content": "测试一个h[转]测试一个hh[/转]"
     * }
     */
    @Override
    public BaseEntity parseJSON(JSONObject body) {

        EPostReplyList.EPostReply ePostReply=new EPostReplyList.EPostReply();
        ePostReply.pId=body.optInt("pid");
        ePostReply.author=body.optString("author");
        ePostReply.authorId=body.optInt("authorid");
        ePostReply.memberLevelID=body.optInt("memberLevelID");
        ePostReply.headImgURL=body.optString("icon");
        ePostReply.iconDate = body.optString("iconDate");
        ePostReply.replyCount = body.optString("replies");
        ePostReply.supportNum = body.optString("like_count");
        ePostReply.memberLevel = body.optString("memberLevel");
        String floorStr = body.optString("floor");
        // 可能有些没有楼层
        if (!TextUtils.isEmpty(floorStr)) {
            ePostReply.floor = floorStr + "楼";
        } else {
            ePostReply.floor = "";
        }

        ePostReply.createTime = body.optLong("postdate");
        ePostReply.subject = body.optString("subject");
        ePostReply.content = body.optString("content");


        return ePostReply;
    }
}
