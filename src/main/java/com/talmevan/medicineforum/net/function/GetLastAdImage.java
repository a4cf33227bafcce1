/*
 * Requests the latest ad image and its details; no query parameters are added, so only the suffix
 * decides what is fetched.
 */
package com.talmevan.medicineforum.net.function;

import com.talmevan.medicineforum.net.Interaction;
import com.talmevan.medicineforum.net.RequestInfo;

/*
获取广告图片及相关信息
 */
public class GetLastAdImage extends RequestInfo {
    public GetLastAdImage(String suffix,Interaction interaction){
        super(suffix,interaction);
    }
    @Override
    protected void addParams() {

    }
}
