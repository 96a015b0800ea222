package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Replacement for LitePal's DataSupport (LitePal is not served), over Android's own SQLite, with
 * only the members the app calls. A model's table is named after its class, with an auto id column
 * "id" and one column per instance field (String, int, long, float). Conditions come LitePal-style:
 * a where clause with "?" and then its values, which go to SQLite as parameters.
 */
public class DataSupport {
    // 表中的行 id，0 表示还没有保存过
    long baseObjId;

    /**
     * Inserts a model that has not been saved yet and updates the row of one that has been (saved
     * before or read by find).
     */
    public synchronized boolean save() {
        SQLiteDatabase db = table(getClass());
        ContentValues values = new ContentValues();
        try {
            for (Field field : columns(getClass())) {
                Object value = field.get(this);
                if (value == null) {
                    values.putNull(field.getName());
                } else if (value instanceof String) {
                    values.put(field.getName(), (String) value);
                } else if (value instanceof Float) {
                    values.put(field.getName(), (Float) value);
                } else {
                    values.put(field.getName(), ((Number) value).longValue());
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        if (baseObjId > 0) {
            return db.update(getClass().getSimpleName(), values, "id = ?", new String[]{String.valueOf(baseObjId)}) > 0;
        }
        baseObjId = db.insert(getClass().getSimpleName(), null, values);
        return baseObjId > 0;
    }

    public static ClusterQuery where(String... conditions) {
        return new ClusterQuery(conditions);
    }

    /**
     * Deletes the rows matching the conditions (every row when there are none) and returns how
     * many went.
     */
    public static synchronized int deleteAll(Class<?> modelClass, String... conditions) {
        SQLiteDatabase db = table(modelClass);
        if (conditions == null || conditions.length == 0) {
            return db.delete(modelClass.getSimpleName(), "1", null);
        }
        return db.delete(modelClass.getSimpleName(), conditions[0], args(conditions));
    }

    static <T> List<T> find(Class<T> modelClass, String[] conditions) {
        SQLiteDatabase db = table(modelClass);
        String selection = conditions == null || conditions.length == 0 ? null : conditions[0];
        List<T> list = new ArrayList<>();
        Cursor cursor = db.query(modelClass.getSimpleName(), null, selection, args(conditions), null, null, "id");
        try {
            while (cursor.moveToNext()) {
                T model = modelClass.getDeclaredConstructor().newInstance();
                ((DataSupport) model).baseObjId = cursor.getLong(cursor.getColumnIndex("id"));
                for (Field field : columns(modelClass)) {
                    int i = cursor.getColumnIndex(field.getName());
                    Class<?> type = field.getType();
                    if (type == int.class) {
                        field.setInt(model, cursor.getInt(i));
                    } else if (type == long.class) {
                        field.setLong(model, cursor.getLong(i));
                    } else if (type == float.class) {
                        field.setFloat(model, cursor.getFloat(i));
                    } else {
                        field.set(model, cursor.isNull(i) ? null : cursor.getString(i));
                    }
                }
                list.add(model);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        } finally {
            cursor.close();
        }
        return list;
    }

    private static String[] args(String[] conditions) {
        if (conditions == null || conditions.length < 2) {
            return null;
        }
        return Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    // 模型的实例字段（不含 static、transient 和 DataSupport 自己的字段）
    private static List<Field> columns(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = modelClass; c != DataSupport.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (!Modifier.isStatic(mod) && !Modifier.isTransient(mod) && !field.isSynthetic()) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    // 表不存在时按模型的字段建表
    private static SQLiteDatabase table(Class<?> modelClass) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
                .append(modelClass.getSimpleName())
                .append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : columns(modelClass)) {
            Class<?> type = field.getType();
            sql.append(", ").append(field.getName())
                    .append(type == String.class ? " TEXT" : type == float.class ? " REAL" : " INTEGER");
        }
        SQLiteDatabase db = LitePal.getDatabase();
        db.execSQL(sql.append(")").toString());
        return db;
    }
}
