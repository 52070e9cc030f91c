/*
 * Abstract binding base for a title input row. It exposes the separator view and the
 * PageTitleEditText and declares an abstract setter for a BackupDetailViewModel.
 */
package jp.brabemex.android.estarap1.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import jp.brabemex.android.estarap1.ui.component.view.PageTitleEditText;
import jp.brabemex.android.estarap1.ui.editor.settings.backup_novel.backup_detail.BackupDetailViewModel;

public abstract class PageTitleInputBinding extends ViewDataBinding {
    public final View separator;
    public final PageTitleEditText pageTitle;
    /**
     * Last value passed to setViewModel, read by the subclass on each binding pass and by its text
     * listener.
     */
    protected BackupDetailViewModel mViewModel;

    protected PageTitleInputBinding(Object _bindingComponent, View _root, int _localFieldCount,
        View separator, PageTitleEditText pageTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.separator = separator;
        this.pageTitle = pageTitle;
    }
    public abstract void setViewModel(BackupDetailViewModel viewModel);
}
