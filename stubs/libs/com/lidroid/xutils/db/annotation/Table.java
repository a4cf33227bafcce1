/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), which no package registry serves:
 * names the SQLite table DbUtils stores an entity class in.
 */
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Table name of an entity; without it DbUtils uses the class name with '.' turned into '_'.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Table {
    /**
     * Only name exists here; xUtils's Table also has execAfterTableCreated.
     */
    String name() default "";
}
