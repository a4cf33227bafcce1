/*
 * One page of message sessions. Each EChatMessage summarises a session, with both parties, their
 * avatars, unread and total message counts, and a nested LastMessage for its newest message.
 */
package com.talmevan.medicineforum.entity;

import java.util.ArrayList;
import java.util.List;

public class EChatMessageList extends BaseEntity {

    public int count;
    public int currentPage;
    public int limit;

    /**
     * Starts empty rather than null, so a response without sessions still gives a list.
     */
    public List<EChatMessage> messageList = new ArrayList<>();

    public static class EChatMessage extends BaseEntity {
        public String sessionId;
        public long lastTime;
        public String userId;
        public String toUserId;
        public String userName;
        public String toUserName;
        /**
         * Session counters: unread messages and the total number of messages.
         */
        public int unreadCount;
        public int messageCount;
        public String headImg;
        public LastMessage lastMessage;

        public String toHeadImg;
        public String iconDate;
        public String toIconDate;
    }

    /**
     * Sender, recipient, content and avatar of a session's latest message.
     */
    public static class LastMessage extends BaseEntity {

        public String fromUserId;
        public String fromUserName;
        public String toUserId;
        public String toUserName;
        public String content;
        public String headImg;
    }
}
