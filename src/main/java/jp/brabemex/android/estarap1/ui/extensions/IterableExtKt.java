package jp.brabemex.android.estarap1.ui.extensions;

import kotlin.jvm.functions.Function1;

import java.util.Iterator;

/**
 * Iterable の拡張関数集
 */
public final class IterableExtKt {
    /**
     * 条件に一致する最初の要素が null でなければ true を返す
     * @param iterable 含まれているか検査したい Iterable
     * @param predicate 条件
     */
    public static final <E> boolean anyMatch(Iterable<? extends E> iterable, Function1<? super E, Boolean> predicate) {
        Iterator<? extends E> iterator = iterable.iterator();
        while (iterator.hasNext()) {
            E next = iterator.next();
            if (predicate.invoke(next).booleanValue()) {
                // Stops at the first match: if that element is null the result is false, even when
                // later elements also match.
                return next != null;
            }
        }
        return false;
    }
}
