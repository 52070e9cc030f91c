/*
 * Binds the page title row to a BackupDetailViewModel in both directions. Forward, executeBindings
 * uses the count LiveData to set the field's visibility, the enabled LiveData to choose a
 * background, and the page backup's title as the text. The two LiveData are registered as local
 * fields 0 and 1, so their changes reach onFieldChange and set bits 0x1 and 0x2. Backward, a text
 * watcher installed on a full pass calls titleInverseBindingListener after each edit.
 */
package jp.brabemex.android.estarap1.binding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;
import androidx.lifecycle.LiveData;

import jp.brabemex.android.estarap1.BR;
import jp.brabemex.android.estarap1.R;
import jp.brabemex.android.estarap1.domain.model.PageBackup;
import jp.brabemex.android.estarap1.ui.component.view.PageTitleEditText;
import jp.brabemex.android.estarap1.ui.editor.settings.backup_novel.backup_detail.BackupDetailViewModel;

public class PageTitleInputBindingImpl extends PageTitleInputBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Slot 2 is the separator found by this id, slot 0 the root ConstraintLayout and slot 1
        // the title field, giving mapBindings 3 slots.
        sViewsWithIds.put(R.id.separater1, 2);
    }
    private final ConstraintLayout rootLayout;

    public PageTitleInputBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private PageTitleInputBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // localFieldCount 2 matches the two observed LiveData: count at index 0 and enabled at
        // index 1.
        super(bindingComponent, root, 2
            , (View) bindings[2]
            , (PageTitleEditText) bindings[1]
            );
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.pageTitle.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0x8 is set, yet every mask in executeBindings includes it, so a full
                // invalidation recomputes every value and reinstalls the text watcher.
                mDirtyFlags = 0x8L;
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
    public boolean setVariable(int variableId, Object variable) {
        if (BR.viewModel == variableId) {
            setViewModel((BackupDetailViewModel) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelCount((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 1 :
                return onChangeViewModelEnabled((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelCount(androidx.lifecycle.MutableLiveData<java.lang.Integer> ViewModelCount, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeViewModelEnabled(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelEnabled, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void setViewModel(BackupDetailViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x4 is in every value mask (0xd, 0xc, 0xe), so a new view model refreshes
            // visibility, text and background, and the LiveData registrations move to its objects.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(26);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Integer viewModelCountGetValue = null;
        java.lang.Boolean viewModelEnabledGetValue = null;
        int viewModelCountInt = 0;
        java.lang.String viewModelPageBackupTitle = null;
        Drawable viewModelEnabledPageTitleBackground = null;
        PageBackup viewModelPageBackup = null;
        BackupDetailViewModel viewModel = mViewModel;
        LiveData<java.lang.Boolean> viewModelEnabled = null;
        LiveData<java.lang.Integer> viewModelCount = null;
        boolean viewModelEnabledGetValueJavaLangObjectNull = false;

        if ((dirtyFlags & 0xfL) != 0) {


            // 0xd is count (0x1), viewModel (0x4) or invalidate all (0x8); a change of enabled
            // alone (0x2) skips this block.
            if ((dirtyFlags & 0xdL) != 0) {

                    if (viewModel != null) {
                        viewModelCount = viewModel.getCount();
                    }
                    // Registers the count LiveData as local field 0, replacing any earlier
                    // registration, so its later updates mark bit 0x1.
                    updateLiveDataRegistration(0, viewModelCount);


                    if (viewModelCount != null) {
                        viewModelCountGetValue = viewModelCount.getValue();
                    }
                    // safeUnbox turns a missing view model, LiveData or value into 0.
                    viewModelCountInt = ViewDataBinding.safeUnbox(viewModelCountGetValue);
            }
            // 0xc lacks 0x1 and 0x2 because the page backup is not observed, so its title is read
            // again only when the view model is set or everything is invalidated.
            if ((dirtyFlags & 0xcL) != 0) {

                    if (viewModel != null) {
                        viewModelPageBackup = viewModel.getPageBackup();
                    }


                    if (viewModelPageBackup != null) {
                        viewModelPageBackupTitle = viewModelPageBackup.getTitle();
                    }
            }
            if ((dirtyFlags & 0xeL) != 0) {

                    if (viewModel != null) {
                        viewModelEnabled = viewModel.getEnabled();
                    }
                    updateLiveDataRegistration(1, viewModelEnabled);


                    if (viewModelEnabled != null) {
                        viewModelEnabledGetValue = viewModelEnabled.getValue();
                    }
                    // A null enabled value unboxes to false and selects the default background.
                    viewModelEnabledGetValueJavaLangObjectNull = ViewDataBinding.safeUnbox(viewModelEnabledGetValue);
                if((dirtyFlags & 0xeL) != 0) {
                    if(viewModelEnabledGetValueJavaLangObjectNull) {
                            dirtyFlags |= 0x20L;
                    }
                    else {
                            dirtyFlags |= 0x10L;
                    }
                }


                // dotted background while enabled, default background otherwise
                viewModelEnabledPageTitleBackground = viewModelEnabledGetValueJavaLangObjectNull ? AppCompatResources.getDrawable(pageTitle.getContext(), R.drawable.background_edittext_dotted) : AppCompatResources.getDrawable(pageTitle.getContext(), R.drawable.background_edittext_default);
            }
        }
        if ((dirtyFlags & 0xeL) != 0) {
            ViewBindingAdapter.setBackground(this.pageTitle, viewModelEnabledPageTitleBackground);
        }
        if ((dirtyFlags & 0xcL) != 0) {
            // TextViewBindingAdapter.setText leaves the field untouched when the text is
            // unchanged, which keeps the cursor where the user left it.
            TextViewBindingAdapter.setText(this.pageTitle, viewModelPageBackupTitle);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            // The count value goes straight to setVisibility: 0, also the result for null, is
            // View.VISIBLE, 4 is INVISIBLE and 8 is GONE.
            this.pageTitle.setVisibility(viewModelCountInt);
        }
        if ((dirtyFlags & 0x8L) != 0) {
            // Installed only under 0x8, meaning the first pass and each invalidateAll; the
            // listener reads mViewModel at edit time, so a later setViewModel needs no new
            // watcher.
            TextViewBindingAdapter.setTextWatcher(this.pageTitle, null, null, null, titleInverseBindingListener);
        }
    }
    /* dirty flags:
        0x1L: viewModel.count
        0x2L: viewModel.enabled
        0x4L: viewModel
        0x8L: invalidate all
    */
    private  long mDirtyFlags = 0xffffffffffffffffL;
        /**
         * Called by the text watcher after each edit. When the view model or its page backup is
         * null the edit is dropped; otherwise the write sets no dirty bit, since the page backup
         * is not observed, so no rebind follows.
         */
        private InverseBindingListener titleInverseBindingListener = new InverseBindingListener() {
            @Override
            public void onChange() {
                // writes the edited text back to viewModel.pageBackup.title
                java.lang.String callbackArg_0 = TextViewBindingAdapter.getTextString(pageTitle);
                boolean viewModelJavaLangObjectNull = false;
                BackupDetailViewModel viewModel = mViewModel;
                PageBackup viewModelPageBackup = null;
                boolean viewModelPageBackupJavaLangObjectNull = false;

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {

                    viewModelPageBackup = viewModel.getPageBackup();

                    viewModelPageBackupJavaLangObjectNull = (viewModelPageBackup) != (null);
                    if (viewModelPageBackupJavaLangObjectNull) {

                        viewModelPageBackup.setTitle(((java.lang.String) (callbackArg_0)));
                    }
                }
            }
        };
}
