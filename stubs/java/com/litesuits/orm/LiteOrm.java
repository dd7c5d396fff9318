/* Stand-in for LiteOrm 1.9.x (not served by any registry): only the members this app calls. */
package com.litesuits.orm;

import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteProgram;
import android.database.sqlite.SQLiteStatement;

import com.litesuits.orm.db.DataBaseConfig;
import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.Default;
import com.litesuits.orm.db.annotation.Ignore;
import com.litesuits.orm.db.annotation.Mapping;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.assit.SQLiteHelper;
import com.litesuits.orm.db.assit.WhereBuilder;
import com.litesuits.orm.db.enums.AssignType;
import com.litesuits.orm.db.model.ConflictAlgorithm;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Cascade ORM over android.database.sqlite. Each entity class maps to one table; a
 * {@code @Mapping(OneToMany)} list field stores its elements in the element class's table and
 * keeps their order in a mapping table {@code <parentTable>_<childTable>(parentKey, childKey)}.
 */
public final class LiteOrm {
    private static final Map<Class<?>, Entity> ENTITIES = new ConcurrentHashMap<>();

    private final SQLiteHelper helper;
    private final File dbFile;
    private final Set<String> readyTables = new HashSet<>();

    private LiteOrm(DataBaseConfig config) {
        dbFile = new File(config.dbName).isAbsolute()
                ? new File(config.dbName) : config.context.getDatabasePath(config.dbName);
        File dir = dbFile.getParentFile();
        if (dir != null && !dir.isDirectory()) {
            dir.mkdirs();
        }
        helper = new SQLiteHelper(config.context, dbFile.getPath(), config.dbVersion, config.onUpdateListener);
    }

    public static LiteOrm newCascadeInstance(DataBaseConfig config) {
        LiteOrm orm = new LiteOrm(config);
        orm.getWritableDatabase();
        return orm;
    }

    public synchronized SQLiteDatabase getWritableDatabase() {
        return helper.getWritableDatabase();
    }

    public synchronized long save(Object entity) {
        return inTransaction(entity.getClass(), db -> insertCascade(db, entity, " OR REPLACE"));
    }

    public synchronized <T> int save(Collection<T> collection) {
        if (collection == null || collection.isEmpty()) {
            return 0;
        }
        return (int) inTransaction(first(collection), db -> {
            int n = 0;
            for (T t : collection) {
                if (t != null && insertCascade(db, t, " OR REPLACE") != -1) {
                    n++;
                }
            }
            return n;
        });
    }

    public synchronized long insert(Object entity) {
        return inTransaction(entity.getClass(), db -> insertCascade(db, entity, ""));
    }

    public synchronized int update(Object entity, ConflictAlgorithm algorithm) {
        return (int) inTransaction(entity.getClass(), db -> updateCascade(db, entity, algorithm));
    }

    public synchronized <T> int update(Collection<T> collection) {
        if (collection == null || collection.isEmpty()) {
            return 0;
        }
        return (int) inTransaction(first(collection), db -> {
            int n = 0;
            for (T t : collection) {
                if (t != null) {
                    n += updateCascade(db, t, ConflictAlgorithm.None);
                }
            }
            return n;
        });
    }

    public synchronized <T> T queryById(String id, Class<T> claxx) {
        return queryByKey(id, claxx);
    }

    public synchronized <T> T queryById(long id, Class<T> claxx) {
        return queryByKey(id, claxx);
    }

    public synchronized <T> ArrayList<T> query(Class<T> claxx) {
        Entity e = entity(claxx);
        return select(db(e), e, "SELECT * FROM " + q(e.table), null);
    }

    public synchronized <T> ArrayList<T> query(QueryBuilder<T> builder) {
        Entity e = entity(builder.getQueryClass());
        List<Object> args = new ArrayList<>();
        StringBuilder sql = new StringBuilder("SELECT * FROM ").append(q(e.table));
        appendWhere(sql, args, builder.getWhere(), builder.getWhereArgs());
        int[] limit = builder.getLimit();
        if (limit != null) {
            sql.append(" LIMIT ?, ?");
            args.add(limit[0]);
            args.add(limit[1]);
        }
        return select(db(e), e, sql.toString(), args.toArray());
    }

    public synchronized long queryCount(QueryBuilder<?> builder) {
        Entity e = entity(builder.getQueryClass());
        List<Object> args = new ArrayList<>();
        StringBuilder sql = new StringBuilder("SELECT COUNT(*) FROM ").append(q(e.table));
        appendWhere(sql, args, builder.getWhere(), builder.getWhereArgs());
        SQLiteStatement st = db(e).compileStatement(sql.toString());
        try {
            bindAll(st, args.toArray());
            return st.simpleQueryForLong();
        } finally {
            st.close();
        }
    }

    public synchronized int delete(Object entity) {
        Entity e = entity(entity.getClass());
        return (int) inTransaction(entity.getClass(),
                db -> deleteWhere(db, e, q(e.key.column) + "=?", new Object[]{get(e.key.field, entity)}));
    }

    public synchronized <T> int delete(Class<T> claxx) {
        Entity e = entity(claxx);
        return (int) inTransaction(claxx, db -> deleteWhere(db, e, null, null));
    }

    public synchronized <T> int delete(Collection<T> collection) {
        if (collection == null || collection.isEmpty()) {
            return 0;
        }
        return (int) inTransaction(first(collection), db -> {
            int n = 0;
            for (T t : collection) {
                if (t != null) {
                    Entity e = entity(t.getClass());
                    n += deleteWhere(db, e, q(e.key.column) + "=?", new Object[]{get(e.key.field, t)});
                }
            }
            return n;
        });
    }

    public synchronized int delete(WhereBuilder where) {
        Entity e = entity(where.getTableClass());
        return (int) inTransaction(where.getTableClass(),
                db -> deleteWhere(db, e, where.getWhere(), where.getWhereArgs()));
    }

    public synchronized boolean deleteDatabase() {
        helper.close();
        readyTables.clear();
        return SQLiteDatabase.deleteDatabase(dbFile);
    }

    public synchronized void close() {
        helper.close();
    }

    private interface Work {
        long run(SQLiteDatabase db);
    }

    private long inTransaction(Class<?> claxx, Work work) {
        SQLiteDatabase db = db(entity(claxx));
        db.beginTransaction();
        try {
            long result = work.run(db);
            db.setTransactionSuccessful();
            return result;
        } finally {
            db.endTransaction();
        }
    }

    private static Class<?> first(Collection<?> collection) {
        for (Object o : collection) {
            if (o != null) {
                return o.getClass();
            }
        }
        throw new IllegalArgumentException("collection holds only null");
    }

    private <T> T queryByKey(Object id, Class<T> claxx) {
        Entity e = entity(claxx);
        ArrayList<T> list = select(db(e), e,
                "SELECT * FROM " + q(e.table) + " WHERE " + q(e.key.column) + "=?", new Object[]{id});
        return list.isEmpty() ? null : list.get(0);
    }

    private static void appendWhere(StringBuilder sql, List<Object> args, String where, Object[] whereArgs) {
        if (where != null && !where.isEmpty()) {
            sql.append(" WHERE ").append(where);
            if (whereArgs != null) {
                for (Object a : whereArgs) {
                    args.add(a);
                }
            }
        }
    }

    // ---- writing ----

    private long insertCascade(SQLiteDatabase db, Object o, String conflict) {
        Entity e = entity(o.getClass());
        ensure(db, e);
        Object key = get(e.key.field, o);
        boolean assignKey = e.auto && (key == null || key instanceof Number && ((Number) key).longValue() == 0);
        List<Prop> props = new ArrayList<>(e.props);
        if (!assignKey) {
            props.add(0, e.key);
        }
        StringBuilder cols = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        for (Prop p : props) {
            cols.append(cols.length() == 0 ? "" : ",").append(q(p.column));
            marks.append(marks.length() == 0 ? "?" : ",?");
        }
        String sql = props.isEmpty() ? "INSERT" + conflict + " INTO " + q(e.table) + " DEFAULT VALUES"
                : "INSERT" + conflict + " INTO " + q(e.table) + " (" + cols + ") VALUES (" + marks + ")";
        long rowId;
        SQLiteStatement st = db.compileStatement(sql);
        try {
            for (int i = 0; i < props.size(); i++) {
                bind(st, i + 1, get(props.get(i).field, o));
            }
            rowId = st.executeInsert();
        } catch (SQLiteConstraintException ex) {
            if (!conflict.isEmpty()) {
                throw ex;
            }
            rowId = -1;
        } finally {
            st.close();
        }
        if (rowId == -1) {
            return -1;
        }
        if (assignKey) {
            setKey(e.key.field, o, rowId);
        }
        saveChildren(db, e, o);
        return rowId;
    }

    private int updateCascade(SQLiteDatabase db, Object o, ConflictAlgorithm algorithm) {
        Entity e = entity(o.getClass());
        ensure(db, e);
        int n;
        if (e.props.isEmpty()) {
            n = strings(db, "SELECT " + q(e.key.column) + " FROM " + q(e.table) + " WHERE "
                    + q(e.key.column) + "=?", new Object[]{get(e.key.field, o)}).size();
        } else {
            StringBuilder sql = new StringBuilder("UPDATE")
                    .append(algorithm == null ? "" : algorithm.getSql()).append(' ').append(q(e.table)).append(" SET ");
            for (int i = 0; i < e.props.size(); i++) {
                sql.append(i == 0 ? "" : ",").append(q(e.props.get(i).column)).append("=?");
            }
            sql.append(" WHERE ").append(q(e.key.column)).append("=?");
            SQLiteStatement st = db.compileStatement(sql.toString());
            try {
                for (int i = 0; i < e.props.size(); i++) {
                    bind(st, i + 1, get(e.props.get(i).field, o));
                }
                bind(st, e.props.size() + 1, get(e.key.field, o));
                n = st.executeUpdateDelete();
            } finally {
                st.close();
            }
        }
        if (n > 0) {
            saveChildren(db, e, o);
        }
        return n;
    }

    /** A null list leaves the stored children as they are; otherwise they are replaced by the list. */
    private void saveChildren(SQLiteDatabase db, Entity e, Object o) {
        for (Rel r : e.rels) {
            Collection<?> children = (Collection<?>) get(r.field, o);
            if (children == null) {
                continue;
            }
            Entity c = entity(r.child);
            String map = q(mapTable(e, c));
            Object parentKey = get(e.key.field, o);
            List<String> stale = strings(db, "SELECT childKey FROM " + map + " WHERE parentKey=?", new Object[]{parentKey});
            exec(db, "DELETE FROM " + map + " WHERE parentKey=?", parentKey);
            for (Object child : children) {
                if (child == null) {
                    continue;
                }
                insertCascade(db, child, " OR REPLACE");
                Object childKey = get(c.key.field, child);
                exec(db, "INSERT INTO " + map + " (parentKey, childKey) VALUES (?, ?)", parentKey, childKey);
                stale.remove(String.valueOf(childKey instanceof Boolean ? ((Boolean) childKey ? 1 : 0) : childKey));
            }
            for (String k : stale) {
                deleteWhere(db, c, q(c.key.column) + "=?", new Object[]{k});
            }
        }
    }

    private int deleteWhere(SQLiteDatabase db, Entity e, String where, Object[] args) {
        ensure(db, e);
        String clause = where == null || where.isEmpty() ? "" : " WHERE " + where;
        if (!e.rels.isEmpty()) {
            for (String key : strings(db, "SELECT " + q(e.key.column) + " FROM " + q(e.table) + clause, args)) {
                for (Rel r : e.rels) {
                    Entity c = entity(r.child);
                    String map = q(mapTable(e, c));
                    List<String> children = strings(db, "SELECT childKey FROM " + map + " WHERE parentKey=?", new Object[]{key});
                    exec(db, "DELETE FROM " + map + " WHERE parentKey=?", key);
                    for (String k : children) {
                        deleteWhere(db, c, q(c.key.column) + "=?", new Object[]{k});
                    }
                }
            }
        }
        return exec(db, "DELETE FROM " + q(e.table) + clause, args == null ? new Object[0] : args);
    }

    private static int exec(SQLiteDatabase db, String sql, Object... args) {
        SQLiteStatement st = db.compileStatement(sql);
        try {
            bindAll(st, args);
            return st.executeUpdateDelete();
        } finally {
            st.close();
        }
    }

    // ---- reading ----

    private <T> ArrayList<T> select(SQLiteDatabase db, Entity e, String sql, Object[] args) {
        ArrayList<T> out = new ArrayList<>();
        Cursor cursor = rawQuery(db, sql, args);
        try {
            while (cursor.moveToNext()) {
                out.add(e.<T>read(cursor));
            }
        } finally {
            cursor.close();
        }
        for (T o : out) {
            for (Rel r : e.rels) {
                Entity c = entity(r.child);
                ensure(db, c);
                List<Object> children = select(db, c, "SELECT c.* FROM " + q(c.table) + " c JOIN "
                        + q(mapTable(e, c)) + " m ON c." + q(c.key.column) + "=m.childKey WHERE m.parentKey=? ORDER BY m.rowid",
                        new Object[]{get(e.key.field, o)});
                set(r.field, o, children);
            }
        }
        return out;
    }

    private static List<String> strings(SQLiteDatabase db, String sql, Object[] args) {
        List<String> out = new ArrayList<>();
        Cursor cursor = rawQuery(db, sql, args);
        try {
            while (cursor.moveToNext()) {
                out.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        return out;
    }

    private static Cursor rawQuery(SQLiteDatabase db, String sql, Object[] args) {
        return db.rawQueryWithFactory((d, driver, editTable, query) -> {
            bindAll(query, args);
            return new SQLiteCursor(driver, editTable, query);
        }, sql, null, null);
    }

    private static void bindAll(SQLiteProgram program, Object[] args) {
        if (args != null) {
            for (int i = 0; i < args.length; i++) {
                bind(program, i + 1, args[i]);
            }
        }
    }

    private static void bind(SQLiteProgram program, int index, Object value) {
        if (value == null) {
            program.bindNull(index);
        } else if (value instanceof Boolean) {
            program.bindLong(index, (Boolean) value ? 1 : 0);
        } else if (value instanceof Float || value instanceof Double) {
            program.bindDouble(index, ((Number) value).doubleValue());
        } else if (value instanceof Number) {
            program.bindLong(index, ((Number) value).longValue());
        } else if (value instanceof byte[]) {
            program.bindBlob(index, (byte[]) value);
        } else {
            program.bindString(index, value.toString());
        }
    }

    // ---- schema ----

    private SQLiteDatabase db(Entity e) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ensure(db, e);
        return db;
    }

    private void ensure(SQLiteDatabase db, Entity e) {
        if (!readyTables.add(e.table)) {
            return;
        }
        try {
            Set<String> existing = new HashSet<>();
            Cursor cursor = db.rawQuery("PRAGMA table_info(" + q(e.table) + ")", null);
            try {
                int nameIndex = cursor.getColumnIndexOrThrow("name");
                while (cursor.moveToNext()) {
                    existing.add(cursor.getString(nameIndex).toLowerCase(Locale.ROOT));
                }
            } finally {
                cursor.close();
            }
            if (existing.isEmpty()) {
                StringBuilder sql = new StringBuilder("CREATE TABLE ").append(q(e.table)).append(" (")
                        .append(q(e.key.column)).append(' ').append(e.key.type)
                        .append(e.auto ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
                for (Prop p : e.props) {
                    sql.append(", ").append(p.definition());
                }
                db.execSQL(sql.append(')').toString());
            } else {
                for (Prop p : e.props) {
                    if (!existing.contains(p.column.toLowerCase(Locale.ROOT))) {
                        db.execSQL("ALTER TABLE " + q(e.table) + " ADD COLUMN " + p.definition());
                    }
                }
            }
            for (Rel r : e.rels) {
                Entity c = entity(r.child);
                ensure(db, c);
                String map = mapTable(e, c);
                db.execSQL("CREATE TABLE IF NOT EXISTS " + q(map) + " (parentKey " + e.key.type
                        + ", childKey " + c.key.type + ")");
                db.execSQL("CREATE INDEX IF NOT EXISTS " + q(map + "_parentKey") + " ON " + q(map) + " (parentKey)");
            }
        } catch (RuntimeException ex) {
            readyTables.remove(e.table);
            throw ex;
        }
    }

    private static String mapTable(Entity parent, Entity child) {
        return parent.table + "_" + child.table;
    }

    private static String q(String identifier) {
        return "\"" + identifier.replace("\"", "\"\"") + "\"";
    }

    private static Entity entity(Class<?> claxx) {
        Entity e = ENTITIES.get(claxx);
        if (e == null) {
            e = new Entity(claxx);
            ENTITIES.put(claxx, e);
        }
        return e;
    }

    private static Object get(Field field, Object o) {
        try {
            return field.get(o);
        } catch (IllegalAccessException ex) {
            throw new IllegalStateException(ex);
        }
    }

    private static void set(Field field, Object o, Object value) {
        try {
            field.set(o, value);
        } catch (IllegalAccessException ex) {
            throw new IllegalStateException(ex);
        }
    }

    private static void setKey(Field field, Object o, long id) {
        Class<?> t = field.getType();
        set(field, o, t == int.class || t == Integer.class ? (Object) (int) id
                : t == String.class ? (Object) String.valueOf(id) : (Object) id);
    }

    private static final class Prop {
        final Field field;
        final String column;
        final String type;
        final String defaultValue;

        Prop(Field field) {
            this.field = field;
            Column c = field.getAnnotation(Column.class);
            column = c != null ? c.value() : field.getName();
            Default d = field.getAnnotation(Default.class);
            defaultValue = d == null ? null : d.value();
            Class<?> t = field.getType();
            if (t == long.class || t == Long.class || t == int.class || t == Integer.class
                    || t == short.class || t == Short.class || t == boolean.class || t == Boolean.class) {
                type = "INTEGER";
            } else if (t == double.class || t == Double.class || t == float.class || t == Float.class) {
                type = "REAL";
            } else if (t == String.class) {
                type = "TEXT";
            } else {
                // This stub accepts only whole-number, boolean, floating-point and String fields
                // and throws for any other field type; LiteOrm itself also maps byte arrays and
                // Serializable objects, storing them as BLOB columns.
                throw new IllegalArgumentException("unsupported column type " + t.getName() + " of " + field);
            }
        }

        String definition() {
            String def = q(column) + " " + type;
            if (defaultValue == null) {
                return def;
            }
            boolean numeric = !type.equals("TEXT") && defaultValue.matches("-?\\d+(\\.\\d+)?");
            return def + " DEFAULT " + (numeric ? defaultValue : "'" + defaultValue.replace("'", "''") + "'");
        }

        void read(Cursor cursor, Object o) {
            int i = cursor.getColumnIndex(column);
            if (i < 0) {
                return;
            }
            Class<?> t = field.getType();
            if (cursor.isNull(i)) {
                if (!t.isPrimitive()) {
                    set(field, o, null);
                }
            } else if (t == long.class || t == Long.class) {
                set(field, o, cursor.getLong(i));
            } else if (t == int.class || t == Integer.class) {
                set(field, o, cursor.getInt(i));
            } else if (t == short.class || t == Short.class) {
                set(field, o, cursor.getShort(i));
            } else if (t == boolean.class || t == Boolean.class) {
                set(field, o, cursor.getLong(i) != 0);
            } else if (t == double.class || t == Double.class) {
                set(field, o, cursor.getDouble(i));
            } else if (t == float.class || t == Float.class) {
                set(field, o, cursor.getFloat(i));
            } else {
                set(field, o, cursor.getString(i));
            }
        }
    }

    private static final class Rel {
        final Field field;
        final Class<?> child;

        Rel(Field field) {
            this.field = field;
            Type t = field.getGenericType();
            if (!Collection.class.isAssignableFrom(field.getType()) || !field.getType().isAssignableFrom(ArrayList.class)
                    || !(t instanceof ParameterizedType)
                    || !(((ParameterizedType) t).getActualTypeArguments()[0] instanceof Class)) {
                throw new IllegalArgumentException("@Mapping field must be a List<Entity>: " + field);
            }
            child = (Class<?>) ((ParameterizedType) t).getActualTypeArguments()[0];
        }
    }

    private static final class Entity {
        final Class<?> claxx;
        final String table;
        final List<Prop> props = new ArrayList<>();
        final List<Rel> rels = new ArrayList<>();
        Prop key;
        boolean auto;

        Entity(Class<?> claxx) {
            this.claxx = claxx;
            Table t = claxx.getAnnotation(Table.class);
            table = t != null ? t.value() : claxx.getSimpleName();
            List<Class<?>> chain = new ArrayList<>();
            for (Class<?> c = claxx; c != null && c != Object.class; c = c.getSuperclass()) {
                chain.add(0, c);
            }
            for (Class<?> c : chain) {
                for (Field f : c.getDeclaredFields()) {
                    int m = f.getModifiers();
                    if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()
                            || f.isAnnotationPresent(Ignore.class)) {
                        continue;
                    }
                    f.setAccessible(true);
                    if (f.isAnnotationPresent(Mapping.class)) {
                        rels.add(new Rel(f));
                        continue;
                    }
                    Prop p = new Prop(f);
                    PrimaryKey pk = f.getAnnotation(PrimaryKey.class);
                    if (pk == null) {
                        props.add(p);
                    } else {
                        key = p;
                        auto = pk.value() == AssignType.AUTO_INCREMENT;
                    }
                }
            }
            if (key == null) {
                throw new IllegalArgumentException("no @PrimaryKey in " + claxx.getName());
            }
            if (auto && !key.type.equals("INTEGER")) {
                throw new IllegalArgumentException("AUTO_INCREMENT key must be an integer: " + key.field);
            }
        }

        /** Builds through the constructor with the fewest parameters, passing zero values. */
        @SuppressWarnings("unchecked")
        <T> T read(Cursor cursor) {
            try {
                Constructor<?> ctor = null;
                for (Constructor<?> c : claxx.getDeclaredConstructors()) {
                    if (ctor == null || c.getParameterCount() < ctor.getParameterCount()) {
                        ctor = c;
                    }
                }
                Class<?>[] types = ctor.getParameterTypes();
                Object[] args = new Object[types.length];
                for (int i = 0; i < types.length; i++) {
                    args[i] = types[i].isPrimitive() ? Array.get(Array.newInstance(types[i], 1), 0) : null;
                }
                ctor.setAccessible(true);
                Object o = ctor.newInstance(args);
                key.read(cursor, o);
                for (Prop p : props) {
                    p.read(cursor, o);
                }
                return (T) o;
            } catch (ReflectiveOperationException ex) {
                throw new IllegalStateException("cannot create " + claxx.getName(), ex);
            }
        }
    }
}
