/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), which no package registry serves:
 * a query over one entity class for DbUtils.findAll.
 */
package com.lidroid.xutils.db.sqlite;

/**
 * Selects the stored entities of one class, optionally filtered by a WhereBuilder.
 */
public class Selector {

    private final Class<?> entityType;
    private WhereBuilder whereBuilder;

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    /**
     * This stub has no orderBy, limit or offset, unlike xUtils.
     */
    public Selector where(WhereBuilder whereBuilder) {
        this.whereBuilder = whereBuilder;
        return this;
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    /** The filter, or null when every row is selected. */
    public WhereBuilder getWhereBuilder() {
        return whereBuilder;
    }
}
