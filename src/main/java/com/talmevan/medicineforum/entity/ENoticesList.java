/*
 * One page of notices. Each ENotices entry holds its type, content, time and read state, plus the
 * sender and the post and floor it refers to.
 */
package com.talmevan.medicineforum.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息通知列表实体
 */
public class ENoticesList extends BaseEntity {

    public int count, page, perPage;
    /**
     * Starts empty rather than null.
     */
    public List<ENotices> noticesList = new ArrayList<>();

    public static class ENotices extends BaseEntity {

        public String nid,typeName;
        public String content;
        public long createTime;
        /**
         * Read state is held as an int, not a boolean.
         */
        public int isRead;

        /**
         * All sender and post references are kept as strings.
         */
        public String formUserName, formUid, likeContent, replyContent, rewardTitle, rewardContent, tId, pId, floor;
    }
}
