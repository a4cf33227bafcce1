package com.talmevan.medicineforum.net.parse;

import com.talmevan.medicineforum.entity.BaseEntity;
import com.talmevan.medicineforum.entity.EProtocol;

import org.json.JSONObject;

public class ProtocolParse implements ParseInfo {

    @Override
    public BaseEntity parseJSON(JSONObject body) {
        EProtocol eProtocol = new EProtocol();
        eProtocol.content = body.optString("protocol");
        return eProtocol;
    }
}
