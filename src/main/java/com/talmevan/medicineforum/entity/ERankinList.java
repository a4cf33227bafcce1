/*
 * One page of ranking entries. Each ERankin holds a user's details and the RankinType of its
 * board, and the enum names the user level, popularity, fans and new-user boards.
 */
package com.talmevan.medicineforum.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 排行榜实体
 */
public class ERankinList extends BaseEntity {

    /**
     * 当前请求的是第几页
     */
    public int currentPage;
    /**
     * 每页的条数
     */
    public int limitItem;
    /**
     * 当前请求的页数的总条数
     */
    public int countPage;

    public List<ERankin> list = new ArrayList<>();

    public static class ERankin {
        /**
         * All these user details, fans and popularity included, are strings.
         */
        public String nickName, headPic, realName, userName, popularity, city, province, memberLevel, hospitalName, typeInfo, fans;
        public int userId;
        public boolean certificated;
        public RankinType rankinType;
    }

    /**
     * PopularityRankin starts in uppercase while the other values start in lowercase, so any
     * lookup by name must match that case.
     */
    public enum RankinType {
        /**
         * 用户等级
         */
        userLevel,
        /**
         * 人气榜
         */
        PopularityRankin,
        /**
         * 粉丝榜
         */
        fansRankin,
        /**
         * 新近用户榜
         */
        newUser
    }
}
