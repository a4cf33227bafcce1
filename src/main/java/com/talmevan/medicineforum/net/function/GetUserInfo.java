/*
 * Builds a request for one user's details, sending the looked-up user under userid and a second id
 * under myuid; no paging parameters are sent.
 */
package com.talmevan.medicineforum.net.function;

import com.talmevan.medicineforum.net.Interaction;
import com.talmevan.medicineforum.net.RequestInfo;

/*
获取用户的详细信息
 */
public class GetUserInfo extends RequestInfo {
    private String userId;
    private String myUid;
    public GetUserInfo(String userId,String myUid,String suffix,Interaction interaction){
        super(suffix,interaction);
        this.userId=userId;
        this.myUid=myUid;
    }
    @Override
    protected void addParams() {
        requestParams.addQueryStringParameter("userid",userId);
        requestParams.addQueryStringParameter("myuid",myUid);
    }
}
