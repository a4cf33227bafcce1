/*
 * Saved form input for a new post, keyed by id, with special defaulting to good.
 */
package com.talmevan.medicineforum.entity;

import com.lidroid.xutils.db.annotation.Id;

/**
 * 保存发帖子时填写的内容
 */
public class SendPostThreadParam {
    @Id
    public int id;
    public String content;
    /**
     * 最低是10
     */
    public int goldCount;
    /**
     * 专区
     */
    public String fid, subject, special = "good", uid;
}
