/*
 * Builds a paged request for the replies to one thread, twenty per page, with sort sent as the
 * string true.
 */
package com.talmevan.medicineforum.net.function;

import com.talmevan.medicineforum.net.Interaction;
import com.talmevan.medicineforum.net.RequestInfo;

public class GetReplyByTid extends RequestInfo {
    private int tId;
    private int offSet;
    public GetReplyByTid(int tId, int currentPage, String suffix, Interaction interaction) {
        super(suffix, interaction);
        this.tId = tId;
        // This 20 must match the limit in addParams to keep pages contiguous; page 2 gives offset
        // 40.
        offSet = currentPage * 20;
    }

    @Override
    protected void addParams() {
        requestParams.addQueryStringParameter("tid", String.valueOf(tId));
        requestParams.addQueryStringParameter("offset", String.valueOf(offSet));
        requestParams.addQueryStringParameter("limit", String.valueOf(20));
        requestParams.addQueryStringParameter("sort", String.valueOf(true));
    }
}
