/*
 * An OnClickListener tied to a fixed position; each click passes that position and the clicked
 * view to a callback.
 */
package jp.brabemex.android.estarap1.ui.click;

import android.view.View;

public final class PageClickListener implements android.view.View.OnClickListener {

    final PageClickListener.ClickCallback callback;
    final int position;

    public PageClickListener(PageClickListener.ClickCallback callback, int position) {
        this.callback = callback;
        this.position = position;
    }

    @Override
    public void onClick(View it) {
        // The callback is not null-checked; if it is null, a click throws NullPointerException.
        this.callback.onItemClick(this.position, it);
    }


    public interface ClickCallback {

        void onItemClick(int position, View setting);
    }
}
