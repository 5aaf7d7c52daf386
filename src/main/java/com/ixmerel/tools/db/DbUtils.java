/*
 * Stores plain objects in SQLite by reflection. create hands out one open instance per database
 * name. Each entity class gets a table named from its full class name. Its columns are its own and
 * inherited instance fields of supported types. Writes compile SQL with quoted names and bind the
 * values as parameters. Reads rebuild objects through a no-argument constructor. saveOrUpdate and
 * update create the table on demand. findAll, delete and deleteAll first check that it exists; if
 * not, they return null or do nothing.
 */
package com.ixmerel.tools.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.ixmerel.tools.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 实体存取：一个类一张表，字段名即列名（加引号），名为 id 的字段是主键
 * （int/long 自增，String 由调用者给出）。只存 String、数字和 boolean 字段
 */
public class DbUtils {
    /**
     * Cache keyed by database name. Only the synchronized create reads or writes it.
     */
    private static final Map<String, DbUtils> INSTANCES = new HashMap<>();
    /**
     * Opened once in the constructor; every query and statement of this instance runs on it.
     */
    private final SQLiteDatabase db;

    /**
     * Called when the stored version is lower than dbVersion, inside the helper's upgrade
     * transaction, so the caller can alter or drop tables.
     */
    public interface DbUpgradeListener {
        void onUpgrade(DbUtils db, int oldVersion, int newVersion);
    }

    private DbUtils(Context context, String dbName, int dbVersion, final DbUpgradeListener listener) {
        // getWritableDatabase opens or creates the file and runs onCreate or onUpgrade before it
        // returns. The upgrade listener therefore runs during construction, before create returns.
        db = new SQLiteOpenHelper(context.getApplicationContext(), dbName, null, dbVersion) {
            // Nothing is created up front; tables appear lazily through createTableIfNotExist.
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // Without a listener, an upgrade only records the new version and leaves existing
                // tables as they are.
                if (listener != null) {
                    listener.onUpgrade(DbUtils.this, oldVersion, newVersion);
                }
            }
        }.getWritableDatabase();
    }

    /**
     * 每个库文件一个实例
     */
    public static synchronized DbUtils create(Context context, String dbName, int dbVersion, DbUpgradeListener listener) {
        DbUtils dbUtils = INSTANCES.get(dbName);
        // A cached instance is replaced when its database is closed or its path differs from the
        // one the context gives for this name. A cached instance ignores the dbVersion and
        // listener passed in this call.
        if (dbUtils == null || !dbUtils.db.isOpen() || !context.getDatabasePath(dbName).getPath().equals(dbUtils.db.getPath())) {
            dbUtils = new DbUtils(context, dbName, dbVersion, listener);
            INSTANCES.put(dbName, dbUtils);
        }
        return dbUtils;
    }

    /**
     * Looks the derived name up in sqlite_master. moveToFirst is false on an empty cursor, so any
     * matching row gives true.
     */
    public boolean tableIsExist(Class<?> entityType) throws DbException {
        Cursor c = db.rawQuery("SELECT 1 FROM sqlite_master WHERE type = 'table' AND name = ?",
                new String[]{table(entityType)});
        try {
            return c.moveToFirst();
        } finally {
            c.close();
        }
    }

    /**
     * For example, a class with String id and int age gives ("id" TEXT PRIMARY KEY, "age"
     * INTEGER). A numeric id adds AUTOINCREMENT. An existing table is left as it is, so fields
     * added later get no column.
     */
    public void createTableIfNotExist(Class<?> entityType) throws DbException {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"" + table(entityType) + "\" (");
        String sep = "";
        for (Field f : columns(entityType)) {
            sql.append(sep).append('"').append(f.getName()).append("\" ").append(sqlType(f.getType()));
            // idField throws DbException for a class without an id field, so such a class never
            // gets a table.
            if (f.equals(idField(entityType))) {
                sql.append(autoId(f) ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
            }
            sep = ", ";
        }
        exec(sql.append(')').toString(), new Object[0]);
    }

    /**
     * 表不存在时返回 null
     */
    public <T> List<T> findAll(Class<T> entityType) throws DbException {
        // An existing empty table gives an empty list, so null means only that the table is
        // missing.
        if (!tableIsExist(entityType)) {
            return null;
        }
        List<T> list = new ArrayList<>();
        Cursor c = db.rawQuery("SELECT * FROM \"" + table(entityType) + "\"", null);
        try {
            while (c.moveToNext()) {
                // A missing or inaccessible no-argument constructor surfaces as DbException.
                T entity = entityType.getDeclaredConstructor().newInstance();
                for (Field f : columns(entityType)) {
                    int i = c.getColumnIndex(f.getName());
                    // Columns are matched by field name. A field with no column or a NULL cell
                    // keeps the constructor's value; for example, an int stays 0.
                    if (i >= 0 && !c.isNull(i)) {
                        f.set(entity, read(c, i, f.getType()));
                    }
                }
                list.add(entity);
            }
        } catch (ReflectiveOperationException e) {
            throw new DbException(e);
        } finally {
            c.close();
        }
        return list;
    }

    /**
     * 自增主键为 0 时插入并回填 id，否则按主键插入或替换
     */
    public void saveOrUpdate(Object entity) throws DbException {
        // A null entity throws NullPointerException here, not DbException.
        Class<?> type = entity.getClass();
        createTableIfNotExist(type);
        Field id = idField(type);
        try {
            List<Field> fields = columns(type);
            // Only a numeric id equal to 0 counts as new. A null Integer or Long id fails in the
            // cast, and the catch turns that into DbException.
            if (autoId(id) && ((Number) id.get(entity)).longValue() == 0) {
                // columns builds a fresh list, so dropping the id here leaves the column out of
                // the INSERT and SQLite assigns the key.
                fields.remove(id);
                long rowId = statement("INSERT", type, fields, entity, null).executeInsert();
                // executeInsert returns the rowid, which for INTEGER PRIMARY KEY is the id. For
                // example, rowid 42 is stored as Integer 42 for int and Integer fields, and as
                // Long 42 otherwise.
                id.set(entity, id.getType() == int.class || id.getType() == Integer.class ? (Object) (int) rowId : (Object) rowId);
            } else {
                // Every column is written. A row with the same key is deleted and replaced;
                // otherwise a new row is added.
                statement("INSERT OR REPLACE", type, fields, entity, null).executeInsert();
            }
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    /**
     * list 为 null 时什么也不做
     */
    public void saveOrUpdateAll(List<?> entities) throws DbException {
        if (entities == null) {
            return;
        }
        // One transaction covers all entities. If one throws, setTransactionSuccessful is skipped
        // and endTransaction rolls back every row and table written in this call.
        db.beginTransaction();
        try {
            for (Object entity : entities) {
                saveOrUpdate(entity);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 只写给出的列
     */
    public void update(Object entity, String... updateColumnNames) throws DbException {
        Class<?> type = entity.getClass();
        createTableIfNotExist(type);
        try {
            List<Field> fields = new ArrayList<>();
            for (Field f : columns(type)) {
                // Names match field names exactly and unknown names are ignored. Giving none
                // leaves SET empty, so compiling fails and surfaces as DbException.
                if (Arrays.asList(updateColumnNames).contains(f.getName())) {
                    fields.add(f);
                }
            }
            // The row is chosen by the id's current value. If no row has it, nothing changes and
            // no error is raised.
            statement("UPDATE", type, fields, entity, idField(type)).executeUpdateDelete();
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    /**
     * INSERT ... (列) VALUES (?...)，或 UPDATE ... SET 列 = ? ... WHERE id = ?；列名加引号，值作参数
     */
    private SQLiteStatement statement(String verb, Class<?> type, List<Field> fields, Object entity, Field where)
            throws IllegalAccessException {
        StringBuilder names = new StringBuilder(), marks = new StringBuilder();
        for (Field f : fields) {
            String sep = names.length() == 0 ? "" : ", ";
            // For fields name and age this gives "name", "age" for INSERT, or "name" = ?, "age" =
            // ? for UPDATE. marks grows in step, so both lists have the same count.
            names.append(sep).append('"').append(f.getName()).append('"').append(where != null ? " = ?" : "");
            marks.append(sep).append('?');
        }
        // When where is set, verb is ignored and an UPDATE is built.
        String sql = where != null
                ? "UPDATE \"" + table(type) + "\" SET " + names + " WHERE \"" + where.getName() + "\" = ?"
                : verb + " INTO \"" + table(type) + "\" (" + names + ") VALUES (" + marks + ")";
        SQLiteStatement st = db.compileStatement(sql);
        // Placeholders are numbered from 1 in field order, and the key takes the next number. For
        // example, two fields bind 1 and 2, and the id binds 3.
        int i = 1;
        for (Field f : fields) {
            bind(st, i++, f.get(entity));
        }
        if (where != null) {
            bind(st, i, where.get(entity));
        }
        return st;
    }

    /**
     * Maps values to SQLite storage: booleans as 1 or 0, float and double as REAL, other numbers
     * as integers, and anything else as its String.valueOf text.
     */
    private static void bind(SQLiteStatement st, int i, Object v) {
        if (v == null) {
            st.bindNull(i);
        } else if (v instanceof Boolean) {
            st.bindLong(i, (Boolean) v ? 1 : 0);
        } else if (v instanceof Float || v instanceof Double) {
            st.bindDouble(i, ((Number) v).doubleValue());
        } else if (v instanceof Number) {
            st.bindLong(i, ((Number) v).longValue());
        } else {
            st.bindString(i, String.valueOf(v));
        }
    }

    public void delete(Object entity) throws DbException {
        Class<?> type = entity.getClass();
        // A missing table means there is no row to remove.
        if (!tableIsExist(type)) {
            return;
        }
        try {
            Field id = idField(type);
            // Deletes by the id's current value. An auto id still at 0 matches nothing
            // saveOrUpdate wrote, since that path lets SQLite choose the key.
            exec("DELETE FROM \"" + table(type) + "\" WHERE \"" + id.getName() + "\" = ?", new Object[]{id.get(entity)});
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    public void deleteAll(Class<?> entityType) throws DbException {
        if (tableIsExist(entityType)) {
            exec("DELETE FROM \"" + table(entityType) + "\"", new Object[0]);
        }
    }

    /**
     * Turns any execSQL failure into DbException, so callers handle one checked type.
     */
    private void exec(String sql, Object[] args) throws DbException {
        try {
            db.execSQL(sql, args);
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    /**
     * For example, a.b.User becomes a_b_User; a nested class keeps its $, as in a_b_Outer$Inner.
     */
    private static String table(Class<?> type) {
        return type.getName().replace('.', '_');
    }

    private static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        // Walks from the class up to just below Object, subclass first. Static, transient,
        // synthetic and unsupported fields are skipped, and a new list is built on each call.
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int mod = f.getModifiers();
                if (!Modifier.isStatic(mod) && !Modifier.isTransient(mod) && !f.isSynthetic() && sqlType(f.getType()) != null) {
                    // Needed so private fields can be read and written.
                    f.setAccessible(true);
                    fields.add(f);
                }
            }
        }
        return fields;
    }

    /**
     * Returns the first field named id or _id, checking subclass fields before superclass ones.
     */
    private static Field idField(Class<?> type) throws DbException {
        for (Field f : columns(type)) {
            if (f.getName().equals("id") || f.getName().equals("_id")) {
                return f;
            }
        }
        throw new DbException(type.getName() + " has no id field");
    }

    private static boolean autoId(Field id) {
        // Any id type other than String is left to the database to generate.
        return id.getType() != String.class;
    }

    /**
     * null drops the field in columns. byte, char, Short and other object types are not stored.
     */
    private static String sqlType(Class<?> t) {
        if (t == String.class) return "TEXT";
        if (t == float.class || t == double.class || t == Float.class || t == Double.class) return "REAL";
        if (t == int.class || t == long.class || t == short.class || t == boolean.class
                || t == Integer.class || t == Long.class || t == Boolean.class) return "INTEGER";
        return null;
    }

    /**
     * Only types accepted by sqlType reach here, so the final getDouble serves double and Double.
     */
    private static Object read(Cursor c, int i, Class<?> t) {
        if (t == String.class) return c.getString(i);
        if (t == int.class || t == Integer.class) return c.getInt(i);
        if (t == long.class || t == Long.class) return c.getLong(i);
        // Any non-zero stored integer reads back as true.
        if (t == boolean.class || t == Boolean.class) return c.getInt(i) != 0;
        if (t == short.class) return c.getShort(i);
        if (t == float.class || t == Float.class) return c.getFloat(i);
        return c.getDouble(i);
    }
}
