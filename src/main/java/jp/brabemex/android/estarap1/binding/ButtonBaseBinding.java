/*
 * Holds one Button view and two bindable values, a styled text and a drawable, for a button
 * layout. Subclasses store the values through the abstract setters and push them into the button
 * when bindings run.
 */
package jp.brabemex.android.estarap1.binding;

import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.Button;

import androidx.databinding.ViewDataBinding;

abstract public class ButtonBaseBinding extends ViewDataBinding {

    public final Button button;




    // variables
    protected SpannableStringBuilder text;
    protected Drawable icon;

    protected ButtonBaseBinding(Object bindingComponent, View root, int localFieldCount
        , Button button
    ) {
        super(bindingComponent, root, localFieldCount);
        this.button = button;
    }


    public abstract void setText(SpannableStringBuilder text);
    public abstract void setIcon(Drawable icon);

}
