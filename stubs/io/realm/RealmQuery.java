/* STAND-IN for Realm's io.realm.RealmQuery: equality filters (chained = AND) and a sort, over the store of Realm. */
package io.realm;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

public final class RealmQuery<E extends RealmObject> {
    private final Class<E> clazz;
    private final List<String[]> filters = new ArrayList<>();
    private Comparator<E> order;

    RealmQuery(Class<E> clazz) {
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        filters.add(new String[]{fieldName, value});
        return this;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
        Comparator<E> c = Comparator.comparing(o -> (Comparable) Realm.value(o, fieldName), Comparator.nullsFirst(Comparator.naturalOrder()));
        order = sortOrder == Sort.DESCENDING ? c.reversed() : c;
        return this;
    }

    @SuppressWarnings("unchecked")
    public RealmResults<E> findAll() {
        List<E> found = new ArrayList<>();
        synchronized (Realm.LOCK) {
            for (RealmObject o : Realm.table(clazz)) {
                boolean match = true;
                for (String[] f : filters) match &= Objects.equals(Realm.value(o, f[0]), f[1]);
                if (match) found.add((E) o);
            }
        }
        if (order != null) found.sort(order);
        // The result is a fixed snapshot, where Realm's results are live and update as the store
        // changes.
        return new RealmResults<>(clazz, found);
    }

    public E findFirst() {
        RealmResults<E> all = findAll();
        return all.isEmpty() ? null : all.get(0);
    }
}
