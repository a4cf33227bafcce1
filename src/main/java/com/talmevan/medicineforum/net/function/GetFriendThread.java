/*
 * Builds a paged request for friend-circle posts, twenty per page and ordered by post date,
 * deriving both friendtype and posttype from one PostType.
 */
package com.talmevan.medicineforum.net.function;

import com.talmevan.medicineforum.entity.PostType;
import com.talmevan.medicineforum.net.Interaction;
import com.talmevan.medicineforum.net.RequestInfo;

/*
获取朋友圈的帖子
 */
public class GetFriendThread extends RequestInfo {
    private String uid;
    private PostType postType;
    private int offset;

    public GetFriendThread(String uid, PostType postType, int page, String suffix, Interaction interaction) {
        super(suffix, interaction);
        this.uid = uid;
        this.postType = postType;
        // This 20 must stay equal to the limit sent in addParams, or pages overlap or skip posts;
        // page 1 gives offset 20.
        offset = page * 20;
    }

    @Override
    protected void addParams() {
        requestParams.addQueryStringParameter("uid", uid);
        requestParams.addQueryStringParameter("friendtype", getFriendPostByPostType(postType));//1朋友圈 2听大家说 3会诊 null朋友圈和听大家说的自己帖子
        requestParams.addQueryStringParameter("posttype", String.valueOf(postType.getValue()));
        requestParams.addQueryStringParameter("offset", String.valueOf(offset));
        requestParams.addQueryStringParameter("orderby", "postdate");
        requestParams.addQueryStringParameter("limit", 20 + "");
    }

    /**
     * ESSENCE and NUGGETS give 3, PRAISE gives 1 and REWARD gives 2; any other constant leaves
     * null, which is then passed as friendtype, and a null postType throws NullPointerException at
     * the switch.
     */
    private String getFriendPostByPostType(PostType postType) {
        String value=null;
        switch (postType){
            case ESSENCE:value="3";break;
            case NUGGETS:value="3";break;
            case PRAISE:value="1";break;
            case REWARD:value="2";break;
        }
        return value;
    }
}
