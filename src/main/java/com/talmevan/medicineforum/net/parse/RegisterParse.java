package com.talmevan.medicineforum.net.parse;

import com.talmevan.medicineforum.entity.BaseEntity;
import com.talmevan.medicineforum.entity.ERegister;

import org.json.JSONObject;

public class RegisterParse implements ParseInfo {


    @Override
    public BaseEntity parseJSON(JSONObject body) {
        return new ERegister();
    }
}
