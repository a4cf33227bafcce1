package com.talmevan.medicineforum.net.parse;

import com.talmevan.medicineforum.entity.BaseEntity;
import com.talmevan.medicineforum.entity.ESendPost;

import org.json.JSONObject;

public class SendPostThreadParse implements ParseInfo {


    @Override
    public BaseEntity parseJSON(JSONObject body) {
        ESendPost eSendPost = new ESendPost();
        eSendPost.tId = body.optString("tid");
        return eSendPost;
    }
}
