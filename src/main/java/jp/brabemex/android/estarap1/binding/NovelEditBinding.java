/*
 * Two-way binds a NovelEditText to the body of the view model's current NovelPage. executeBindings
 * copies viewModel.page.body into the editor when the view model is set or on a full refresh. On
 * the first pass it installs a text watcher whose listener writes every edit back through
 * page.setBody. Bit 0x1 marks a new view model and 0x2 a full refresh; only the refresh bit
 * installs the watcher.
 */
package jp.brabemex.android.estarap1.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import jp.brabemex.android.estarap1.BR;
import jp.brabemex.android.estarap1.domain.model.NovelPage;
import jp.brabemex.android.estarap1.ui.viewmodel.NovelPageEditViewModel;
import jp.brabemex.android.estarap1.ui.component.view.NovelEditText;

public class NovelEditBinding extends NovelEditBindingBase  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = null;
    }
    // Inverse Binding Event Handlers
        private InverseBindingListener textAttrChanged = new InverseBindingListener() {
            @Override
            public void onChange() {
                // writes the edited text back to viewModel.page
                java.lang.String text = TextViewBindingAdapter.getTextString(novelEdit);
                // localize variables for thread safety
                // novelPageEditViewModel
                NovelPageEditViewModel novelPageEditViewModel = viewModel;
                // novelPageEditViewModel.page
                NovelPage novelPageEditViewModelPage = null;
                // novelPageEditViewModel != null
                boolean novelPageEditViewModelJavaLangObjectNull = false;
                // novelPageEditViewModel.page != null
                boolean novelPageEditViewModelPageJavaLangObjectNull = false;



                novelPageEditViewModelJavaLangObjectNull = (novelPageEditViewModel) != (null);
                if (novelPageEditViewModelJavaLangObjectNull) {


                    novelPageEditViewModelPage = novelPageEditViewModel.getPage();

                    novelPageEditViewModelPageJavaLangObjectNull = (novelPageEditViewModelPage) != (null);
                    if (novelPageEditViewModelPageJavaLangObjectNull) {


                        novelPageEditViewModelPage.setBody(((java.lang.String) (text)));
                    }
                }
            }
        };

    private long mDirtyFlags = -1L;

    public NovelEditBinding(DataBindingComponent bindingComponent, View root) {
        // One slot: the root view itself, cast to NovelEditText.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }

    private NovelEditBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (NovelEditText) bindings[0]
        );
        this.novelEdit.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only this bit leads to setTextWatcher, so the watcher is attached in the first
                // pass and not again when the view model changes.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setViewModel(NovelPageEditViewModel viewModel) {
        // Swapping the model reloads the text from the new page but keeps the existing watcher; it
        // reads viewModel at each change, so it writes to the new model.
        this.viewModel = viewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(26);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (BR.viewModel == variableId) {
            setViewModel((NovelPageEditViewModel) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        NovelPage viewModelPage = null;
        java.lang.String viewModelPageBody = null;
        NovelPageEditViewModel viewModel = this.viewModel;

        // Example: after setViewModel the flags are 0x1, so the text is reloaded and the watcher
        // step (mask 0x2) is skipped.
        if ((dirtyFlags & 0x3L) != 0) {



                if (viewModel != null) {
                    // read viewModel.page
                    viewModelPage = viewModel.getPage();
                }


                // A null model or page leaves the body null, and null is then set as the editor's
                // text.
                if (viewModelPage != null) {
                    // read viewModel.page.body
                    viewModelPageBody = viewModelPage.getBody();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // Edits written back through the watcher set no dirty bit, so they do not trigger this
            // reload.
            TextViewBindingAdapter.setText(this.novelEdit, viewModelPageBody);
        }
        if ((dirtyFlags & 0x2L) != 0) {

            TextViewBindingAdapter.setTextWatcher(this.novelEdit, null, null, null, textAttrChanged);
        }
    }
}
