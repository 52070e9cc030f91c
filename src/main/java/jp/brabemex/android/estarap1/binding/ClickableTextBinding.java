/*
 * Abstract binding base for a clickable row showing one text view: it holds the NovelBackup model
 * and click listener set through its abstract setters and exposes the text view given to its
 * constructor.
 */
package jp.brabemex.android.estarap1.binding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import jp.brabemex.android.estarap1.domain.model.NovelBackup;

public abstract class ClickableTextBinding extends ViewDataBinding {

    // Variable setters.
    public abstract void setModel(NovelBackup model);

    public abstract void setClickListener(View.OnClickListener clickListener);

    protected ClickableTextBinding(Object bindingComponent, View root, int count, TextView textView) {
        super(bindingComponent, root, count);
        this.textView = textView;
    }

    // The layout variables.
    protected NovelBackup model;
    protected View.OnClickListener clickListener;

    // Block: Layout Variables.
    public final TextView textView;
    // Block-End: Layout Variables.

}
