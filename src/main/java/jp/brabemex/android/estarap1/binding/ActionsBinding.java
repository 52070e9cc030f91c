/*
 * Abstract data-binding base for a layout with one text view and two image buttons. It keeps the
 * views handed to its constructor as public final fields. It declares setters for a NovelPage
 * model, two Boolean flags and a click listener, and leaves it to a subclass to push those values
 * into the views.
 */
package jp.brabemex.android.estarap1.binding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import jp.brabemex.android.estarap1.domain.model.NovelPage;

public abstract class ActionsBinding extends ViewDataBinding {

    // Variable setters.
    public abstract void setModel(NovelPage model);

    public abstract void setFirstVisible(Boolean first);

    public abstract void setSecondVisible(Boolean second);

    public abstract void setClickListener(View.OnClickListener clickListener);

    /**
     * The views must come from the inflated layout; since the fields are final, they are fixed for
     * the life of the binding, and count is passed to ViewDataBinding as the number of observed
     * fields.
     */
    protected ActionsBinding(Object bindingComponent, View root, int count,
                             TextView textView, ImageButton firstButton, ImageButton secondButton) {
        super(bindingComponent, root, count);
        this.textView = textView;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
    }

    // The layout variables.
    protected NovelPage model;
    protected Boolean firstVisible;
    protected Boolean secondVisible;
    protected View.OnClickListener clickListener;

    // Block: Layout Variables.
    public final TextView textView;
    public final ImageButton firstButton;
    public final ImageButton secondButton;
    // Block-End: Layout Variables.

}
