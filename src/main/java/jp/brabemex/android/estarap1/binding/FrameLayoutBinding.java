/*
 * Abstract binding base exposing one FrameLayout as containerLayout, received from the subclass
 * constructor and held fixed; it declares no variables of its own.
 */
package jp.brabemex.android.estarap1.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.ViewDataBinding;

public abstract class FrameLayoutBinding extends ViewDataBinding {
    public final FrameLayout containerLayout;

    protected FrameLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
        FrameLayout containerLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.containerLayout = containerLayout;
    }
}
