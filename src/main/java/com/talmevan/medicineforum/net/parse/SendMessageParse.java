package com.talmevan.medicineforum.net.parse;

import com.talmevan.medicineforum.entity.BaseEntity;
import com.talmevan.medicineforum.entity.ESendMessage;

import org.json.JSONObject;

public class SendMessageParse implements ParseInfo {


    @Override
    public BaseEntity parseJSON(JSONObject body) {
        return new ESendMessage();
    }
}
