/*
 * Holds the views of the episode title input for a generated subclass. The constructor stores the
 * seven views the subclass hands over in public final fields, and the subclass's setViewModel is
 * the entry point for the view model.
 */
package jp.brabemex.android.estarap1.binding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import jp.brabemex.android.estarap1.ui.component.view.NovelPagePublishButton;
import jp.brabemex.android.estarap1.ui.component.view.PageTitleEditText;
import jp.brabemex.android.estarap1.ui.editor.focusable.PageEditorViewModel;

/**
 * Base for the episode title input layout. NovelPageEditorBindingImpl includes it and passes down
 * its own PageEditorViewModel.
 */
public abstract class ViewNovelEpisodeTitleInputBinding extends ViewDataBinding {
    public final Button cancelButton;
    public final Button saveButton;
    public final View separator;
    public final TextView counterView;
    public final PageTitleEditText titleEditText;
    public final NovelPagePublishButton publishButton;
    public final View divider;
    /**
     * Not set anywhere in this class; it stays null until a subclass assigns it.
     */
    protected PageEditorViewModel mViewModel;

    /**
     * cancelButton and saveButton are both Button, and separator and divider are both View. A swap
     * in the subclass's super call compiles but binds the wrong views.
     */
    protected ViewNovelEpisodeTitleInputBinding(Object _bindingComponent, View _root, int _localFieldCount,
        Button cancelButton, Button saveButton, View separator, TextView counter,
        PageTitleEditText pageTitle, NovelPagePublishButton publishButton, View divider) {
        // _localFieldCount is the number of observable fields the subclass watches, passed
        // straight to ViewDataBinding.
        super(_bindingComponent, _root, _localFieldCount);
        this.cancelButton = cancelButton;
        this.saveButton = saveButton;
        this.separator = separator;
        // Parameter and field names differ here: counter becomes counterView, and pageTitle
        // becomes titleEditText.
        this.counterView = counter;
        this.titleEditText = pageTitle;
        this.publishButton = publishButton;
        this.divider = divider;
    }
    public abstract void setViewModel(PageEditorViewModel viewModel);
}
