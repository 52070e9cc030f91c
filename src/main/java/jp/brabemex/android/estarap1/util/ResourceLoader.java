/*
 * Caches drawables by resource id in a static concurrent map, so after the first load every later
 * lookup for that id returns the same Drawable instance.
 */
package jp.brabemex.android.estarap1.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.util.concurrent.ConcurrentHashMap;

public class ResourceLoader {
    static private ConcurrentHashMap<Integer, Drawable> sDrawableCache =
                                new ConcurrentHashMap<Integer, Drawable>();

    static public Drawable getDrawable(Context c, int id) {
        Drawable d = sDrawableCache.get(id);
        if (d == null) {
            d = c.getResources().getDrawable(id);
            sDrawableCache.put(id, d);
        }
        return d;
    }
}
