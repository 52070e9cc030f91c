package jp.brabemex.android.estarap1.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.ViewDataBinding;

/**
 * Base that holds the single FrameLayout of its layout. Subclasses pass that view in after
 * mapping.
 */
abstract public class FrameLayoutHolderBinding extends ViewDataBinding {

    public final FrameLayout frameLayout;


    protected FrameLayoutHolderBinding(Object bindingComponent, View root, int localFieldCount
        , FrameLayout frameLayout
    ) {
        super(bindingComponent, root, localFieldCount);
        this.frameLayout = frameLayout;
    }

}
