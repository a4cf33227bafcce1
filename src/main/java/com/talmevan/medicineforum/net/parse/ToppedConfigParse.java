package com.talmevan.medicineforum.net.parse;

import com.talmevan.medicineforum.entity.BaseEntity;
import com.talmevan.medicineforum.entity.EToppedConfigList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 顶帖配置
 */
public class ToppedConfigParse implements ParseInfo {


    @Override
    public BaseEntity parseJSON(JSONObject body) {
        EToppedConfigList eToppedConfigList = new EToppedConfigList();
        try {
            JSONArray jsonArray = body.getJSONArray("data");
            if (jsonArray != null) {
                int arrayLength = jsonArray.length();
                for (int index = 0; index < arrayLength; index++) {
                    EToppedConfigList.EToppedConfig eToppedConfig = new EToppedConfigList.EToppedConfig();
                    JSONObject object = jsonArray.getJSONObject(index);
                    eToppedConfig.cost = object.getInt("cost");
                    eToppedConfig.toppedDay = object.getInt("topped_days");
                    eToppedConfigList.configList.add(eToppedConfig);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return eToppedConfigList;
    }
}
