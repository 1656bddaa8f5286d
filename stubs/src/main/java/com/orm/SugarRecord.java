// Stand-in for the Sugar ORM: maps rows to the @Column fields of a model, by column name.
package com.orm;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.orm.dsl.Column;
import com.orm.dsl.Table;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SugarRecord {

    public long save() {
        return save(this);
    }

    /** Inserts the object, or updates its row when its id is set; returns the row id. */
    public static long save(Object object) {
        SQLiteDatabase db = SugarContext.getDatabase();
        String table = tableName(object.getClass());
        ContentValues values = new ContentValues();
        Field idField = null;
        Object id = null;
        try {
            for (Field field : columns(object.getClass())) {
                String name = field.getAnnotation(Column.class).name();
                Object value = field.get(object);
                if (name.equalsIgnoreCase("id")) {
                    idField = field;
                    if (value == null || ((Number) value).longValue() == 0) {
                        continue;
                    }
                    id = value;
                }
                put(values, name, value);
            }
            if (id != null && db.update(table, values, "id=?", new String[]{id.toString()}) > 0) {
                return ((Number) id).longValue();
            }
            // Updates first and then does a plain insert that fails on constraint errors, whereas
            // Sugar inserts with CONFLICT_REPLACE and overwrites a clashing row.
            long rowId = db.insertOrThrow(table, null, values);
            if (idField != null) {
                idField.set(object, rowId);
            }
            return rowId;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public static <T> List<T> findWithQuery(Class<T> type, String query, String... arguments) {
        List<T> list = new ArrayList<>();
        List<Field> fields = columns(type);
        Cursor cursor = SugarContext.getDatabase().rawQuery(query, arguments);
        try {
            String[] names = cursor.getColumnNames();
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            while (cursor.moveToNext()) {
                T object = constructor.newInstance();
                for (Field field : fields) {
                    int index = indexOf(names, field.getAnnotation(Column.class).name());
                    if (index >= 0 && !cursor.isNull(index)) {
                        field.set(object, read(cursor, index, field.getType()));
                    }
                }
                list.add(object);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } finally {
            cursor.close();
        }
        return list;
    }

    public static <T> List<T> find(Class<T> type, String whereClause, String... whereArgs) {
        return findWithQuery(type, "select * from " + tableName(type) + " where " + whereClause, whereArgs);
    }

    public static <T> T findById(Class<T> type, Long id) {
        List<T> list = find(type, "id=?", String.valueOf(id));
        return list.isEmpty() ? null : list.get(0);
    }

    public static <T> List<T> listAll(Class<T> type) {
        return findWithQuery(type, "select * from " + tableName(type));
    }

    public static void executeQuery(String query, String... arguments) {
        SugarContext.getDatabase().execSQL(query, arguments);
    }

    /** Runs the statements in one transaction. */
    public static void executeQuerys(String... queries) {
        SQLiteDatabase db = SugarContext.getDatabase();
        db.beginTransaction();
        try {
            for (String query : queries) {
                db.execSQL(query);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    static String tableName(Class<?> type) {
        Table table = type.getAnnotation(Table.class);
        if (table != null && table.name().length() > 0) {
            return table.name();
        }
        // Sugar's default is the same words upper-cased, so MyItem gives my_item here and MY_ITEM
        // there, which SQLite treats alike.
        return type.getSimpleName().replaceAll("([a-z0-9])([A-Z])", "$1_$2").toLowerCase(Locale.US);
    }

    private static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = type; c != null && c != SugarRecord.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(Column.class)) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    private static int indexOf(String[] names, String name) {
        for (int i = 0; i < names.length; i++) {
            if (names[i].equalsIgnoreCase(name)) {
                return i;
            }
        }
        return -1;
    }

    private static Object read(Cursor cursor, int index, Class<?> type) {
        if (type == int.class || type == Integer.class) {
            return cursor.getInt(index);
        } else if (type == long.class || type == Long.class) {
            return cursor.getLong(index);
        } else if (type == float.class || type == Float.class) {
            return cursor.getFloat(index);
        } else if (type == double.class || type == Double.class) {
            return cursor.getDouble(index);
        } else if (type == boolean.class || type == Boolean.class) {
            return cursor.getInt(index) != 0;
        }
        return cursor.getString(index);
    }

    private static void put(ContentValues values, String name, Object value) {
        if (value instanceof Integer) {
            values.put(name, (Integer) value);
        } else if (value instanceof Long) {
            values.put(name, (Long) value);
        } else if (value instanceof Float) {
            values.put(name, (Float) value);
        } else if (value instanceof Double) {
            values.put(name, (Double) value);
        } else if (value instanceof Boolean) {
            values.put(name, (Boolean) value ? 1 : 0);
        } else {
            // Any other type, a Date included, is stored as its toString text, whereas Sugar
            // stores a Date as epoch milliseconds.
            values.put(name, value == null ? null : value.toString());
        }
    }
}
