/*
 * One page of a chat list response: a total count, the current page and page size, plus EChat
 * entries. The list starts empty rather than null.
 */
package com.talmevan.medicineforum.entity;

import java.util.ArrayList;
import java.util.List;

public class EChatList extends BaseEntity {

    public int count;
    public int currentPage;
    public int limit;
    public List<EChat> chatList = new ArrayList<>();

    /**
     * One chat entry between a sender and a recipient, with ids, avatars, title, content, post
     * time and a read flag.
     */
    public static class EChat extends BaseEntity {

        public String fid;
        public String title;
        public String userId;
        public String userName;
        public String headImg;
        public String toHeadImg;
        public String toUserName;
        public String toUserId;

        public String sessionId;
        public String messageId;
        /**
         * Post time held as a long number.
         */
        public long postDate;
        public String content;
        public boolean isRead;
    }
}
