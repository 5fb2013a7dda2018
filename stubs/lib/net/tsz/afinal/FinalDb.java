/*
 * Stand-in for the afinal library's FinalDb (net.tsz.afinal, not served by any registry): a small
 * object store on the app's SQLite database "afinal.db". Each class gets its own table (named
 * after the class, dots as underscores) whose columns are the object's fields, read by
 * reflection: String, int/Integer, long/Long, double/Double, float/Float, boolean/Boolean and
 * java.util.Date (kept as milliseconds). A field named id of type int/Integer/long/Long is the
 * auto-increment key, filled in by the database. Other fields, and static or transient ones, are
 * not stored.
 */
package net.tsz.afinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FinalDb {
    private static final String DB_NAME = "afinal.db";
    private static FinalDb instance;

    private final SQLiteDatabase db;
    private final Set<String> checkedTables = new HashSet<String>();

    private FinalDb(Context context) {
        db = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
    }

    /**
     * The app's one FinalDb on "afinal.db".
     */
    public static synchronized FinalDb create(Context context) {
        if (instance == null || !instance.db.isOpen()) {
            Context app = context.getApplicationContext();
            instance = new FinalDb(app != null ? app : context);
        }
        return instance;
    }

    /**
     * Inserts the object as a new row of its class's table (the id, if any, is left to the
     * database).
     */
    public synchronized void save(Object entity) {
        if (entity == null) {
            return;
        }
        Class<?> clazz = entity.getClass();
        checkTable(clazz);
        ContentValues values = new ContentValues();
        try {
            for (Field field : columns(clazz)) {
                if (isId(field)) {
                    continue;
                }
                putValue(values, quote(field.getName()), field.get(entity));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        if (values.size() == 0) {
            db.execSQL("INSERT INTO " + tableName(clazz) + " DEFAULT VALUES");
        } else {
            db.insertOrThrow(tableName(clazz), null, values);
        }
    }

    /**
     * Every stored object of the class, oldest first.
     */
    public synchronized <T> List<T> findAll(Class<T> clazz) {
        checkTable(clazz);
        List<T> result = new ArrayList<T>();
        List<Field> fields = columns(clazz);
        // Rows come back sorted by rowid in this stub, while afinal's findAll issues a plain
        // SELECT with no ORDER BY.
        Cursor cursor = db.rawQuery("SELECT * FROM " + tableName(clazz) + " ORDER BY rowid", null);
        try {
            while (cursor.moveToNext()) {
                T entity = newInstance(clazz);
                for (Field field : fields) {
                    int index = cursor.getColumnIndex(field.getName());
                    if (index >= 0) {
                        readValue(cursor, index, field, entity);
                    }
                }
                result.add(entity);
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    /**
     * Removes every stored object of the class.
     */
    public synchronized void deleteAll(Class<?> clazz) {
        checkTable(clazz);
        db.execSQL("DELETE FROM " + tableName(clazz));
    }

    private static String tableName(Class<?> clazz) {
        return clazz.getName().replace('.', '_').replace('$', '_');
    }

    /**
     * Creates the class's table if needed and adds columns for fields it does not have yet.
     */
    private void checkTable(Class<?> clazz) {
        String table = tableName(clazz);
        if (checkedTables.contains(table)) {
            return;
        }
        List<Field> fields = columns(clazz);
        StringBuilder create = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table).append(" (");
        boolean first = true;
        for (Field field : fields) {
            if (!first) {
                create.append(", ");
            }
            first = false;
            create.append(quote(field.getName())).append(' ').append(sqlType(field.getType()));
            if (isId(field)) {
                create.append(" PRIMARY KEY AUTOINCREMENT");
            }
        }
        // A class with no storable fields gets a hidden _rowid key in this stub; afinal itself
        // refuses a class that has no id field and throws instead of creating the table.
        if (first) {
            create.append("_rowid INTEGER PRIMARY KEY AUTOINCREMENT");
        }
        create.append(')');
        db.execSQL(create.toString());

        Set<String> existing = new HashSet<String>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null);
        try {
            int nameIndex = cursor.getColumnIndex("name");
            while (cursor.moveToNext()) {
                existing.add(cursor.getString(nameIndex));
            }
        } finally {
            cursor.close();
        }
        // Columns for new fields are added to an existing table here; afinal only creates a table
        // that is missing and leaves an existing table's columns as they are.
        for (Field field : fields) {
            if (!existing.contains(field.getName()) && !isId(field)) {
                db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + quote(field.getName()) + " " + sqlType(field.getType()));
            }
        }
        checkedTables.add(table);
    }

    /**
     * The storable fields of the class and its superclasses.
     */
    private static List<Field> columns(Class<?> clazz) {
        List<Field> fields = new ArrayList<Field>();
        Set<String> names = new HashSet<String>();
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()) {
                    continue;
                }
                if (sqlType(field.getType()) == null || !names.add(field.getName())) {
                    continue;
                }
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    /**
     * Column names are quoted so that fields named like SQL words (order, group...) work.
     */
    private static String quote(String column) {
        return "\"" + column + "\"";
    }

    private static boolean isId(Field field) {
        Class<?> type = field.getType();
        return "id".equals(field.getName())
                && (type == int.class || type == Integer.class || type == long.class || type == Long.class);
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        }
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == boolean.class || type == Boolean.class || type == Date.class) {
            return "INTEGER";
        }
        if (type == double.class || type == Double.class || type == float.class || type == Float.class) {
            return "REAL";
        }
        return null;
    }

    private static void putValue(ContentValues values, String column, Object value) {
        if (value == null) {
            values.putNull(column);
        } else if (value instanceof String) {
            values.put(column, (String) value);
        } else if (value instanceof Integer) {
            values.put(column, (Integer) value);
        } else if (value instanceof Long) {
            values.put(column, (Long) value);
        } else if (value instanceof Boolean) {
            values.put(column, ((Boolean) value) ? 1 : 0);
        } else if (value instanceof Date) {
            values.put(column, ((Date) value).getTime());
        } else if (value instanceof Double) {
            values.put(column, (Double) value);
        } else if (value instanceof Float) {
            values.put(column, (Float) value);
        }
    }

    private static void readValue(Cursor cursor, int index, Field field, Object entity) {
        Class<?> type = field.getType();
        boolean isNull = cursor.isNull(index);
        try {
            if (type == String.class) {
                field.set(entity, isNull ? null : cursor.getString(index));
            } else if (type == int.class) {
                field.setInt(entity, cursor.getInt(index));
            } else if (type == Integer.class) {
                field.set(entity, isNull ? null : Integer.valueOf(cursor.getInt(index)));
            } else if (type == long.class) {
                field.setLong(entity, cursor.getLong(index));
            } else if (type == Long.class) {
                field.set(entity, isNull ? null : Long.valueOf(cursor.getLong(index)));
            } else if (type == double.class) {
                field.setDouble(entity, cursor.getDouble(index));
            } else if (type == Double.class) {
                field.set(entity, isNull ? null : Double.valueOf(cursor.getDouble(index)));
            } else if (type == float.class) {
                field.setFloat(entity, cursor.getFloat(index));
            } else if (type == Float.class) {
                field.set(entity, isNull ? null : Float.valueOf(cursor.getFloat(index)));
            } else if (type == boolean.class) {
                field.setBoolean(entity, cursor.getInt(index) != 0);
            } else if (type == Boolean.class) {
                field.set(entity, isNull ? null : Boolean.valueOf(cursor.getInt(index) != 0));
            } else if (type == Date.class) {
                field.set(entity, isNull ? null : new Date(cursor.getLong(index)));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static <T> T newInstance(Class<T> clazz) {
        try {
            Constructor<T> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException(clazz.getName() + " needs a no-argument constructor", e);
        }
    }
}
