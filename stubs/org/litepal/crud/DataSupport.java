/*
 * Stand-in for LitePal's DataSupport (LitePal is not served by the registry): the base of the app's
 * models. A model is saved as one row of its table (see Database); rows come back as new instances
 * made through the model's no-argument constructor.
 */
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.crud.async.SaveExecutor;
import org.litepal.crud.async.UpdateOrDeleteExecutor;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DataSupport {
    private transient long baseObjId;

    private boolean isSaved() {
        return baseObjId > 0;
    }

    /** Inserts the model, or updates its row when it was saved or loaded before. */
    public synchronized boolean save() {
        // Fields that hold other models or lists of them, which LitePal saves as associations, are
        // not columns here and are never written.
        ContentValues values = new ContentValues();
        try {
            for (Field field : Database.columns(getClass())) {
                Object value = field.get(this);
                if (value == null) {
                    values.putNull(field.getName());
                } else if (value instanceof Boolean) {
                    values.put(field.getName(), (Boolean) value ? 1 : 0);
                } else if (value instanceof Float || value instanceof Double) {
                    values.put(field.getName(), ((Number) value).doubleValue());
                } else if (value instanceof Number) {
                    values.put(field.getName(), ((Number) value).longValue());
                } else {
                    values.put(field.getName(), value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            return false;
        }
        SQLiteDatabase db = Database.get();
        String table = Database.table(getClass());
        if (isSaved()) {
            return db.update(table, values, "id = ?", new String[]{String.valueOf(baseObjId)}) > 0;
        }
        long id = db.insert(table, null, values);
        if (id > 0) {
            baseObjId = id;
        }
        return id > 0;
    }

    /** Updates the first row that matches the conditions with this model, or inserts it when none does. */
    public synchronized boolean saveOrUpdate(String... conditions) {
        // Unlike LitePal, which updates every row that matches the conditions, this stub updates
        // only the first match by id and leaves the others unchanged.
        List<?> rows = find(getClass(), clause(conditions), arguments(conditions));
        baseObjId = rows.isEmpty() ? 0 : ((DataSupport) rows.get(0)).baseObjId;
        return save();
    }

    public SaveExecutor saveAsync() {
        return new SaveExecutor(this::save);
    }

    public int delete() {
        if (!isSaved()) {
            return 0;
        }
        int rows = Database.get().delete(Database.table(getClass()), "id = ?", new String[]{String.valueOf(baseObjId)});
        baseObjId = 0;
        return rows;
    }

    public static <T> List<T> findAll(Class<T> modelClass) {
        return find(modelClass, null, null);
    }

    /** conditions: a where clause with '?' placeholders, then one value for each. */
    public static ClusterQuery where(String... conditions) {
        return new ClusterQuery(conditions);
    }

    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return Database.get().delete(Database.table(modelClass), clause(conditions), arguments(conditions));
    }

    public static UpdateOrDeleteExecutor deleteAllAsync(final Class<?> modelClass, final String... conditions) {
        return new UpdateOrDeleteExecutor(() -> deleteAll(modelClass, conditions));
    }

    static String clause(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    static String[] arguments(String[] conditions) {
        return conditions == null || conditions.length < 2 ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    static <T> List<T> find(Class<T> modelClass, String clause, String[] arguments) {
        List<T> result = new ArrayList<>();
        List<Field> fields = Database.columns(modelClass);
        // Rows come back ordered by id in this stub, whereas LitePal adds no ordering unless
        // order() is called.
        try (Cursor cursor = Database.get().query(Database.table(modelClass), null, clause, arguments, null, null, "id")) {
            while (cursor.moveToNext()) {
                T model = modelClass.newInstance();
                ((DataSupport) model).baseObjId = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
                for (Field field : fields) {
                    int column = cursor.getColumnIndex(field.getName());
                    if (column >= 0 && !cursor.isNull(column)) {
                        field.set(model, read(cursor, column, field.getType()));
                    }
                }
                result.add(model);
            }
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException("model " + modelClass + " needs a public no-argument constructor", e);
        }
        return result;
    }

    private static Object read(Cursor cursor, int column, Class<?> type) {
        if (type == String.class) {
            return cursor.getString(column);
        }
        if (type == boolean.class || type == Boolean.class) {
            return cursor.getInt(column) != 0;
        }
        if (type == int.class || type == Integer.class) {
            return cursor.getInt(column);
        }
        if (type == long.class || type == Long.class) {
            return cursor.getLong(column);
        }
        if (type == short.class || type == Short.class) {
            return cursor.getShort(column);
        }
        if (type == float.class || type == Float.class) {
            return cursor.getFloat(column);
        }
        return cursor.getDouble(column);
    }
}
