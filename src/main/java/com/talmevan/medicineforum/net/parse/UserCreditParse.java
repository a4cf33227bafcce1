package com.talmevan.medicineforum.net.parse;

import com.talmevan.medicineforum.entity.BaseEntity;
import com.talmevan.medicineforum.entity.EUserCreditList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 个人中心 信用值
 */
public class UserCreditParse implements ParseInfo {
    @Override
    public BaseEntity parseJSON(JSONObject body) {
        EUserCreditList eUserCreditList = new EUserCreditList();
        eUserCreditList.count = body.optInt("count");
        eUserCreditList.currentPage = body.optInt("page");
        eUserCreditList.limit = body.optInt("perpage");
        JSONArray credits = body.optJSONArray("credits");
        if (credits != null) {
            int arrayLength = credits.length();
            for (int index = 0; index < arrayLength; index++) {
                JSONObject object = credits.optJSONObject(index);
                if (object != null) {
                    EUserCreditList.EUserCredit eUserCredit = new EUserCreditList.EUserCredit();
                    eUserCredit.cid = object.optInt("cid");
                    eUserCredit.credit = object.optInt("credit");
                    eUserCredit.creditNow = object.optInt("credit_now");
                    eUserCredit.cType = object.optString("ctype");
                    eUserCredit.description = object.optString("descrip");
                    eUserCredit.content = object.optString("content");
                    eUserCredit.fromUserName = object.optString("from_username");
                    eUserCredit.fromUid = object.optInt("from_uid");
                    eUserCredit.tid = object.optInt("tid");
                    eUserCredit.createdTime = object.optLong("created_time");
                    eUserCreditList.creditList.add(eUserCredit);
                }
            }

        }
        return eUserCreditList;
    }
}
