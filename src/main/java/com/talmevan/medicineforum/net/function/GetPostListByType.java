/*
 * Builds a paged request for the posts in one forum id, twenty per page and ordered by post date.
 */
package com.talmevan.medicineforum.net.function;

import com.talmevan.medicineforum.fragment.MainFragment;
import com.talmevan.medicineforum.net.Interaction;
import com.talmevan.medicineforum.net.RequestInfo;

/*
根据帖子的类型获取帖子
 */
public class GetPostListByType extends RequestInfo {
    private int offset;
    private int fid;

    public GetPostListByType(int fid, int page, String suffix, Interaction interaction) {
        super(suffix, interaction);
        this.fid = fid;
        // This 20 must match the limit in addParams; page 2 gives offset 40.
        offset = page * 20;
    }

    @Override
    protected void addParams() {
        // posttype comes from the static MainFragment.postType as it stands when parameters are
        // built, not from a constructor argument, so that field must be set first.
        requestParams.addQueryStringParameter("posttype", String.valueOf(MainFragment.postType.getValue()));
        requestParams.addQueryStringParameter("fid", String.valueOf(fid));
        requestParams.addQueryStringParameter("offset", String.valueOf(offset));
        requestParams.addQueryStringParameter("orderby", "postdate");
        requestParams.addQueryStringParameter("limit", 20 + "");
    }
}
