package com.talmevan.medicineforum.net.parse;

import com.talmevan.medicineforum.entity.BaseEntity;
import com.talmevan.medicineforum.entity.ERankinList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 人气排行榜
 */
public class RankinListProfessorParse implements ParseInfo {

    @Override
    public BaseEntity parseJSON(JSONObject body) {
        ERankinList eRankinList = new ERankinList();
        JSONArray jsonArray = body.optJSONArray("user");
        if (jsonArray != null) {

            int arrayLength = jsonArray.length();

            for (int index = 0; index < arrayLength; index++) {
                JSONObject object = null;
                try {
                    object = jsonArray.getJSONObject(index);
                    ERankinList.ERankin eRankin = new ERankinList.ERankin();
                    eRankin.certificated = object.optInt("certificated") == 1;
                    eRankin.city = object.optString("city");
                    eRankin.fans = object.optString("fansnum");
                    eRankin.popularity = object.optString("popularity");
                    eRankin.province = object.optString("province");
                    eRankin.hospitalName = object.optString("hospital");
                    eRankin.userName = object.optString("userName");
                    eRankin.memberLevel = object.optString("memberLevel");
                    eRankin.realName = object.optString("realname");
                    eRankin.nickName = object.optString("nickName");
                    eRankin.headPic = object.optString("icon");
                    eRankin.userId = object.optInt("userId");
                    eRankinList.list.add(eRankin);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return eRankinList;
    }
}
