/*
 * Abstract base for a binding that exposes one FrameLayout as the public final field frame, set
 * once from the constructor.
 */
package jp.brabemex.android.estarap1.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.ViewDataBinding;

public abstract class FrameBindingBase extends ViewDataBinding {

    public final FrameLayout frame;

    protected FrameBindingBase(Object bindingComponent, View root, int localFieldCount,
                               FrameLayout frame) {
        super(bindingComponent, root, localFieldCount);
        this.frame = frame;
    }

}
