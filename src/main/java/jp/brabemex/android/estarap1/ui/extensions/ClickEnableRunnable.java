/*
 * Runnable that sets the ImageButton given at construction to clickable each time it runs, and
 * never disables it.
 */
package jp.brabemex.android.estarap1.ui.extensions;

import android.widget.ImageButton;

public final class ClickEnableRunnable implements Runnable {
    final ImageButton button;

    public ClickEnableRunnable(ImageButton imageButton) {
        button = imageButton;
    }

    @Override
    public final void run() {
        button.setClickable(true);
    }
}
