/* STAND-IN for Realm's io.realm.RealmResults: the objects a query found, which can be deleted from the store. */
package io.realm;

import java.util.AbstractList;
import java.util.List;

public final class RealmResults<E extends RealmObject> extends AbstractList<E> {
    private final Class<E> clazz;
    private final List<E> objects;

    RealmResults(Class<E> clazz, List<E> objects) {
        this.clazz = clazz;
        this.objects = objects;
    }

    @Override
    public E get(int index) {
        return objects.get(index);
    }

    @Override
    public int size() {
        return objects.size();
    }

    public boolean deleteAllFromRealm() {
        synchronized (Realm.LOCK) {
            // Needs no transaction, and the list keeps its objects afterwards; Realm's would be
            // empty.
            Realm.table(clazz).removeIf(o -> objects.stream().anyMatch(found -> found == o));
        }
        return !objects.isEmpty();
    }
}
