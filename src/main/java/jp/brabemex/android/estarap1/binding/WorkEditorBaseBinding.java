/*
 * Exposes two buttons and two text fields from a work editor layout as public fields. It declares
 * no variables, so callers wire the views directly.
 */
package jp.brabemex.android.estarap1.binding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.databinding.ViewDataBinding;

abstract public class WorkEditorBaseBinding extends ViewDataBinding {

    public final Button button;
    public final Button button2;
    public final EditText contentEdit;

    public final EditText titleEdit;


    protected WorkEditorBaseBinding(Object bindingComponent, View root, int localFieldCount
        , Button button
        , Button button2
        , EditText titleEdit
        , EditText contentEdit
    ) {
        super(bindingComponent, root, localFieldCount);
        this.button = button;
        this.button2 = button2;
        this.titleEdit = titleEdit;
        this.contentEdit = contentEdit;
    }

}
