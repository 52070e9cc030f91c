/*
 * Wraps the header's AppBarLayout so callers can expand or collapse it, always animated.
 */
package jp.brabemex.android.estarap1.ui.component.animation

import com.google.android.material.appbar.AppBarLayout

/** Expands (show) or collapses (hide) the editor's header, animated. */
class ExpandAnimator(private val appBarLayout: AppBarLayout) {
    fun show() = appBarLayout.setExpanded(true, true)

    fun hide() = appBarLayout.setExpanded(false, true)
}
