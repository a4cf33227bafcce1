/*
 * Forum node stored in the xUtils table EAllForum with forumID as its key. It links up to a parent
 * forum and down to child forums held in a SparseArray. getAllTitle reads both to build a title
 * list with the parent name first, then one name per child.
 */
package com.talmevan.medicineforum.entity;

import android.util.SparseArray;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 所有论坛
 */
@Table(name = "EAllForum")
public class EAllForum extends BaseEntity {
    /**
     * 论坛ID
     */
    @Id
    public int forumID;

    /**
     * 论坛等级
     */
    public int count;
    /**
     * 论坛名
     */
    public String forumName;
    /**
     * 论坛类型
     */
    public String type;
    /**
     * 父论坛
     */
    public EAllForum parentForum;
    /**
     * 子论坛
     */
    public SparseArray<EAllForum> childForum;

    /**
     * Prints the parent and child forums through their own toString output.
     */
    @Override
    public String toString() {
        return "EAllForum{" +
                "forumID=" + forumID +
                ", count=" + count +
                ", forumName='" + forumName + '\'' +
                ", type='" + type + '\'' +
                ", parentForum=" + parentForum +
                ", childForum=" + childForum +
                '}';
    }

    /**
     * 得到所有的标题
     */
    public String[] getAllTitle() {
        String[] titles = null;
        // A null childForum is treated as zero children.
        int length = childForum != null ? childForum.size() : 0;
        if (childForum != null && length > 0) {
            // One extra slot at the front for the parent name; three children give an array of
            // four.
            titles = new String[length + 1];
            // Without a parent the array is still returned, but every slot stays null.
            if (parentForum != null) {
                for (int i = 0; i < titles.length; i++) {
                    if (i == 0) {
                        titles[i] = parentForum.forumName;
                    } else {
                        // Children are looked up by key i - 1, so they must be stored under keys 0
                        // through size - 1 for each slot to be filled.
                        titles[i] = childForum.get(i - 1).forumName;
                    }
                }
            }
        }
        // Null when childForum is null or empty.
        return titles;

    }
}
