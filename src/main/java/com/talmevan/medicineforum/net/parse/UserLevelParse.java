package com.talmevan.medicineforum.net.parse;

import com.talmevan.medicineforum.entity.BaseEntity;
import com.talmevan.medicineforum.entity.EUserLevelList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 级别
 */
public class UserLevelParse implements ParseInfo {

    @Override
    public BaseEntity parseJSON(JSONObject body) {
        EUserLevelList eUserLevelList = new EUserLevelList();
        eUserLevelList.code = body.optInt("statusCode");
        eUserLevelList.message = body.optString("message");
        try {
            JSONArray jsonArray = body.getJSONArray("data");
            if (jsonArray != null) {
                int arrayLength = jsonArray.length();
                for (int index = 0; index < arrayLength; index++) {
                    EUserLevelList.EUserLevel eUserLevel = new EUserLevelList.EUserLevel();
                    JSONObject object = jsonArray.optJSONObject(index);
                    if (index == 4 || index == 10 || index == 15 || index == 19) {
                        eUserLevel.titleLevel = (index + 1) / 5;
                        eUserLevel.isShowTitle = true;
                    }
                    eUserLevel.fansNum = object.getString("fans");
                    eUserLevel.supportNum = object.getString("pop");
                    eUserLevel.levelName = object.getString("name");
                    eUserLevel.currentNum = object.getInt("num");
                    eUserLevel.memberId = object.getInt("memberid");
                    eUserLevelList.list.add(eUserLevel);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return eUserLevelList;

    }
}
