/*
 * A static helper binding code can call with a boolean: false gives GONE, never INVISIBLE.
 */
package jp.brabemex.android.estarap1.util.binding;

import android.view.View;

/**
 * Helpers the data-binding classes call.
 */
public final class ViewBindingUtils {
    private ViewBindingUtils() {
    }

    /** Shows the view, or takes it out of the layout. */
    public static void setVisible(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
