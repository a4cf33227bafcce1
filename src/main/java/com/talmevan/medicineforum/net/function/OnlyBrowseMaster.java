/*
 * Builds a paged request that shows only the thread starter's posts in one thread, sending uid and
 * tid with offset and limit, twenty per page.
 */
package com.talmevan.medicineforum.net.function;

import com.talmevan.medicineforum.net.Interaction;
import com.talmevan.medicineforum.net.RequestInfo;

/*
只看楼主
 */
public class OnlyBrowseMaster extends RequestInfo {
    private int limit=20;
    private int offset;
    public String tid;
    public String userId;
    public OnlyBrowseMaster(String userId,String tid,int currentPage,String suffix,Interaction interaction){
        super(suffix,interaction);
        this.userId=userId;
        this.tid=tid;
        // tid is a String here, unlike the int thread ids of GetReplyByTid; page 1 gives offset
        // 20.
        offset=limit*currentPage;
    }
    @Override
    protected void addParams() {
        requestParams.addQueryStringParameter("uid",userId);
        requestParams.addQueryStringParameter("tid",tid);
        requestParams.addQueryStringParameter("offset",String.valueOf(offset));
        requestParams.addQueryStringParameter("limit",String.valueOf(limit));
    }
}
