/*
 * Builds a paged request for a user's follow and fan lists, sending the user id with offset and
 * limit, ten entries per page.
 */
package com.talmevan.medicineforum.net.function;

import com.talmevan.medicineforum.net.Interaction;
import com.talmevan.medicineforum.net.RequestInfo;

/*
获取用户关注和粉丝的信息
 */
public class GetFollowedAndFans extends RequestInfo {
    private String userId;
    private int offset;
    private int limit=10;
    public GetFollowedAndFans(String suffix,Interaction interaction,String userId,int currentPage){
        super(suffix,interaction);
        this.userId=userId;
        // Pages are counted from zero at 10 per page: page 0 gives offset 0, page 2 gives offset
        // 20.
        offset=limit*currentPage;
    }
    @Override
    protected void addParams() {
        requestParams.addQueryStringParameter("uid",userId);
        requestParams.addQueryStringParameter("offset",String.valueOf(offset));
        requestParams.addQueryStringParameter("limit",String.valueOf(limit));
    }
}
