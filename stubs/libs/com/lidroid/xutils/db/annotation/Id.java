/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), which no package registry serves:
 * marks the key field of an entity stored by DbUtils.
 */
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The primary key field. Without it a field named {@code id} is the key. An int or long key
 * holding 0 is assigned by the database when the entity is saved.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Id {
}
