/*
 * A copy-on-write list of string maps, so it can be iterated while other threads modify it.
 */
package jp.brabemex.android.estarap1.util;

import java.util.Collection;
import java.util.concurrent.CopyOnWriteArrayList;

public class StringMapArray extends CopyOnWriteArrayList<StringMap> {
    public StringMapArray() {
        super();
    }
    public StringMapArray(Collection<? extends StringMap> c) {
        super(c);
    }
    public StringMapArray(StringMap[] o) {
        super(o);
    }
    public StringMap safeGet(int i) {
        StringMap m = get(i);
        // A stored null element comes back as a new empty map. An out-of-range index still throws.
        if (m == null) m = new StringMap();
        return m;
    }
}
