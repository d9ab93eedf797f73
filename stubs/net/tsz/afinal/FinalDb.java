// Stand-in for afinal's FinalDb (net.tsz.afinal, not served by any registry): an object store on Android's
// SQLite with the members the app calls. One table per bean class (its name with "." -> "_"), one column per
// field of a plain type; the field "id" (or "_id") is the key, an int key is given by SQLite on save.
// Values go in as parameters; the where and order strings the callers pass are used as given.
package net.tsz.afinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FinalDb {

    public interface DbUpdateListener {
        void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
    }

    private static final Map<String, FinalDb> DBS = new HashMap<String, FinalDb>();

    private final Context context;
    private final SQLiteDatabase db;
    private final boolean debug;
    private final Set<String> tables = new HashSet<String>();

    private FinalDb(Context context, String name, boolean debug, int version, final DbUpdateListener listener) {
        this.context = context;
        this.debug = debug;
        this.db = new SQLiteOpenHelper(context, name, null, version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                if (listener != null) {
                    listener.onUpgrade(db, oldVersion, newVersion);
                    return;
                }
                // without a listener the tables are dropped and made again on first use
                Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name<>'android_metadata'", null);
                List<String> names = new ArrayList<String>();
                while (c.moveToNext()) {
                    names.add(c.getString(0));
                }
                c.close();
                for (String t : names) {
                    if (!t.startsWith("sqlite_")) {
                        db.execSQL("DROP TABLE IF EXISTS \"" + t + "\"");
                    }
                }
            }
        }.getWritableDatabase();
    }

    public static FinalDb create(Context context) {
        return create(context, "afinal.db", false);
    }

    public static FinalDb create(Context context, String dbName, boolean isDebug) {
        return create(context, dbName, isDebug, 1, null);
    }

    public static synchronized FinalDb create(Context context, String dbName, boolean isDebug, int dbVersion,
            DbUpdateListener listener) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        FinalDb fdb = DBS.get(dbName);
        if (fdb == null || fdb.context != app || !fdb.db.isOpen()) {
            fdb = new FinalDb(app, dbName, isDebug, Math.max(dbVersion, 1), listener);
            DBS.put(dbName, fdb);
        }
        return fdb;
    }

    /**
     * afinal's own save only inserts the row. This stub also writes the key SQLite hands back into
     * an int or long id that was null or 0, as afinal does only in saveBindId.
     */
    public void save(Object entity) {
        checkTable(entity.getClass());
        ContentValues values = values(entity);
        Field id = idField(entity.getClass());
        Object key = id == null ? null : get(id, entity);
        boolean newKey = id != null && isIntKey(id) && (key == null || ((Number) key).longValue() == 0);
        if (newKey) {
            values.remove(id.getName());
        }
        long row = db.insert(table(entity.getClass()), null, values);
        log("save " + values);
        if (newKey && row != -1) {
            set(id, entity, row);
        }
    }

    public void update(Object entity) {
        checkTable(entity.getClass());
        Field id = idField(entity.getClass());
        // afinal throws its DbException for any bean class without an id or _id field. This stub
        // throws IllegalArgumentException only here and accepts such classes elsewhere.
        if (id == null) {
            throw new IllegalArgumentException(entity.getClass() + " has no id field");
        }
        db.update(table(entity.getClass()), values(entity), id.getName() + "=?", new String[] { String.valueOf(get(id, entity)) });
    }

    /** Deletes the entity's row: by its id, or, for a class without one, the rows equal in every column. */
    public void delete(Object entity) {
        checkTable(entity.getClass());
        Field id = idField(entity.getClass());
        if (id != null) {
            deleteById(entity.getClass(), get(id, entity));
            return;
        }
        // A bean with no id field is refused by afinal. Here it deletes every row that equals the
        // bean in all its columns.
        ContentValues values = values(entity);
        StringBuilder where = new StringBuilder();
        List<String> args = new ArrayList<String>();
        for (String key : values.keySet()) {
            where.append(where.length() == 0 ? "" : " AND ");
            if (values.get(key) == null) {
                where.append(key).append(" IS NULL");
            } else {
                where.append(key).append("=?");
                args.add(values.getAsString(key));
            }
        }
        db.delete(table(entity.getClass()), where.toString(), args.toArray(new String[0]));
    }

    public void deleteById(Class<?> clazz, Object id) {
        checkTable(clazz);
        db.delete(table(clazz), idField(clazz).getName() + "=?", new String[] { String.valueOf(id) });
    }

    public void deleteByWhere(Class<?> clazz, String strWhere) {
        checkTable(clazz);
        db.delete(table(clazz), strWhere, null);
    }

    public <T> List<T> findAll(Class<T> clazz) {
        return findAllByWhere(clazz, null, null);
    }

    public <T> List<T> findAll(Class<T> clazz, String orderBy) {
        return findAllByWhere(clazz, null, orderBy);
    }

    public <T> List<T> findAllByWhere(Class<T> clazz, String strWhere) {
        return findAllByWhere(clazz, strWhere, null);
    }

    public <T> List<T> findAllByWhere(Class<T> clazz, String strWhere, String orderBy) {
        checkTable(clazz);
        return query(clazz, strWhere, null, orderBy);
    }

    private <T> List<T> query(Class<T> clazz, String where, String[] args, String orderBy) {
        log("query " + table(clazz) + " where " + where);
        List<T> list = new ArrayList<T>();
        Cursor c = db.query(table(clazz), null, where, args, null, null, orderBy);
        try {
            while (c.moveToNext()) {
                T entity = newInstance(clazz);
                for (Field f : fields(clazz)) {
                    int i = c.getColumnIndex(f.getName());
                    if (i >= 0 && !c.isNull(i)) {
                        set(f, entity, read(c, i, f.getType()));
                    }
                }
                list.add(entity);
            }
        } finally {
            c.close();
        }
        return list;
    }

    private void checkTable(Class<?> clazz) {
        String table = table(clazz);
        if (tables.contains(table)) {
            return;
        }
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"" + table + "\" (");
        Field id = idField(clazz);
        boolean first = true;
        for (Field f : fields(clazz)) {
            sql.append(first ? "" : ", ").append('"').append(f.getName()).append("\" ").append(sqlType(f.getType()));
            if (f.equals(id)) {
                sql.append(isIntKey(f) ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
            }
            first = false;
        }
        db.execSQL(sql.append(")").toString());
        tables.add(table);
    }

    private static String table(Class<?> clazz) {
        return clazz.getName().replace('.', '_');
    }

    private static Field idField(Class<?> clazz) {
        for (Field f : fields(clazz)) {
            if (f.getName().equals("id") || f.getName().equals("_id")) {
                return f;
            }
        }
        return null;
    }

    private static boolean isIntKey(Field f) {
        Class<?> t = f.getType();
        return t == int.class || t == Integer.class || t == long.class || t == Long.class;
    }

    private static List<Field> fields(Class<?> clazz) {
        List<Field> list = new ArrayList<Field>();
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (!Modifier.isStatic(m) && !Modifier.isTransient(m) && sqlType(f.getType()) != null) {
                    f.setAccessible(true);
                    list.add(f);
                }
            }
        }
        return list;
    }

    private static String sqlType(Class<?> t) {
        if (t == String.class || t == char.class || t == Character.class) {
            return "TEXT";
        }
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
            return "REAL";
        }
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == short.class
                || t == Short.class || t == byte.class || t == Byte.class || t == boolean.class
                || t == Boolean.class || t == Date.class) {
            return "INTEGER";
        }
        return null;
    }

    private static ContentValues values(Object entity) {
        ContentValues values = new ContentValues();
        for (Field f : fields(entity.getClass())) {
            Object v = get(f, entity);
            String name = f.getName();
            if (v == null) {
                values.putNull(name);
            } else if (v instanceof Boolean) {
                values.put(name, (Boolean) v ? 1 : 0);
            } else if (v instanceof Date) {
                values.put(name, ((Date) v).getTime());
            } else if (v instanceof Double || v instanceof Float) {
                values.put(name, ((Number) v).doubleValue());
            } else if (v instanceof Number) {
                values.put(name, ((Number) v).longValue());
            } else {
                values.put(name, v.toString());
            }
        }
        return values;
    }

    private static Object read(Cursor c, int i, Class<?> t) {
        if (t == String.class) {
            return c.getString(i);
        }
        if (t == char.class || t == Character.class) {
            String s = c.getString(i);
            return s.isEmpty() ? null : s.charAt(0);
        }
        if (t == boolean.class || t == Boolean.class) {
            return c.getLong(i) != 0;
        }
        if (t == Date.class) {
            return new Date(c.getLong(i));
        }
        if (t == float.class || t == Float.class) {
            return c.getFloat(i);
        }
        if (t == double.class || t == Double.class) {
            return c.getDouble(i);
        }
        if (t == long.class || t == Long.class) {
            return c.getLong(i);
        }
        if (t == short.class || t == Short.class) {
            return c.getShort(i);
        }
        if (t == byte.class || t == Byte.class) {
            return (byte) c.getInt(i);
        }
        return c.getInt(i);
    }

    private static Object get(Field f, Object entity) {
        try {
            return f.get(entity);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static void set(Field f, Object entity, Object value) {
        try {
            Class<?> t = f.getType();
            if (value instanceof Long && (t == int.class || t == Integer.class)) {
                value = ((Long) value).intValue();
            }
            f.set(entity, value);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static <T> T newInstance(Class<T> clazz) {
        try {
            java.lang.reflect.Constructor<T> ctor = clazz.getDeclaredConstructor();
            ctor.setAccessible(true);
            return ctor.newInstance();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private void log(String msg) {
        if (debug) {
            Log.d("FinalDb", msg);
        }
    }
}
