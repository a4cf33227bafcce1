/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), which no package registry serves:
 * builds a parameterised WHERE clause for DbUtils queries.
 */
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A WHERE clause of conditions joined by AND. Values are bound as parameters, never written into
 * the SQL; a null value compared with "=" or "!=" becomes IS NULL / IS NOT NULL, and with any
 * other operator matches nothing.
 */
public class WhereBuilder {

    /**
     * IN and BETWEEN throw here, though xUtils accepts them; this stub also lacks or() and expr().
     */
    private static final List<String> OPERATORS = Arrays.asList(
            "=", "==", "!=", "<>", "<", "<=", ">", ">=", "LIKE", "NOT LIKE");

    private final StringBuilder sql = new StringBuilder();
    private final List<String> args = new ArrayList<String>();

    private WhereBuilder() {
    }

    /** Starts a clause with the condition {@code columnName op value}. */
    public static WhereBuilder b(String columnName, String op, Object value) {
        WhereBuilder builder = new WhereBuilder();
        builder.append(columnName, op, value);
        return builder;
    }

    /** Adds the condition {@code columnName op value} joined with AND. */
    public WhereBuilder and(String columnName, String op, Object value) {
        append(columnName, op, value);
        return this;
    }

    /** The clause with a '?' in place of each value. */
    public String toSql() {
        return sql.toString();
    }

    /** The values, in the order of their '?'. */
    public String[] getArgs() {
        return args.toArray(new String[args.size()]);
    }

    private void append(String columnName, String op, Object value) {
        String operator = op.trim().toUpperCase();
        if (!OPERATORS.contains(operator)) {
            throw new IllegalArgumentException("unsupported operator: " + op);
        }
        if (sql.length() > 0) {
            sql.append(" AND ");
        }
        if (!columnName.matches("[A-Za-z_][A-Za-z0-9_]*")) {
            throw new IllegalArgumentException("invalid column name: " + columnName);
        }
        // Bare name: a column the table lacks is then an SQL error, not a quoted string literal.
        sql.append(columnName);
        if (value == null && (operator.equals("=") || operator.equals("=="))) {
            sql.append(" IS NULL");
        } else if (value == null && (operator.equals("!=") || operator.equals("<>"))) {
            sql.append(" IS NOT NULL");
        } else if (value == null) {
            sql.append(' ').append(operator).append(" NULL");
        } else {
            sql.append(' ').append(operator).append(" ?");
            args.add(toArg(value));
        }
    }

    /** Booleans are stored as 1/0, so they are compared as such. */
    private static String toArg(Object value) {
        if (value instanceof Boolean) {
            return ((Boolean) value) ? "1" : "0";
        }
        return String.valueOf(value);
    }
}
