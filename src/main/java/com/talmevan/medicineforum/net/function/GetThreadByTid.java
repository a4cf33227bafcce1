/*
 * Builds a request for one thread by its id along with a uid; typeid is fixed at 1 and no paging
 * is sent.
 */
package com.talmevan.medicineforum.net.function;

import com.talmevan.medicineforum.net.Interaction;
import com.talmevan.medicineforum.net.RequestInfo;

/*
直接使用帖子的Id获取帖子
 */
public class GetThreadByTid extends RequestInfo {
    private int tId;
    private String uid;
    /**
     * The uid comes first and the thread id second, unlike GetReplyByTid, which takes the thread
     * id first.
     */
    public GetThreadByTid(String uid,int tId, String suffix, Interaction interaction) {
        super(suffix, interaction);
        this.tId = tId;
        this.uid=uid;
    }

    @Override
    protected void addParams() {
        requestParams.addQueryStringParameter("tid", String.valueOf(tId));
        requestParams.addQueryStringParameter("typeid", String.valueOf(1));
        requestParams.addQueryStringParameter("uid",uid);
    }
}
