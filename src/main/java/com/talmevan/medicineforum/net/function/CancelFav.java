/*
 * Builds the request that cancels a favourite: it holds a user id and a log id and sends them as
 * the uid and logid query parameters, with the API chosen by the suffix given to RequestInfo.
 */
package com.talmevan.medicineforum.net.function;

import com.talmevan.medicineforum.net.Interaction;
import com.talmevan.medicineforum.net.RequestInfo;

public class CancelFav extends RequestInfo {
    private String logId;
    private String userId;
    public CancelFav(String userId,String logId,String suffix,Interaction interaction){
        super(suffix,interaction);
        this.logId=logId;
        this.userId=userId;
    }
    @Override
    protected void addParams() {
        requestParams.addQueryStringParameter("logid",logId);
        requestParams.addQueryStringParameter("uid",userId);
    }
}
