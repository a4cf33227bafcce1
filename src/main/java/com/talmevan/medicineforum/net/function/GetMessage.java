/*
 * Builds a paged request for a user's private-message records, covering conversations and system
 * messages, twenty per page, keyed by uid.
 */
package com.talmevan.medicineforum.net.function;

import com.talmevan.medicineforum.net.Interaction;
import com.talmevan.medicineforum.net.RequestInfo;

/*
用户私信记录，包括对话记录和系统消息
 */
public class GetMessage extends RequestInfo {
    public String userId;
    private int limit=20;
    private int offset;
    public GetMessage(String userId,int currentPage,String suffix,Interaction interaction){
        super(suffix,interaction);
        this.userId=userId;
        // Offset is fixed at construction from the page number: page 2 with limit 20 gives 40.
        offset=limit*currentPage;
    }

    @Override
    protected void addParams() {
        requestParams.addQueryStringParameter("uid",userId);
        requestParams.addQueryStringParameter("offset",String.valueOf(offset));
        requestParams.addQueryStringParameter("limit",String.valueOf(limit));
    }
}
