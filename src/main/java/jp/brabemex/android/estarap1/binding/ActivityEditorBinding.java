/*
 * Abstract data-binding base for a layout with one exposed FrameLayout; subclass constructors pass
 * the found view in, and it stays fixed for the binding's life.
 */
package jp.brabemex.android.estarap1.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.ViewDataBinding;

public abstract class ActivityEditorBinding extends ViewDataBinding {
    public final FrameLayout containerLayout;

    protected ActivityEditorBinding(Object _bindingComponent, View _root, int _localFieldCount,
        FrameLayout containerLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.containerLayout = containerLayout;
    }
}
