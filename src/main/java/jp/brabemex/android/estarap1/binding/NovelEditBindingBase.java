/*
 * Abstract base for a binding that holds one NovelEditText, set from the constructor, and a
 * NovelPageEditViewModel that subclasses must accept through setViewModel.
 */
package jp.brabemex.android.estarap1.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import jp.brabemex.android.estarap1.ui.viewmodel.NovelPageEditViewModel;
import jp.brabemex.android.estarap1.ui.component.view.NovelEditText;

public abstract class NovelEditBindingBase extends ViewDataBinding {

    public final NovelEditText novelEdit;

    /**
     * Nothing in this class assigns it, so it starts as null.
     */
    protected NovelPageEditViewModel viewModel;

    protected NovelEditBindingBase(Object bindingComponent, View root, int localFieldCount,
                                   NovelEditText novelEdit) {
        super(bindingComponent, root, localFieldCount);
        this.novelEdit = novelEdit;
    }

    abstract public void setViewModel(NovelPageEditViewModel viewModel);
    
}
