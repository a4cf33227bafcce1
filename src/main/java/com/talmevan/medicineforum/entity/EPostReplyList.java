/*
 * One page of replies to a post, with page number, page size and total count. Each EPostReply is
 * one floor, holding its content, author details, time, counters and flags.
 */
package com.talmevan.medicineforum.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 帖子的回复列表
 */
public class EPostReplyList extends BaseEntity {

    /**
     * 当前请求是第几页
     */
    public int currentPage;
    /**
     * 当前页请求条数
     */
    public int limit;
    /**
     * 当前请求列表的总条数
     */
    public int itemCount;

    /**
     * Starts empty rather than null.
     */
    public List<EPostReply> list = new ArrayList<>();

    public static class EPostReply extends BaseEntity {

        /**
         * 内容
         */
        public String content, subject;
        /**
         * 发表时间
         */
        public long createTime;
        /**
         * 总共有几条回复
         */
        public String replyCount;
        /**
         * 当前是多少楼
         */
        public String floor;

        /**
         * supportNum is kept as a string, unlike the int ids next to it.
         */
        public String title, supportNum;
        public int authorId, pId, cost;
        /**
         * Reply flags; each is false until set.
         */
        public boolean isPay, isLike, isCertificated, isNoneContent;
        public String headImgURL;
        public String author;

        /**
         * 获取到的为日期
         */
        public  String iconDate = "";

        /**
         * Author details shown beside the reply.
         */
        public String hospital;
        public String memberLevel;
        public  int memberLevelID;

    }


}
