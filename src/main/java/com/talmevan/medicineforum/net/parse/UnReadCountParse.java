package com.talmevan.medicineforum.net.parse;

import com.talmevan.medicineforum.entity.BaseEntity;
import com.talmevan.medicineforum.entity.EUnreadCount;

import org.json.JSONObject;

/**
 * "unread": {
 * "message": "2",
 * "notice": "0",
 * "like": "0",
 * "reply": "0",
 * "follow": "2"
 * 消息数量
 */
public class UnReadCountParse implements ParseInfo {
    @Override
    public BaseEntity parseJSON(JSONObject body) {
        EUnreadCount eUnreadCount = new EUnreadCount();
        JSONObject jsonObject = body.optJSONObject("unread");
        eUnreadCount.privateInformationNum = jsonObject.optString("message");
        eUnreadCount.replyNum = jsonObject.optString("reply");
        eUnreadCount.supportNum = jsonObject.optString("like");
        eUnreadCount.attentionNum = jsonObject.optString("follow");
        eUnreadCount.reward = jsonObject.optString("reward");
        return eUnreadCount;
    }
}
