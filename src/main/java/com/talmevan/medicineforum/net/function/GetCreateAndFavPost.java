/*
 * Builds a paged request for one user's posts, twenty per page, where the suffix both selects the
 * API and decides which key carries the user id.
 */
package com.talmevan.medicineforum.net.function;

import com.talmevan.medicineforum.net.Interaction;
import com.talmevan.medicineforum.net.RequestInfo;

/*
获取用户发布或收藏的帖子
 */
public class GetCreateAndFavPost extends RequestInfo {
    private String userId;
    private int limit=20;
    private int offset;
    private String apiName;
    public GetCreateAndFavPost(String userId,int currentPage,String suffix,Interaction interaction){
        super(suffix,interaction);
        this.userId=userId;
        // Page 3 gives offset 60, so pages are counted from zero.
        offset=limit*currentPage;
        apiName=suffix;
    }
    @Override
    protected void addParams() {
        // The id goes under userid only for getThreadListByUid and under uid for every other
        // suffix; a null suffix throws here.
        if (apiName.equals("getThreadListByUid")){
            requestParams.addQueryStringParameter("userid",userId);
        }else {
            requestParams.addQueryStringParameter("uid",userId);
        }
        requestParams.addQueryStringParameter("offset",String.valueOf(offset));
        requestParams.addQueryStringParameter("limit",String.valueOf(limit));
    }
}
