/*
 * Abstract data-binding base with no layout variables: it only exposes the root ConstraintLayout
 * and three child views, stored from its constructor and fixed afterwards, so callers can reach
 * those views directly through the binding.
 */
package jp.brabemex.android.estarap1.binding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class CircleStatusBinding extends ViewDataBinding {

    protected CircleStatusBinding(Object bindingComponent, View root, int count, ConstraintLayout rootLayout,
                                  View circle, View circleCurrent, View statusBar) {
        super(bindingComponent, root, count);
        this.rootLayout = rootLayout;
        this.circle = circle;
        this.circleCurrent = circleCurrent;
        this.statusBar = statusBar;
    }

    // Block: Layout Variables.
    public final ConstraintLayout rootLayout;
    public final View circle;
    public final View circleCurrent;
    public final View statusBar;
    // Block-End: Layout Variables.

}
