package com.talmevan.medicineforum.entity;

import android.text.TextUtils;

/**
 * 省份/城市/区 实体类
 */
public class ECity extends BaseEntity {
    public String id;
    public String name;
    public String parentCode;

    public ECity() {
    }

    /**
     * 构造省份
     *
     * @param id
     * @param name
     */
    public ECity(String id, String name) {
        // Province form: parentCode stays null.
        this(id, name, null);
    }

    /**
     * 构造城市
     *
     * @param id
     * @param name
     * @param PCode province code
     */
    public ECity(String id, String name, String PCode) {
        this.id = id;
        this.name = name;
        this.parentCode = PCode;
    }

    /**
     * 构造区
     *
     * @param id
     * @param name
     * @param PCode city Code
     * @param POCode province Code
     */
    public ECity(String id, String name, String PCode, String POCode) {
        // POCode is accepted but never stored, so a district keeps only its city code.
        this.id = id;
        this.name = name;
        this.parentCode = PCode;
    }

    @Override
    public int hashCode() {
        // Hash covers id, name and parentCode together; a null parentCode still counts.
        return BeanTools.createHashcode(id, name, parentCode);
    }

    @Override
    public boolean equals(Object o) {
        if (o != null && o instanceof ECity) {
            ECity e = (ECity) o;
            // Equal when id, name and parentCode are all equal, the fields the hash covers.
            return TextUtils.equals(id, e.id) && TextUtils.equals(name, e.name)
                    && TextUtils.equals(parentCode, e.parentCode);
        }
        return false;
    }
}
