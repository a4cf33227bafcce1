package com.talmevan.medicineforum.net.parse;

import com.talmevan.medicineforum.entity.BaseEntity;
import com.talmevan.medicineforum.entity.EUserInfo;

import org.json.JSONObject;

/**
 * 得到用户个人信息
 */
public class UserInfoParse implements ParseInfo {


    @Override
    public BaseEntity parseJSON(JSONObject body) {
        EUserInfo eUserInfo = new EUserInfo();
        eUserInfo.userId = body.optString("userId");
        eUserInfo.userName = body.optString("userName");
        eUserInfo.realName = body.optString("realname");
        eUserInfo.weiXin = body.optString("weixin");
        eUserInfo.memberLevelName = body.optString("memberLevel");
        eUserInfo.nickName = body.optString("nickName");
        eUserInfo.groupLevel = body.optString("group");
        eUserInfo.userLevel = body.optString("userLevel");
        eUserInfo.nextLevel = body.optString("nextlevel");
        eUserInfo.province = body.optString("province");
        eUserInfo.isFollowed = body.optInt("isfollowed") == 1;
        eUserInfo.replyCount = body.optInt("replycount");
        eUserInfo.favorCount = body.optInt("favorcount");
        eUserInfo.memberLevelID = body.optInt("memberLevelID");
        eUserInfo.iconBig = body.optString("iconbig");
        eUserInfo.popular = body.optInt("popularity");
        eUserInfo.profile = body.optString("profile");
        eUserInfo.hospital = body.optString("hospital");
        eUserInfo.messages = body.optInt("messages");
        eUserInfo.city = body.optString("city");
        eUserInfo.bindMobile = body.optString("bindmobile");
        eUserInfo.notices = body.optString("notices");
        eUserInfo.icon = body.optString("icon");
        eUserInfo.postNum = body.optInt("postnum");
        eUserInfo.fansNum = body.optInt("fansnum");
        eUserInfo.attentionNum = body.optInt("attentnum");
        eUserInfo.goldCoin = body.optInt("goldCoin");
        eUserInfo.certificated = body.optInt("certificated");
        return eUserInfo;
    }
}
