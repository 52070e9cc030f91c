/*
 * STAND-IN for Realm's io.realm.Realm (the real one needs its Android-only native core). One
 * in-memory store for the process: objects kept per class, upserted by their @PrimaryKey field,
 * queried through RealmQuery. Queries hand out the stored instances, as managed Realm objects are.
 * Only the members the app calls.
 */
package io.realm;

import android.content.Context;
import io.realm.annotations.PrimaryKey;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public final class Realm {
    static final Object LOCK = new Object();
    private static final Map<Class<?>, List<RealmObject>> TABLES = new HashMap<>();
    private static final Realm INSTANCE = new Realm();

    public interface Transaction {
        void execute(Realm realm);
    }

    public static void init(Context context) {
    }

    public static Realm getDefaultInstance() {
        return INSTANCE;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(clazz);
    }

    /**
     * If the transaction throws, its changes stay in place here, where Realm cancels the
     * transaction and rolls them back.
     */
    public void executeTransaction(Transaction transaction) {
        synchronized (LOCK) {
            transaction.execute(this);
        }
    }

    /**
     * Needs no open transaction here and accepts a class with a primary key; Realm throws in both
     * cases.
     */
    public <E extends RealmObject> E createObject(Class<E> clazz) {
        try {
            E object = clazz.getDeclaredConstructor().newInstance();
            synchronized (LOCK) {
                table(clazz).add(object);
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public void insertOrUpdate(RealmObject object) {
        synchronized (LOCK) {
            List<RealmObject> table = table(object.getClass());
            Field key = primaryKey(object.getClass());
            for (int i = 0; key != null && i < table.size(); i++) {
                if (Objects.equals(value(table.get(i), key.getName()), value(object, key.getName()))) {
                    table.set(i, object);
                    return;
                }
            }
            table.add(object);
        }
    }

    public void insertOrUpdate(Collection<? extends RealmObject> objects) {
        for (RealmObject object : objects) insertOrUpdate(object);
    }

    /**
     * Does nothing here, where Realm counts open instances per thread and releases them on close.
     */
    public void close() {
    }

    static List<RealmObject> table(Class<?> clazz) {
        return TABLES.computeIfAbsent(clazz, c -> new ArrayList<>());
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) if (f.isAnnotationPresent(PrimaryKey.class)) return f;
        }
        return null;
    }

    /** The value of an object's field, by name. */
    static Object value(Object object, String fieldName) {
        for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(fieldName);
                f.setAccessible(true);
                return f.get(object);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException("no field " + fieldName + " in " + object.getClass());
    }
}
