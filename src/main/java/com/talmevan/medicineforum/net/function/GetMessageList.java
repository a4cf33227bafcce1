/*
 * Builds a paged request for the messages of one dialog, sending the user id and the session id
 * under dialogid with offset and limit, twenty per page.
 */
package com.talmevan.medicineforum.net.function;

import com.talmevan.medicineforum.net.Interaction;
import com.talmevan.medicineforum.net.RequestInfo;

/*
在我们的系统中，两个用户之间的私信有一个会话Id，一个用户和系统之间的私信有一个系统会话Id，用于分类
 */
public class GetMessageList extends RequestInfo {
    public String userId;
    public String sessionId;
    private int limit=20;
    private int offset;
    public GetMessageList(String userId,String sessionId,int currentPage,String suffix,Interaction interaction){
        super(suffix,interaction);
        this.userId=userId;
        this.sessionId=sessionId;
        // Page 0 gives offset 0 and page 3 gives offset 60, so callers pass zero-based pages.
        offset=limit*currentPage;
    }

    @Override
    protected void addParams() {
        requestParams.addQueryStringParameter("uid",userId);
        requestParams.addQueryStringParameter("dialogid",sessionId);
        requestParams.addQueryStringParameter("offset",String.valueOf(offset));
        requestParams.addQueryStringParameter("limit",String.valueOf(limit));
    }
}
