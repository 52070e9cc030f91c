/*
 * Wraps an inflated action-button layout and moves it through idle, loading, done and error. The
 * private show sets each of these states from a loading flag, a done flag and a text. The title is
 * read once from android:text at construction, and reset runs then, so the button starts idle with
 * that title. The click listener and the enabled state are passed on to the inner button, so they
 * act on what the user touches.
 */
package jp.brabemex.android.estarap1.ui.component.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingUtil;

import jp.brabemex.android.estarap1.R;
import jp.brabemex.android.estarap1.binding.ActionButtonBinding;

/**
 * A button (its android:text as title) that shows a spinner while its work runs, then a done
 * mark, or an error word.
 */
public class LoadableButton extends FrameLayout {
    private final ActionButtonBinding binding;
    private final String title;

    public LoadableButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The array holds one attribute, so index 0 is android:text; the TypedArray is recycled
        // right after the read.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        title = a.getString(0);
        a.recycle();
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.view_loadable_button, this, true);
        reset();
    }

    public void startLoading() {
        show(true, false, title);
    }

    public void showSuccess() {
        show(false, true, title);
    }

    public void showError() {
        show(false, false, getContext().getString(R.string.label_error));
    }

    public void reset() {
        show(false, false, title);
    }

    // the binding's "enabled" shows the done mark
    private void show(boolean loading, boolean done, String text) {
        binding.setLoading(loading);
        binding.setEnabled(done);
        binding.setTitle(text);
        binding.executePendingBindings();
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        binding.actionButton.setOnClickListener(listener);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        binding.actionButton.setEnabled(enabled);
    }
}
