package com.talmevan.medicineforum.net.parse;

import android.text.TextUtils;

import com.talmevan.medicineforum.entity.BaseEntity;

import org.json.JSONObject;

public abstract class ParseOperate {


    public int code;
    public String message;


    /**
     * 添加子类解析方法
     */
    public abstract ParseInfo parseMethod();

    /**
     * 解析后台返回的json，成功时交给子类解析
     *
     * @param json 后台传过来的json串
     */
    public BaseEntity createBeanByJson(JSONObject json) {
        code = json.optInt("statusCode");
        if (!TextUtils.isEmpty(json.optString("message"))) {
            message = json.optString("message");
        } else {
            message = "";
        }
        BaseEntity baseEntity = null;
        if (code == 0) {
            ParseInfo parseInfo = parseMethod();
            JSONObject jsonObject = json.optJSONObject("data");
            if (jsonObject == null) {
                baseEntity = parseInfo.parseJSON(json);
            } else {
                baseEntity = parseInfo.parseJSON(jsonObject);
            }
        } else {  //访问失败
            baseEntity = new BaseEntity();
        }
        return baseEntity;
    }
}
