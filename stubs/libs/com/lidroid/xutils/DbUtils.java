/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), which no package registry serves:
 * DbUtils stores entity objects in Android's SQLite by reflection over their simple fields.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Stores entities in one SQLite database.
 * <ul>
 * <li>Table: the {@link Table} name, else the class name with '.' turned into '_'. It is
 * created when first used.</li>
 * <li>Columns: every non-static, non-transient field of the class and its superclasses whose
 * type is String, int, long or boolean (the types the stored entities have); other fields are
 * not stored.</li>
 * <li>Key: the {@link Id} field, else a field named {@code id}. An int/long key of 0 is assigned
 * by the database on {@link #save} and written back into the entity.</li>
 * </ul>
 * Entities are read back through their no-argument constructor. All values are bound as SQL
 * parameters. The database opens at the first operation, under the
 * name the DaoConfig has then.
 */
public class DbUtils {

    private final Context context;
    private final DaoConfig daoConfig = new DaoConfig();
    private SQLiteDatabase database;

    /** Settings of the database; read when it is opened. */
    public static class DaoConfig {
        private String dbName = "xUtils.db";

        public void setDbName(String dbName) {
            this.dbName = dbName;
        }
    }

    private DbUtils(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static DbUtils create(Context context) {
        // This stub returns a new instance with its own connection on every call. xUtils instead
        // hands out one shared instance per database name.
        return new DbUtils(context);
    }

    public DaoConfig getDaoConfig() {
        return daoConfig;
    }

    /** Inserts the entity as a new row. */
    public synchronized void save(Object entity) throws DbException {
        TableInfo table = TableInfo.of(entity.getClass());
        try {
            SQLiteDatabase db = openTable(table);
            List<Field> columns = new ArrayList<Field>();
            for (Field field : table.columns) {
                if (field != table.key || !table.isAutoKeyUnset(entity)) {
                    columns.add(field);
                }
            }
            StringBuilder names = new StringBuilder();
            StringBuilder marks = new StringBuilder();
            for (Field field : columns) {
                if (names.length() > 0) {
                    names.append(',');
                    marks.append(',');
                }
                names.append(quote(field.getName()));
                marks.append('?');
            }
            String sql = "INSERT INTO " + quote(table.name) + " (" + names + ") VALUES (" + marks + ")";
            SQLiteStatement statement = db.compileStatement(sql);
            try {
                for (int i = 0; i < columns.size(); i++) {
                    bind(statement, i + 1, columns.get(i).get(entity));
                }
                long rowId = statement.executeInsert();
                if (rowId == -1) {
                    throw new DbException("insert into " + table.name + " failed");
                }
                // This stub writes the database-assigned key back into the entity on every save.
                // In xUtils only saveBindingId does that, and save leaves the entity unchanged.
                if (table.isAutoKeyUnset(entity)) {
                    table.setKey(entity, rowId);
                }
            } finally {
                statement.close();
            }
        } catch (SQLException | IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    /** Deletes the row with the entity's key. */
    public synchronized void delete(Object entity) throws DbException {
        TableInfo table = TableInfo.of(entity.getClass());
        Object key = table.keyValue(entity);
        try {
            SQLiteDatabase db = openTable(table);
            execute(db, "DELETE FROM " + quote(table.name) + " WHERE " + quote(table.key.getName()) + "=?", key);
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    /** Writes every stored field of the entity into the row with its key. */
    public synchronized void update(Object entity) throws DbException {
        TableInfo table = TableInfo.of(entity.getClass());
        Object key = table.keyValue(entity);
        try {
            SQLiteDatabase db = openTable(table);
            StringBuilder sql = new StringBuilder("UPDATE ").append(quote(table.name)).append(" SET ");
            List<Object> args = new ArrayList<Object>();
            for (Field field : table.columns) {
                if (field == table.key) {
                    continue;
                }
                if (!args.isEmpty()) {
                    sql.append(',');
                }
                sql.append(quote(field.getName())).append("=?");
                args.add(field.get(entity));
            }
            sql.append(" WHERE ").append(quote(table.key.getName())).append("=?");
            args.add(key);
            execute(db, sql.toString(), args.toArray());
        } catch (SQLException | IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    /** The first stored entity of the type, or null when there is none. */
    public synchronized <T> T findFirst(Class<T> entityType) throws DbException {
        List<T> list = query(entityType, null, " LIMIT 1");
        return list.isEmpty() ? null : list.get(0);
    }

    /** The stored entities the selector matches; an empty list when none. */
    @SuppressWarnings("unchecked")
    public synchronized <T> List<T> findAll(Selector selector) throws DbException {
        return query((Class<T>) selector.getEntityType(), selector.getWhereBuilder(), "");
    }

    /** Deletes every row of the type's table. */
    public synchronized void deleteAll(Class<?> entityType) throws DbException {
        TableInfo table = TableInfo.of(entityType);
        try {
            openTable(table).execSQL("DELETE FROM " + quote(table.name));
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    /** Drops the type's table; it is created again when next used. */
    public synchronized void dropTable(Class<?> entityType) throws DbException {
        TableInfo table = TableInfo.of(entityType);
        try {
            open().execSQL("DROP TABLE IF EXISTS " + quote(table.name));
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    private <T> List<T> query(Class<T> entityType, WhereBuilder where, String tail) throws DbException {
        TableInfo table = TableInfo.of(entityType);
        List<T> result = new ArrayList<T>();
        try {
            SQLiteDatabase db = openTable(table);
            String sql = "SELECT * FROM " + quote(table.name);
            String[] args = null;
            if (where != null && where.toSql().length() > 0) {
                sql += " WHERE " + where.toSql();
                args = where.getArgs();
            }
            Cursor cursor = db.rawQuery(sql + tail, args);
            try {
                Constructor<T> constructor = null;
                while (cursor.moveToNext()) {
                    if (constructor == null) {
                        constructor = entityType.getDeclaredConstructor();
                        constructor.setAccessible(true);
                    }
                    T entity = constructor.newInstance();
                    for (Field field : table.columns) {
                        int index = cursor.getColumnIndex(field.getName());
                        if (index >= 0) {
                            readColumn(cursor, index, field, entity);
                        }
                    }
                    result.add(entity);
                }
            } finally {
                cursor.close();
            }
        } catch (SQLException | ReflectiveOperationException e) {
            throw new DbException(e);
        }
        return result;
    }

    private SQLiteDatabase open() {
        if (database == null) {
            database = new SQLiteOpenHelper(context, daoConfig.dbName, null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    // tables are created when first used
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            }.getWritableDatabase();
        }
        return database;
    }

    /** Opens the database and creates the table if it does not exist yet. */
    private SQLiteDatabase openTable(TableInfo table) {
        SQLiteDatabase db = open();
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(table.name)).append(" (");
        boolean first = true;
        for (Field field : table.columns) {
            if (!first) {
                sql.append(", ");
            }
            first = false;
            sql.append(quote(field.getName())).append(' ').append(sqlType(field.getType()));
            if (field == table.key) {
                sql.append(table.autoKey ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
            }
        }
        db.execSQL(sql.append(')').toString());
        return db;
    }

    private static void execute(SQLiteDatabase db, String sql, Object... args) {
        SQLiteStatement statement = db.compileStatement(sql);
        try {
            for (int i = 0; i < args.length; i++) {
                bind(statement, i + 1, args[i]);
            }
            statement.executeUpdateDelete();
        } finally {
            statement.close();
        }
    }

    private static void bind(SQLiteStatement statement, int index, Object value) {
        if (value == null) {
            statement.bindNull(index);
        } else if (value instanceof Boolean) {
            statement.bindLong(index, ((Boolean) value) ? 1 : 0);
        } else if (value instanceof Number) {
            statement.bindLong(index, ((Number) value).longValue());
        } else {
            statement.bindString(index, value.toString());
        }
    }

    private static void readColumn(Cursor cursor, int index, Field field, Object entity)
            throws IllegalAccessException {
        Class<?> type = field.getType();
        if (type == String.class) {
            field.set(entity, cursor.getString(index));
        } else if (type == int.class) {
            field.setInt(entity, cursor.getInt(index));
        } else if (type == long.class) {
            field.setLong(entity, cursor.getLong(index));
        } else if (type == boolean.class) {
            field.setBoolean(entity, cursor.getInt(index) != 0);
        }
    }

    private static String sqlType(Class<?> type) {
        return type == String.class ? "TEXT" : "INTEGER";
    }

    private static boolean isStorable(Class<?> type) {
        return type == String.class || type == int.class || type == long.class || type == boolean.class;
    }

    private static String quote(String name) {
        return '"' + name.replace("\"", "\"\"") + '"';
    }

    /** Table name, stored fields and key of one entity class. */
    private static final class TableInfo {
        final String name;
        final List<Field> columns = new ArrayList<Field>();
        Field key;
        boolean autoKey;

        private TableInfo(Class<?> type) {
            Table table = type.getAnnotation(Table.class);
            name = table != null && table.name().length() > 0 ? table.name() : type.getName().replace('.', '_');
            Field namedId = null;
            for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    // Fields of other types are skipped here. xUtils also stores types such as
                    // double, float and Date through its column converters.
                    if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
                            || !isStorable(field.getType())) {
                        continue;
                    }
                    field.setAccessible(true);
                    columns.add(field);
                    if (key == null && field.isAnnotationPresent(Id.class)) {
                        key = field;
                    } else if (namedId == null && field.getName().equals("id")) {
                        namedId = field;
                    }
                }
            }
            if (key == null) {
                key = namedId;
            }
            if (key != null) {
                Class<?> keyType = key.getType();
                autoKey = keyType == int.class || keyType == long.class;
            }
        }

        static TableInfo of(Class<?> type) {
            return new TableInfo(type);
        }

        /** Whether the key is one the database assigns and the entity does not hold one yet. */
        boolean isAutoKeyUnset(Object entity) throws IllegalAccessException {
            if (!autoKey) {
                return false;
            }
            return key.getLong(entity) == 0;
        }

        void setKey(Object entity, long rowId) throws IllegalAccessException {
            if (key.getType() == int.class) {
                key.setInt(entity, (int) rowId);
            } else {
                key.setLong(entity, rowId);
            }
        }

        /** The entity's key value; an entity without a key cannot be addressed. */
        Object keyValue(Object entity) throws DbException {
            if (key == null) {
                throw new DbException(name + " has no id field");
            }
            try {
                Object value = key.get(entity);
                if (value == null) {
                    throw new DbException(name + ": id is null");
                }
                return value;
            } catch (IllegalAccessException e) {
                throw new DbException(e);
            }
        }
    }
}
