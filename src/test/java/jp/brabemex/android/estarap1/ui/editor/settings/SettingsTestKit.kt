/*
 * Robolectric helpers for activity tests. find walks a view tree depth first. settle gives pool
 * threads real time and then runs the main looper's due and delayed work. waitFor repeats settle
 * until a condition holds. start builds the activity that an explicit intent names and settles it.
 */
package jp.brabemex.android.estarap1.ui.editor.settings

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The first view of the type (passing the test) in this view's tree. */
fun <T : View> View.find(type: Class<T>, test: (T) -> Boolean = { true }): T? {
    if (type.isInstance(this) && test(type.cast(this)!!)) return type.cast(this)
    // Parents are checked before their children, and an earlier child's subtree before a later
    // one's, so the first match in that order is returned.
    if (this is ViewGroup) for (i in 0 until childCount) getChildAt(i).find(type, test)?.let { return it }
    return null
}

/** Lets the event subscriptions and network calls (on pool threads) and the main looper's work happen. */
fun settle() = repeat(3) {
    Thread.sleep(30)
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
}

/**
 * Runs at most 100 settles, each sleeping 90 ms and moving the looper's clock 1.8 s, before the
 * final assert fails the test.
 */
fun waitFor(done: () -> Boolean) {
    repeat(100) {
        if (done()) return
        settle()
    }
    assertTrue(done())
}

/** Starts the activity the intent names, as the system would. */
fun start(intent: Intent): Activity =
    Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent)
        .setup().get().also { settle() }
