package jp.brabemex.android.estarap1.util.extensions

import jp.brabemex.android.estarap1.ui.extensions.DateExtKt
import jp.brabemex.android.estarap1.ui.extensions.IterableExtKt
import java.util.Date

/** ui.extensions.DateExtKt.addSeconds, as the Kotlin callers import it. */
fun addSeconds(date: Date, s: Long): Date = DateExtKt.addSeconds(date, s)

/** ui.extensions.IterableExtKt.anyMatch, as an extension. */
fun <E> Iterable<E>.anyMatch(predicate: (E) -> Boolean): Boolean = IterableExtKt.anyMatch(this, predicate)
