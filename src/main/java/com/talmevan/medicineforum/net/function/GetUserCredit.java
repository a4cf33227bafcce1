/*
 * Builds a paged request for a user's account records filtered by a type id, twenty per page.
 */
package com.talmevan.medicineforum.net.function;

import com.talmevan.medicineforum.net.Interaction;
import com.talmevan.medicineforum.net.RequestInfo;

/*
获取用户的账户记录
 */
public class GetUserCredit extends RequestInfo {
    public String userId;
    /**
     * typeId is sent unchanged as typeid; userId and typeId are public, so they can be reassigned
     * after construction while the offset stays as computed.
     */
    public String typeId;
    private int limit = 20;
    private int offset;

    public GetUserCredit(String userId, String typeId, int currentPage, String suffix, Interaction interaction) {
        super(suffix, interaction);
        this.userId = userId;
        this.typeId = typeId;
        offset = limit * currentPage;
    }

    @Override
    protected void addParams() {
        requestParams.addQueryStringParameter("uid", userId);
        requestParams.addQueryStringParameter("typeid", typeId);
        requestParams.addQueryStringParameter("offset", String.valueOf(offset));
        requestParams.addQueryStringParameter("limit", String.valueOf(limit));
    }
}
