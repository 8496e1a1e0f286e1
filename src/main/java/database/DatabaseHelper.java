/*
 * Maps plain beans to SQLite rows by reflection. Each public operation first calls table(), which
 * creates the class's table or adds missing columns once per helper, then turns fields into
 * ContentValues or reads cursor columns back into a new instance. columns() decides which fields
 * are stored, walking the class and its superclasses, and keyField() picks the key from among
 * those fields. Every public method is synchronized on the one helper, so the checked-table set
 * and the database handle serve one caller at a time.
 */
package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import db.Id;
import db.PrimaryKey;

/**
 * Small object store over SQLite: one table per bean class, named after the class, with one
 * column per field of a plain type (numbers, boolean, String). The field marked @Id or
 * @PrimaryKey (else the field named "id") is the auto-increment key. Where clauses are the
 * callers' SQL; values are always bound as parameters.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "norrefen.db";
    /**
     * Version 1 with empty onCreate and onUpgrade: the schema comes from table() on first use, not
     * from the version hooks.
     */
    private static final int DB_VERSION = 1;
    /**
     * The shared helper; getInstance replaces it when it is handed a different application
     * context.
     */
    private static DatabaseHelper instance;

    /**
     * Simple names of the classes whose table this helper has already created or extended; table()
     * skips the schema work for them. Two classes with the same simple name in different packages
     * share one table and one entry.
     */
    private final Set<String> checkedTables = new HashSet<>();
    private final Context appContext;

    private DatabaseHelper(Context appContext) {
        super(appContext, DB_NAME, null, DB_VERSION);
        this.appContext = appContext;
    }

    /**
     * One helper per application (a new application, as in a restarted process, gets its own).
     */
    public static synchronized DatabaseHelper getInstance(Context context) {
        // Falls back to the given context when it has no application context, so there is still
        // one context to compare and open with.
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Compared by identity, so a new application object gets a new helper while repeated calls
        // within one application reuse it.
        if (instance == null || instance.appContext != appContext) {
            instance = new DatabaseHelper(appContext);
        }
        return instance;
    }

    /**
     * Nothing to create here: each table is created on first use by table(), so a new database
     * file starts with no tables.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    /**
     * No migration step: table() adds columns for new fields instead, and the shown code never
     * drops or retypes a column.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Inserts the bean as a new row. The key column is left out of the values so SQLite assigns
     * it, and the new row id is then written back into the key field. Example: an int id field
     * receives rowId 7L, narrowed to 7 by setValue. A failed insert (-1) leaves the field
     * untouched.
     */
    public synchronized void save(Object bean) {
        SQLiteDatabase db = table(bean.getClass());
        Field key = keyField(bean.getClass());
        ContentValues values = toValues(bean, key);
        long rowId = db.insert(bean.getClass().getSimpleName(), null, values);
        if (key != null && rowId != -1) {
            setValue(bean, key, rowId);
        }
    }

    public synchronized <T> List<T> queryAll(Class<T> clazz) {
        return queryByWhere(clazz, null);
    }

    /**
     * Builds each matching row into a new instance made by the class's no-argument constructor. A
     * field with no column in the result, or a null in that row, keeps its Java default. A
     * reflection failure is rethrown unchecked once the finally block has closed the cursor.
     */
    public synchronized <T> List<T> queryByWhere(Class<T> clazz, String where) {
        SQLiteDatabase db = table(clazz);
        String sql = "SELECT * FROM " + clazz.getSimpleName();
        String clause = clause(where);
        if (clause != null) {
            sql += " WHERE " + clause;
        }
        List<T> list = new ArrayList<>();
        Cursor cursor = db.rawQuery(sql, null);
        try {
            List<Field> fields = columns(clazz);
            while (cursor.moveToNext()) {
                T bean = clazz.newInstance();
                for (Field field : fields) {
                    // getColumnIndex gives -1 for a field missing from the result, which the check
                    // below skips.
                    int index = cursor.getColumnIndex(field.getName());
                    if (index >= 0 && !cursor.isNull(index)) {
                        readColumn(bean, field, cursor, index);
                    }
                }
                list.add(bean);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * Writes every non-key field, nulls included, to each row the clause selects; a null or blank
     * clause selects all rows. Returns the number of rows changed.
     */
    public synchronized int updateByWhere(Object bean, String where, String... whereArgs) {
        SQLiteDatabase db = table(bean.getClass());
        ContentValues values = toValues(bean, keyField(bean.getClass()));
        return db.update(bean.getClass().getSimpleName(), values, clause(where), whereArgs);
    }

    /**
     * A bean without a key field deletes nothing and returns 0.
     */
    public synchronized int delete(Object bean) {
        Field key = keyField(bean.getClass());
        if (key == null) {
            return 0;
        }
        return deleteById(bean.getClass(), getValue(bean, key));
    }

    public synchronized int deleteById(Class<?> clazz, Object id) {
        Field key = keyField(clazz);
        SQLiteDatabase db = table(clazz);
        // The id is bound as text through String.valueOf, so a Long 7 is matched as "7".
        return db.delete(clazz.getSimpleName(), key.getName() + "=?", new String[]{String.valueOf(id)});
    }

    public synchronized int deleteByWhere(Class<?> clazz, String where) {
        SQLiteDatabase db = table(clazz);
        // A null or blank clause becomes null here, which deletes every row of the table.
        return db.delete(clazz.getSimpleName(), clause(where), null);
    }

    /** The callers' clauses come with or without a leading "where". */
    private static String clause(String where) {
        // Null or blank input returns null, which the query, update and delete calls treat as
        // having no condition.
        if (where == null || where.trim().length() == 0) {
            return null;
        }
        String s = where.trim();
        // Case-insensitive, and the trailing space is required. Example: "WHERE age > 3" becomes
        // "age > 3", while "whereabouts = 1" is kept whole.
        if (s.regionMatches(true, 0, "where ", 0, 6)) {
            s = s.substring(6);
        }
        return s;
    }

    /** Opens the database and creates the class's table, or adds columns its fields gained. */
    private SQLiteDatabase table(Class<?> clazz) {
        SQLiteDatabase db = getWritableDatabase();
        String name = clazz.getSimpleName();
        if (checkedTables.contains(name)) {
            return db;
        }
        Field key = keyField(clazz);
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + name + " (");
        List<Field> fields = columns(clazz);
        for (int i = 0; i < fields.size(); i++) {
            Field field = fields.get(i);
            if (i > 0) {
                sql.append(", ");
            }
            sql.append(field.getName()).append(' ');
            // Example: a class Person with fields id, name and age gives "CREATE TABLE IF NOT
            // EXISTS Person (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, age INTEGER)".
            sql.append(field.equals(key) ? "INTEGER PRIMARY KEY AUTOINCREMENT" : columnType(field.getType()));
        }
        sql.append(')');
        // IF NOT EXISTS leaves an existing table unchanged, so fields added to the class since
        // then are handled by the column check below.
        db.execSQL(sql.toString());
        Set<String> existing = new HashSet<>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(" + name + ")", null);
        try {
            while (cursor.moveToNext()) {
                // Names are lower-cased on both sides because SQLite matches column names
                // regardless of case.
                existing.add(cursor.getString(cursor.getColumnIndex("name")).toLowerCase());
            }
        } finally {
            cursor.close();
        }
        for (Field field : fields) {
            if (!existing.contains(field.getName().toLowerCase())) {
                // Added columns have no default, so rows already in the table read as null there
                // and leave the field at its Java default.
                db.execSQL("ALTER TABLE " + name + " ADD COLUMN " + field.getName() + " " + columnType(field.getType()));
            }
        }
        checkedTables.add(name);
        return db;
    }

    /**
     * Collects the class's own fields first, then those of each superclass. A name already taken,
     * compared in lower case, is skipped, so a subclass field hides a superclass field with the
     * same name. Static, transient and synthetic fields are left out, as are fields whose type
     * columnType does not map.
     */
    private static List<Field> columns(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        Set<String> names = new HashSet<>();
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()
                        || columnType(field.getType()) == null || !names.add(field.getName().toLowerCase())) {
                    continue;
                }
                // Lets private fields be read and written by getValue and setValue.
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static Field keyField(Class<?> clazz) {
        Field byName = null;
        for (Field field : columns(clazz)) {
            if (field.isAnnotationPresent(Id.class) || field.isAnnotationPresent(PrimaryKey.class)) {
                return field;
            }
            if (byName == null && field.getName().equals("id")) {
                byName = field;
            }
        }
        return byName;
    }

    /**
     * Booleans are stored as INTEGER 0 or 1. Other types, such as char, byte arrays or objects,
     * return null and are not stored at all.
     */
    private static String columnType(Class<?> type) {
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == byte.class || type == Byte.class
                || type == boolean.class || type == Boolean.class) {
            return "INTEGER";
        }
        if (type == double.class || type == Double.class || type == float.class || type == Float.class) {
            return "REAL";
        }
        if (type == String.class) {
            return "TEXT";
        }
        return null;
    }

    /**
     * Leaves out the key so that an insert lets SQLite assign it and an update never rewrites it.
     * A null value is written as SQL NULL, so an update clears that column. Floats are widened to
     * double, and whole numbers are widened to long.
     */
    private static ContentValues toValues(Object bean, Field key) {
        ContentValues values = new ContentValues();
        for (Field field : columns(bean.getClass())) {
            Object value = getValue(bean, field);
            if (field.equals(key)) {
                continue;
            }
            String name = field.getName();
            if (value == null) {
                values.putNull(name);
            } else if (value instanceof Boolean) {
                values.put(name, ((Boolean) value) ? 1 : 0);
            } else if (value instanceof Double || value instanceof Float) {
                values.put(name, ((Number) value).doubleValue());
            } else if (value instanceof Number) {
                values.put(name, ((Number) value).longValue());
            } else {
                values.put(name, value.toString());
            }
        }
        return values;
    }

    /**
     * Picks the cursor getter by the field's type. The remaining types (int, long, short, byte and
     * their boxes) are read as long and narrowed in setValue.
     */
    private static void readColumn(Object bean, Field field, Cursor cursor, int index) {
        Class<?> type = field.getType();
        Object value;
        if (type == String.class) {
            value = cursor.getString(index);
        } else if (type == boolean.class || type == Boolean.class) {
            value = cursor.getLong(index) != 0;
        } else if (type == double.class || type == Double.class) {
            value = cursor.getDouble(index);
        } else if (type == float.class || type == Float.class) {
            value = cursor.getFloat(index);
        } else {
            value = cursor.getLong(index);
        }
        setValue(bean, field, value);
    }

    private static Object getValue(Object bean, Field field) {
        try {
            return field.get(bean);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Longs are cast down to the int, short or byte field they are meant for; a long field takes
     * the value unchanged. Any other value is set as it is.
     */
    private static void setValue(Object bean, Field field, Object value) {
        Class<?> type = field.getType();
        if (value instanceof Long) {
            long v = (Long) value;
            if (type == int.class || type == Integer.class) {
                value = (int) v;
            } else if (type == short.class || type == Short.class) {
                value = (short) v;
            } else if (type == byte.class || type == Byte.class) {
                value = (byte) v;
            }
        }
        try {
            field.set(bean, value);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
