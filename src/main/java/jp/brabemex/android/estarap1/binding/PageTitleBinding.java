/*
 * Binds the page title input layout to a PageEditorViewModel: a title edit text, a character
 * counter, and cancel, save and publish buttons. Setting the view model or a LiveData change only
 * marks bits in mDirtyFlags and requests a rebind. executeBindings takes and clears those bits,
 * re-registers the four LiveData it reads, and re-applies just the views whose masks match. Text
 * typed into the title flows back to the page through mTitleChangedListener. The save button calls
 * the view model through PageClickListener and onItemClick, while cancel and publish go through
 * the cached Primary and Secondary listeners bound to the current model.
 */
package jp.brabemex.android.estarap1.binding;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import jp.brabemex.android.estarap1.BR;
import jp.brabemex.android.estarap1.R;
import jp.brabemex.android.estarap1.domain.model.NovelPage;
import jp.brabemex.android.estarap1.domain.model.WorkStatus;
import jp.brabemex.android.estarap1.ui.click.PageClickListener;
import jp.brabemex.android.estarap1.ui.component.view.NovelPagePublishButton;
import jp.brabemex.android.estarap1.ui.component.view.PageTitleEditText;
import jp.brabemex.android.estarap1.ui.editor.focusable.PageEditorViewModel;

public class PageTitleBinding extends ViewNovelEpisodeTitleInputBinding implements PageClickListener.ClickCallback {
    
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    
    static {
        // Views found by id only take slots 6 and 7, after the root at 0 and the five tagged views
        // 1 to 5; 8 is the total passed to mapBindings.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.separater1, 6);
        sViewsWithIds.put(R.id.view, 7);
    }
    
    /**
     * Bits 0x1 to 0x10 track local fields 0 to 4, 0x20 the view model and 0x40 a full
     * invalidation. Each apply mask in executeBindings is 0x40 | 0x20 plus at most one field bit,
     * for example 0x62 for the title visibility.
     */
    private long mDirtyFlags;
    /**
     * Reused across passes and rebound to each new view model, so no new listener object is
     * created per pass.
     */
    private SecondaryClickListener mSecondaryListener;
    private PrimaryClickListener mPrimaryListener;
    
    public PageTitleBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    
    private PageTitleBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Five local fields, matching onFieldChange cases 0 to 4.
        super(bindingComponent, root, 5, (Button) bindings[2], (Button) bindings[4], (View) bindings[6], (TextView) bindings[5], (PageTitleEditText) bindings[3], (NovelPagePublishButton) bindings[1], (View) bindings[7]);
        this.mDirtyFlags = -1;
        this.cancelButton.setTag(null);
        this.saveButton.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.counterView.setTag(null);
        this.titleEditText.setTag(null);
        this.publishButton.setTag(null);
        this.setRootTag(root);
        // This is the only PageClickListener, created with id 1, so onItemClick does not inspect
        // itemId.
        this.clickListener = new PageClickListener(this, 1);
        this.invalidateAll();
    }
    
    /**
     * Local field 0 is registered with getCancelButtonVisibility in executeBindings. A
     * whole-object change (fieldId 0) marks 0x1, which rebinds the cancel button's visibility
     * under 0x61.
     */
    private boolean onChangeCounter(MutableLiveData<Integer> observable, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    this.mDirtyFlags |= 0x1;
                }
                return true;
        }
        return false;
    }
    
    /**
     * Local field 4 holds getIsEditing; 0x10 rebinds the save button and the edit text background
     * under 0x70.
     */
    private boolean onChangeIsDotted(MutableLiveData<Boolean> observable, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    this.mDirtyFlags |= 0x10;
                }
                return true;
        }
        return false;
    }
    
    /**
     * Marks 0x8, which selects the 0x68 block that reads the work status from the page.
     */
    private boolean onChangeWorkStatus(MutableLiveData<WorkStatus> observable, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    this.mDirtyFlags |= 0x8;
                }
                return true;
        }
        return false;
    }
    
    /**
     * Local field 2 holds getCounterText; 0x4 rebinds counterView under 0x64.
     */
    private boolean onChangeTitle(LiveData<String> observable, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    this.mDirtyFlags |= 0x4;
                }
                return true;
        }
        return false;
    }
    
    /**
     * Local field 1 holds getTitleVisibility; 0x2 rebinds titleEditText's visibility under 0x62.
     */
    private boolean onChangeVisibility(MutableLiveData<Integer> observable, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    this.mDirtyFlags |= 0x2;
                }
                return true;
        }
        return false;
    }
    
    /**
     * Inverse side of the title binding: after each text change it copies the edit text's string
     * into the view model's current page. With no view model or no page, the text is dropped.
     */
    private InverseBindingListener mTitleChangedListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            String title = TextViewBindingAdapter.getTextString(PageTitleBinding.this.titleEditText);
            PageEditorViewModel viewModel = PageTitleBinding.this.mViewModel;
            if (viewModel != null) {
                NovelPage page = viewModel.getPage();
                if (page != null) {
                    page.setTitle(title);
                }
            }
        }
    };
    
    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x40 alone is in every mask, so one full pass re-applies all views and attaches the
            // save listener and the text watcher.
            this.mDirtyFlags = 0x40;
        }
        this.requestRebind();
    }
    
    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (BR.viewModel == variableId) {
            setViewModel((PageEditorViewModel) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeCounter((MutableLiveData<Integer>) object, fieldId);
            case 1:
                return onChangeVisibility((MutableLiveData<Integer>) object, fieldId);
            case 2:
                return onChangeTitle((LiveData<String>) object, fieldId);
            case 3:
                return onChangeWorkStatus((MutableLiveData<WorkStatus>) object, fieldId);
            case 4:
                return onChangeIsDotted((MutableLiveData<Boolean>) object, fieldId);
        }
        return false;
    }
    
    private final ConstraintLayout rootLayout;
    
    private final View.OnClickListener clickListener;
    
    @Override
    public void setViewModel(PageEditorViewModel viewModel) {
        // 0x20 is part of every view-model mask, so a new model re-reads each LiveData and rebinds
        // the cancel and publish listeners and the title text.
        this.mViewModel = viewModel;
        synchronized (this) {
            this.mDirtyFlags |= 0x20L;
        }
        this.notifyPropertyChanged(26);
        super.requestRebind();
    }
    
    @Override
    public final void onItemClick(int itemId, View clickedView) {
        // Save button
        PageEditorViewModel saveButton = this.mViewModel;
        // A null view model makes the click a no-op.
        boolean saveButtonViewModel = saveButton != null;
        if (saveButtonViewModel) {
            saveButton.onSaveClick();
        }
    }
    
    @Override
    protected void executeBindings() {
        String counter = null;
        String pageTitle = null;
        WorkStatus workStatus = null;
        Drawable backgroundFromDrawable = null;
        int editorButtonsVisibility = 0;
        int titleEditorVisibility = 0;
        int saveButtonVisibility = 0;
        PageTitleBinding.SecondaryClickListener dateChooseClickListener = null;
        PageTitleBinding.PrimaryClickListener cancelClickListener = null;
        long dirtyFlag;
        // Read and clear the flags together under the lock, so bits set by a change during this
        // pass schedule a new pass rather than being lost.
        synchronized (this) {
            dirtyFlag = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        
        PageEditorViewModel viewModle1 = this.mViewModel;
        
        // 0x7f covers every input; each block below computes values only for the views its own
        // mask drives.
        if ((0x7fL & dirtyFlag) != 0L) {
            
            if ((dirtyFlag & 0x61L) != 0L) {
                // With a null view model, LiveData or value, this stays 0, which is View.VISIBLE.
                LiveData<Integer> editorButtonsVisibilityLiveData = viewModle1 != null ? 
                        viewModle1.getCancelButtonVisibility() : null;
                this.updateLiveDataRegistration(0, editorButtonsVisibilityLiveData);
                if (editorButtonsVisibilityLiveData != null) {
                    Integer value = editorButtonsVisibilityLiveData.getValue();
                    editorButtonsVisibility = safeUnbox(value);
                }
            }
            if ((dirtyFlag & 0x62L) != 0L) {
                LiveData<Integer> titleVisibilityLiveData = viewModle1 != null ? 
                        viewModle1.getTitleVisibility() : null;
                this.updateLiveDataRegistration(1, titleVisibilityLiveData);
                if (titleVisibilityLiveData != null) {
                    Integer value = titleVisibilityLiveData.getValue();
                    titleEditorVisibility = safeUnbox(value);
                }
            }
            
            // Runs only when the model itself changed or on a full invalidation. With a null model
            // both listeners stay null, which clears them from the cancel and publish buttons
            // below.
            if ((dirtyFlag & 0x60L) != 0L) {
                if (viewModle1 != null) {
                    dateChooseClickListener = this.mSecondaryListener;
                    if (dateChooseClickListener == null) {
                        dateChooseClickListener = new SecondaryClickListener();
                        this.mSecondaryListener = dateChooseClickListener;
                    }
                    dateChooseClickListener = dateChooseClickListener.bind(viewModle1);
                    cancelClickListener = this.mPrimaryListener;
                    if (cancelClickListener == null) {
                        cancelClickListener = new PrimaryClickListener();
                        this.mPrimaryListener = cancelClickListener;
                    }
                    cancelClickListener = cancelClickListener.bind(viewModle1);
                }
            }
            if ((dirtyFlag & 0x64L) != 0L) {
                LiveData<String> counterText = viewModle1 != null ? 
                        viewModle1.getCounterText() : null;
                this.updateLiveDataRegistration(2, counterText);
                if (counterText != null) {
                    counter = counterText.getValue();
                }
            }
            if ((dirtyFlag & 0x68L) != 0L) {
                NovelPage novelPage = viewModle1 != null ? 
                        viewModle1.getPage() : null;
                // Example: with flags 0x8 alone, 0x68 matches but 0x60 does not. The work status
                // is refreshed, while pageTitle stays null and is not applied, because the title
                // is set only under 0x60.
                boolean hasDateChooserAction = (dirtyFlag & 0x60L) != 0L;
                if ((hasDateChooserAction) && (novelPage != null)) {
                    pageTitle = novelPage.getTitle();
                }
                // NovelPage.workStatus is a plain value, read again on each pass of this mask.
                workStatus = novelPage != null ? 
                        novelPage.getWorkStatus() : null;
            }
            if ((dirtyFlag & 0x70L) != 0L) {
                LiveData<Boolean> isUpdatedFirst = viewModle1 != null ? 
                        viewModle1.getIsEditing() : null;
                this.updateLiveDataRegistration(4, isUpdatedFirst);
                boolean isDotted = safeUnbox(isUpdatedFirst != null ? isUpdatedFirst.getValue() : null);
                if ((dirtyFlag & 0x70L) != 0L) {
                    dirtyFlag = (isDotted ? (dirtyFlag | (0x100L | 0x400L)) : (dirtyFlag | (0x80L | 0x200L)));
                }
                Context context = this.titleEditText.getContext();
                // isDotted true picks the dotted background and a save button at 0, View.VISIBLE.
                // False or no value gives the default background and 4, View.INVISIBLE.
                backgroundFromDrawable = androidx.appcompat.content.res.AppCompatResources.getDrawable(context, (isDotted ? R.drawable.background_edittext_dotted : R.drawable.background_edittext_default));
                saveButtonVisibility = isDotted ? 0 : 4;
            }
        }
        
        // These three are applied together because all of them depend only on the model itself, so
        // a LiveData change alone never resets the typed title.
        if ((dirtyFlag & 0x60L) != 0L) {
            this.cancelButton.setOnClickListener(cancelClickListener);
            TextViewBindingAdapter.setText(this.titleEditText, pageTitle);
            this.publishButton.setListener(dateChooseClickListener);
        }
        if ((dirtyFlag & 0x61L) != 0L) {
            this.cancelButton.setVisibility(editorButtonsVisibility);
        }
        // Attached once per full invalidation; the watcher reports only after-change events, to
        // mTitleChangedListener.
        if ((dirtyFlag & 0x40L) != 0L) {
            this.saveButton.setOnClickListener(this.clickListener);
            TextViewBindingAdapter.setTextWatcher(this.titleEditText, null, null, null, mTitleChangedListener);
        }
        if ((dirtyFlag & 0x70L) != 0L) {
            this.saveButton.setVisibility(saveButtonVisibility);
            ViewBindingAdapter.setBackground(this.titleEditText, backgroundFromDrawable);
        }
        if ((dirtyFlag & 0x64L) != 0L) {
            // char counter
            TextViewBindingAdapter.setText(this.counterView, counter);
        }
        if ((dirtyFlag & 0x62L) != 0L) {
            this.titleEditText.setVisibility(titleEditorVisibility);
        }
        if ((dirtyFlag & 0x68L) != 0L) {
            this.publishButton.setWorkStatus(workStatus);
        }
    }
    
    /**
     * Only this binding's own flags count, since it has no included layouts.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
            return false;
        }
    }
    
    /**
     * bind returns null for a null model, so the button gets no listener. onClick therefore runs
     * only after a non-null bind, and it calls onCancelClick on that model.
     */
    public static class PrimaryClickListener implements View.OnClickListener {
        private PageEditorViewModel viewModel;
        
        public PageTitleBinding.PrimaryClickListener bind(PageEditorViewModel viewModel) {
            this.viewModel = viewModel;
            return viewModel == null ? null : this;
        }
        
        @Override
        public void onClick(View arg0) {
            this.viewModel.onCancelClick(arg0);
        }
    }
    
    /**
     * Same pattern as PrimaryClickListener, forwarding clicks from the publish button to
     * onPublishClick.
     */
    public static class SecondaryClickListener implements View.OnClickListener {
        private PageEditorViewModel viewModel;
        
        public PageTitleBinding.SecondaryClickListener bind(PageEditorViewModel viewModel) {
            this.viewModel = viewModel;
            return viewModel == null ? null : this;
        }
        
        @Override
        public void onClick(View arg0) {
            this.viewModel.onPublishClick(arg0);
        }
    }
}
