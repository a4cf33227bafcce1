package com.talmevan.medicineforum.net.parse;

import com.talmevan.medicineforum.entity.BaseEntity;
import com.talmevan.medicineforum.entity.EUploadAttach;

import org.json.JSONObject;

/**
 * 上传附件
 */
public class UploadAttachParse implements ParseInfo {


    @Override
    public BaseEntity parseJSON(JSONObject body) {
        EUploadAttach eUploadAttach = new EUploadAttach();
        eUploadAttach.attachId = body.optInt("aid");
        eUploadAttach.path = body.optString("path");
        eUploadAttach.thumbPath = body.optString("thumbpath");
        return eUploadAttach;
    }
}
