/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), which no package registry serves:
 * the checked exception thrown by the DbUtils operations.
 */
package com.lidroid.xutils.exception;

/**
 * A DbUtils operation failed (SQL error, entity that cannot be stored or built).
 */
public class DbException extends Exception {

    public DbException(String message) {
        super(message);
    }

    public DbException(Throwable cause) {
        super(cause);
    }
}
