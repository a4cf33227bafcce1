/*
 * A generic paged request for any API that needs only offset and limit, twenty items per page,
 * with the suffix choosing the API.
 */
package com.talmevan.medicineforum.net.function;

import com.talmevan.medicineforum.net.Interaction;
import com.talmevan.medicineforum.net.RequestInfo;

/*
只需要分页参数
 */
public  class RequestInfoOnlyPageParam extends RequestInfo {
    private int limit=20;
    private int offset;
    public RequestInfoOnlyPageParam(int currentPage,String suffix,Interaction interaction){
        super(suffix,interaction);
        // Page 0 gives offset 0 and page 4 gives 80.
        offset=limit*currentPage;
    }
    @Override
    protected void addParams() {
        requestParams.addQueryStringParameter("offset",String.valueOf(offset));
        requestParams.addQueryStringParameter("limit",String.valueOf(limit));
    }
}
