/*
 * Settings row for one post action: share, delete, buy top, favourite or essence. Its eventId is
 * derived from the title by setTitle.
 */
package com.talmevan.medicineforum.entity;

/**
 * 置顶设置/分享设置/加精设置/删除设置/收藏设置实体
 */
public class EPop extends BaseEntity {
    /**
     * Event codes that setTitle assigns from the title.
     */
    public static final int EVENT_ID_SHARE = 277;
    public static final int EVENT_ID_DEL = 278;
    public static final int EVENT_ID_TOP = 279;

    public static final int EVENT_ID_FAV = 280;
    public static final int EVENT_ID_ESSENCE = 281;

    public int id, eventId, day, cast;
    public String title;

    /**
     * A null title throws NullPointerException at the first equals call.
     */
    public void setTitle(String title) {
        this.title = title;
        // Exact comparisons against four titles; e.g. 删除帖子 sets 278, and any other title falls
        // through to EVENT_ID_ESSENCE.
        if (title.equals("分享帖子")) eventId = EVENT_ID_SHARE;
        else if (title.equals("删除帖子")) eventId = EVENT_ID_DEL;
        else if (title.equals("购买置顶")) eventId = EVENT_ID_TOP;
        else if (title.equals("收藏帖子")) eventId = EVENT_ID_FAV;
        else eventId = EVENT_ID_ESSENCE;
    }
}
