/*
 * Builds a paged request for the users who share one level, twenty per page.
 */
package com.talmevan.medicineforum.net.function;

import com.talmevan.medicineforum.net.Interaction;
import com.talmevan.medicineforum.net.RequestInfo;

/*
获取同一等级下的用户
 */
public class GetLevelUser extends RequestInfo {
    private int limit=20;
    private int offset;
    private String memberId;
    public GetLevelUser(String suffix,Interaction interaction,String memeberId,int currentPage){
        super(suffix,interaction);
        this.memberId=memeberId;
        // Page 0 gives offset 0 and page 1 gives offset 20.
        offset=limit*currentPage;
    }
    @Override
    protected void addParams() {
        // The memberId passed in is sent as the level parameter, not as a user id.
        requestParams.addQueryStringParameter("level",memberId);
        requestParams.addQueryStringParameter("offset",String.valueOf(offset));
        requestParams.addQueryStringParameter("limit",String.valueOf(limit));
    }
}
