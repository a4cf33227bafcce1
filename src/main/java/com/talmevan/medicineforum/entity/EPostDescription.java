/*
 * Summary of one post for list display: author and forum details, counters, creation time, and the
 * page figures of the request. It also holds the icons picked for it and a SparseArray that can
 * hold more EPostDescription entries, stored by floor.
 */
package com.talmevan.medicineforum.entity;

import android.util.SparseArray;

/**
 * 帖子的介绍
 */
public class EPostDescription extends BaseEntity {


    public String author;
    /**
     * Numeric ids and counters of the post.
     */
    public int tId, forumId, browseNum, messageNum, supportNum;
    /**
     * digest and cost are strings here; EPostDetail redeclares both as ints.
     */
    public String digest, special, userId, nickName, postTitle, postDescription, forumName, cost, costED;
    public long createTime;
    public String memberLevel;
    public int memberLevelID;
    public String groupLevel;
    public String headPicUrl;
    public String hospital;
    /**
     * Certification is a boolean here, while EUserInfo keeps it as an int.
     */
    public boolean certificated;
    public String iconDate;

    /**
     * 当前请求的是第几页
     */
    public int currentPage;
    /**
     * 每页的条数
     */
    public int perPageNum;
    /**
     * 当前请求的页数的总条数
     */
    public int itemCount;

    /**
     * 存放的是筛选出来的图标
     */
    public int[] iconFlag;

    /**
     * 帖子的状态
     */
    public PostType postType;

    /**
     * 通过楼层存放的
     */
    public SparseArray<EPostDescription> postDescriptionSparseArray;
}
