/*
 * One page of coin records. Each EUserCredit gives the amount changed, the total after the change,
 * its type, time and description, and the source user.
 */
package com.talmevan.medicineforum.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户金币记录实体
 */
public class EUserCreditList extends BaseEntity {

    public int count, currentPage, limit;
    /**
     * Starts empty rather than null.
     */
    public List<EUserCredit> creditList = new ArrayList<>();

    public static class EUserCredit extends BaseEntity {
        public int cid;
        /**
         * 操作日期(时间戳)
         */
        public long createdTime;
        /**
         * 交易内容
         */
        public String cType;

        /**
         * 交易金额
         */
        public int credit;
        /**
         * 积分变化后的总积分
         */
        public int creditNow;
        /**
         * 交易来源
         */
        public String fromUserName;

        /**
         * Numeric thread and source-user ids, unlike the string fromUserName.
         */
        public int tid, fromUid;

        public String description, content;
    }

}
