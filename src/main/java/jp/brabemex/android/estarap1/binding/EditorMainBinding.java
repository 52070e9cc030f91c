/*
 * Binds the editor fragment's layout to an EditorViewModel, two click listeners set from outside,
 * and two included layouts. The setters and the LiveData change callbacks only set bits in
 * mDirtyFlags and request a rebind. executeBindings later takes and clears those bits under the
 * instance lock and re-applies just the views whose masks they hit. Each LiveData read there is
 * re-registered under local field 1, 2, 3, 5 or 6, so its later changes come back through
 * onFieldChange to the matching onChange method. Clicks on the prev, next and action buttons reach
 * onItemClick through PageClickListener and are forwarded to the view model.
 */
package jp.brabemex.android.estarap1.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import jp.brabemex.android.estarap1.BR;
import jp.brabemex.android.estarap1.R;
import jp.brabemex.android.estarap1.databinding.FragmentEditorBinding;
import jp.brabemex.android.estarap1.ui.click.PageClickListener;
import jp.brabemex.android.estarap1.ui.component.view.NovelPageViewPager;
import jp.brabemex.android.estarap1.ui.editor.EditorViewModel;
import jp.brabemex.android.estarap1.util.binding.ViewBindingUtils;

/**
 * Editorで扱うメインのBindingクラスです
 * ドロワーのBindingをIncludeしています。
 */
public class EditorMainBinding extends FragmentEditorBinding implements PageClickListener.ClickCallback {
    
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    
    static {
        // 18 is the number of view slots, and these indices must match the ones the constructor
        // casts. Slot 0 includes drawer_editor as slot 12, which becomes the NovelIndexBinding.
        // Slot 6 includes view_editor_menu as slot 11, which becomes the EditorButtonsBinding.
        sIncludes = new ViewDataBinding.IncludedLayouts(18);
        sIncludes.setIncludes(0, new String[]{"drawer_editor"}, new int[]{12}, new int[]{R.layout.drawer_editor});
        sIncludes.setIncludes(6, new String[]{"view_editor_menu"}, new int[]{11}, new int[]{R.layout.view_editor_menu});
        // Views found by resource id rather than by binding tag take slots 13 to 17, after the
        // tagged views 1 to 10 and the two includes.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.editor_main, 13);
        sViewsWithIds.put(R.id.tabs, 14);
        sViewsWithIds.put(R.id.toolbar_layout, 15);
        sViewsWithIds.put(R.id.toolBar, 16);
        sViewsWithIds.put(R.id.progressBar, 17);
    }
    
    /**
     * One bit per input, guarded by this instance's lock: 0x1 to 0x40 track local fields 0 to 6,
     * 0x80 the back listener, 0x100 the view model, 0x200 the next listener and 0x800 a full
     * invalidation. executeBindings tests them with masks such as 0x902 = 0x800 | 0x100 | 0x2.
     */
    private long mDirtyFlags;
    
    public EditorMainBinding(DataBindingComponent bindingComponent, View root) {
        // mapBindings walks the root view and returns an 18-element array filled according to the
        // tables above, which the private constructor unpacks.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }
    
    private EditorMainBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 7 is the local field count, one for each onFieldChange case 0 to 6; the other arguments
        // hand the slot views and the included bindings to the superclass.
        super(bindingComponent, root, 7, (ImageButton) bindings[4], (DrawerLayout) bindings[0], (CoordinatorLayout) bindings[13], (EditorButtonsBinding) bindings[11], (RelativeLayout) bindings[10], (NovelIndexBinding) bindings[12], (ProgressBar) bindings[17], (LinearLayout) bindings[3], (RecyclerView) bindings[14], (Toolbar) bindings[16], (AppBarLayout) bindings[15], (Button) bindings[7], (NovelPageViewPager) bindings[2], (FloatingActionButton) bindings[1]);
        // -1 marks every bit dirty until invalidateAll below replaces the value with 0x800.
        this.mDirtyFlags = -1;
        
        // Clears the binding tags left on these views from inflation, since the views are now held
        // in fields.
        this.backButton.setTag(null);
        this.drawerLayout.setTag(null);
        this.setContainedBinding(this.editorMenu);
        this.loadingLayout.setTag(null);
        this.titleView = (TextView) bindings[5];
        this.titleView.setTag(null);
        this.containerFrame = (FrameLayout) bindings[6];
        this.containerFrame.setTag(null);
        this.prevButton = (Button) bindings[8];
        this.prevButton.setTag(null);
        this.nextButton = (Button) bindings[9];
        this.nextButton.setTag(null);
        this.setContainedBinding(this.bottomBar);
        this.pageListLayout.setTag(null);
        this.actionButton.setTag(null);
        this.viewPager.setTag(null);
        this.fab.setTag(null);
        // Stores this binding on the root view so it can be looked up from the view later.
        this.setRootTag(root);
        // These ids come back as itemId in onItemClick: 1 is the action button, 2 preview (asking
        // to save first), 3 preview without saving.
        this.nextListener = new PageClickListener(this, 3);
        this.prevListener = new PageClickListener(this, 2);
        this.pageListener = new PageClickListener(this, 1);
        // Must come after the listeners are created, because the pass this schedules attaches them
        // under the 0x800 bit it sets.
        this.invalidateAll();
    }
    
    // save button
    private final View.OnClickListener pageListener;
    
    /**
     * Change callback for local field 4, the included EditorButtonsBinding. Only fieldId 0, a
     * change of the whole object, marks bit 0x10 and returns true so that a rebind is scheduled;
     * other field ids return false.
     */
    private boolean onChangeEditorMenu(EditorButtonsBinding binding, int fieldId) {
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
     * Local field 0, the included NovelIndexBinding, maps to bit 0x1 in the same way.
     */
    private boolean onChangeDrawer(NovelIndexBinding binding, int fieldId) {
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
     * Local field 3 holds the title LiveData; bit 0x8 falls under mask 0x908, so only titleView is
     * rebound.
     */
    private boolean onChangeTitleText(MutableLiveData<String> observable, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    this.mDirtyFlags |= 0x8L;
                }
                return true;
        }
        return false;
    }
    
    /**
     * Local field 5 holds isKeyboardVisible; bit 0x20 drives the 0x920 block that toggles
     * containerFrame and fab.
     */
    private boolean onChangeIsVisible(MutableLiveData<Boolean> observable, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    this.mDirtyFlags |= 0x20L;
                }
                return true;
        }
        return false;
    }
    
    /**
     * Local field 6 holds isLoading; bit 0x40 drives the loadingLayout visibility under mask
     * 0x940.
     */
    private boolean onChangeIsHidden(MutableLiveData<Boolean> observable, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    this.mDirtyFlags |= 0x40L;
                }
                return true;
        }
        return false;
    }
    
    /**
     * Local field 2 holds getIsOnPageUpdatedFirst; bit 0x4 drives the page list and pager
     * visibility under mask 0x904.
     */
    private boolean onChangeIsSaving(MutableLiveData<Boolean> observable, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    this.mDirtyFlags |= 0x4L;
                }
                return true;
        }
        return false;
    }
    
    private final View.OnClickListener prevListener;
    private final View.OnClickListener nextListener;
    /**
     * Local field 1 is registered with isSaveButtonEnabled in executeBindings; bit 0x2 drives the
     * action button's colour and enabled state under mask 0x902.
     */
    private boolean onChangeIsEditable(MutableLiveData<Boolean> observable, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    this.mDirtyFlags |= 0x2;
                }
                return true;
        }
        return false;
    }
    
    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs. 0x800 alone is enough because every mask in executeBindings
            // includes it, so each view is re-applied and the prev, next and action listeners are
            // attached.
            this.mDirtyFlags = 2048;
        }
        // The included bindings are invalidated too, since executeBindings runs them in the same
        // pass.
        this.editorMenu.invalidateAll();
        this.bottomBar.invalidateAll();
        this.requestRebind();
    }
    
    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Routes generic variable ids to the typed setters; returning false tells the caller this
        // binding has no such variable.
        if (BR.backClickListener == variableId) {
            setBackClickListener((View.OnClickListener) variable);
        } else if (BR.viewModel == variableId) {
            setViewModel((EditorViewModel) variable);
        } else if (BR.nextClickListener == variableId) {
            setNextClickListener((View.OnClickListener) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId selects which registered observable changed, and fieldId which of its
        // properties; each case casts to the type registered under that id.
        switch (localFieldId) {
            case 0:
                return onChangeDrawer((NovelIndexBinding) object, fieldId);
            case 1:
                return onChangeIsEditable((MutableLiveData<Boolean>) object, fieldId);
            case 2:
                return onChangeIsSaving((MutableLiveData<Boolean>) object, fieldId);
            case 3:
                return onChangeTitleText((MutableLiveData<String>) object, fieldId);
            case 4:
                return onChangeEditorMenu((EditorButtonsBinding) object, fieldId);
            case 5:
                return onChangeIsVisible((MutableLiveData<Boolean>) object, fieldId);
            case 6:
                return onChangeIsHidden((MutableLiveData<Boolean>) object, fieldId);
        }
        return false;
    }
    
    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        // The included bindings need the owner as well so their LiveData bindings can observe
        // changes.
        super.setLifecycleOwner(lifecycleOwner);
        this.editorMenu.setLifecycleOwner(lifecycleOwner);
        this.bottomBar.setLifecycleOwner(lifecycleOwner);
    }
    
    private final TextView titleView;
    private final FrameLayout containerFrame;
    private final Button prevButton;
    private final Button nextButton;
    @Override
    public void setBackClickListener(View.OnClickListener backClickListener) {
        // The listener reaches backButton only in the next executeBindings, under mask 0x880,
        // which the 0x80 bit set here selects.
        this.mLeftClickListener = backClickListener;
        synchronized (this) {
            this.mDirtyFlags |= 0x80L;
        }
        this.notifyPropertyChanged(24);
        super.requestRebind();
    }
    
    @Override
    public void setViewModel(EditorViewModel viewModel) {
        // Bit 0x100 is in 0x96e and in every view-model sub-mask. A new model therefore re-reads
        // and re-registers all five LiveData values and is passed to both included bindings.
        this.mViewModel = viewModel;
        synchronized (this) {
            this.mDirtyFlags |= 0x100L;
        }
        this.notifyPropertyChanged(26);
        super.requestRebind();
    }
    
    @Override
    public void setNextClickListener(View.OnClickListener nextClickListener) {
        // Bit 0x200 makes the next pass set this listener on fab under mask 0xa00.
        this.mRightClickListener = nextClickListener;
        synchronized (this) {
            this.mDirtyFlags |= 0x200L;
        }
        this.notifyPropertyChanged(28);
        super.requestRebind();
    }
    
    @Override
    public final void onItemClick(int itemId, View view) {
        // A null view model turns every click into a no-op. Case 3, wired to the next button,
        // calls didTapPreviewWithoutSaving.
        switch (itemId) {
            case 1:
                EditorViewModel playButton = this.mViewModel;
                boolean playButtonViewModel = playButton != null;
                if (playButtonViewModel) {
                    playButton.saveFromToolbar();
                }
                break;
            case 2:
                EditorViewModel prevPlayButton = this.mViewModel;
                boolean prevPlayButtonViewModel = prevPlayButton != null;
                if (prevPlayButtonViewModel) {
                    prevPlayButton.didTapPreview();
                }
                break;
            case 3:
                EditorViewModel nextPlayButton = this.mViewModel;
                boolean nextPlayButtonViewModel = nextPlayButton != null;
                if (nextPlayButtonViewModel) {
                    nextPlayButton.didTapPreviewWithoutSaving();
                }
                break;
        }
    }
    
    @Override
    protected void executeBindings() {
        String title = null;
        boolean actionBtnEnabled = false;
        boolean fabShow = false;
        boolean fabHide = false;
        int colorOnSave = 0;
        int progressStatus = 0;
        int loadingVisibility = 0;
        long dirtyFlag;
        // Takes and clears the flags in one locked step. A change arriving during this pass sets
        // fresh bits and schedules another pass instead of being lost.
        synchronized (this) {
            dirtyFlag = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        
        // The fields are read once after the flags are taken, so the whole pass uses one model and
        // one listener set.
        View.OnClickListener leftListener = this.mLeftClickListener;
        EditorViewModel viewModel1 = this.mViewModel;
        
        View.OnClickListener rightListener = this.mRightClickListener;
        // 0x96e joins 0x800, 0x100 and the five LiveData bits; only those inputs require reading
        // the view model.
        if ((0x96eL & dirtyFlag) != 0L) {
            
            if ((dirtyFlag & 0x902L) != 0L) {
                // With a null view model the LiveData is null, updateLiveDataRegistration drops
                // any earlier observer under id 1, and safeUnbox turns the missing value into
                // false.
                LiveData<Boolean> isSaveButtonEnabled = viewModel1 != null ? 
                        viewModel1.isSaveButtonEnabled() : null;
                this.updateLiveDataRegistration(1, isSaveButtonEnabled);
                actionBtnEnabled = safeUnbox(isSaveButtonEnabled != null ? isSaveButtonEnabled.getValue() : null);
                if ((dirtyFlag & 0x902L) != 0L) {
                    dirtyFlag |= (actionBtnEnabled ? 0x2000 : 0x1000);
                }
                // Example: enabled true gives R.color.blue_base; false or no value gives
                // R.color.black_lighter, resolved through the action button's context.
                colorOnSave = getColorFromResource(
                        this.actionButton,
                        (actionBtnEnabled ? R.color.blue_base : R.color.black_lighter)
                );
            }
            if ((dirtyFlag & 0x904L) != 0L) {
                LiveData<Boolean> isFirst = viewModel1 != null ? 
                        viewModel1.getIsOnPageUpdatedFirst() : null;
                this.updateLiveDataRegistration(2, isFirst);
                boolean isFirstBoolean = safeUnbox(isFirst != null ? isFirst.getValue() : null);
                if ((dirtyFlag & 0x904L) != 0L) {
                    dirtyFlag |= (isFirstBoolean ? 0x20000 : 0x10000);
                }
                // 0 is View.VISIBLE and 4 is View.INVISIBLE. The page list and pager show only
                // when this LiveData holds true; null or false hides them but keeps their space.
                if (!isFirstBoolean) {
                    progressStatus = 4;
                }
                else {
                    progressStatus = 0;
                }
            }
            if ((dirtyFlag & 0x908L) != 0L) {
                LiveData<String> titleText = viewModel1 != null ? 
                        viewModel1.getTitle() : null;
                this.updateLiveDataRegistration(3, titleText);
                // A null LiveData or value leaves title null, and that null is passed on to
                // titleView.
                if (titleText != null) {
                    title = titleText.getValue();
                }
            }
            if ((dirtyFlag & 0x920L) != 0L) {
                LiveData<Boolean> isKeyboardVisible = viewModel1 != null ? 
                        viewModel1.isKeyboardVisible() : null;
                this.updateLiveDataRegistration(5, isKeyboardVisible);
                // fabShow and fabHide are always opposites. A visible keyboard gives true for
                // containerFrame and false for fab; a null value gives the reverse.
                fabShow = safeUnbox(isKeyboardVisible != null ? isKeyboardVisible.getValue() : null);
                boolean prev1 = !fabShow;
                fabHide = safeUnbox(prev1);
            }
            if ((dirtyFlag & 0x940L) != 0L) {
                LiveData<Boolean> isLoading = viewModel1 != null ? 
                        viewModel1.isLoading() : null;
                this.updateLiveDataRegistration(6, isLoading);
                boolean isLoadingBoolean = safeUnbox(isLoading != null ? isLoading.getValue() : null);
                if ((dirtyFlag & 0x940L) != 0L) {
                    dirtyFlag |= (isLoadingBoolean ? 0x8000 : 0x4000);
                }
                // 8 is View.GONE: the loading layout is removed from layout unless isLoading holds
                // true, in which case it stays 0, View.VISIBLE.
                if (!isLoadingBoolean) {
                    loadingVisibility = 8;
                }
            }
        }
        
        // From here each view is touched only when its input bits are dirty, using the value
        // computed above under the same mask.
        if ((dirtyFlag & 0x880L) != 0L) {
            // left back button
            this.backButton.setOnClickListener(leftListener);
        }
        // Both included layouts receive the same view model, null included.
        if ((dirtyFlag & 0x900L) != 0L) {
            this.editorMenu.setViewModel(viewModel1);
            this.bottomBar.setViewModel(viewModel1);
        }
        if ((dirtyFlag & 0x940L) != 0L) {
            this.loadingLayout.setVisibility(loadingVisibility);
        }
        if ((dirtyFlag & 0x908L) != 0L) {
            TextViewBindingAdapter.setText(this.titleView, title);
        }
        if ((dirtyFlag & 0x920L) != 0L) {
            // from isKeyboardVisible / isNotKeyboardVisible
            ViewBindingUtils.setVisible(this.containerFrame, fabShow);
            ViewBindingUtils.setVisible(this.fab, fabHide);
        }
        // The three PageClickListener instances are final and never change, so they are attached
        // only on a full invalidation.
        if ((dirtyFlag & 0x800L) != 0L) {
            // listener が割り当て済み
            this.prevButton.setOnClickListener(prevListener);
            this.nextButton.setOnClickListener(nextListener);
            this.actionButton.setOnClickListener(pageListener);
        }
        if ((dirtyFlag & 0x904L) != 0L) {
            this.pageListLayout.setVisibility(progressStatus);
            this.viewPager.setVisibility(progressStatus);
        }
        if ((dirtyFlag & 0x902L) != 0L) {
            this.actionButton.setTextColor(colorOnSave);
            this.actionButton.setEnabled(actionBtnEnabled);
        }
        // The listener set through setNextClickListener goes to fab, while nextButton keeps its
        // PageClickListener.
        if ((dirtyFlag & 0xa00L) != 0L) {
            // rightAction
            this.fab.setOnClickListener(rightListener);
        }
    
        // bindingに含まれている
        ViewDataBinding.executeBindingsOn(this.editorMenu);
        ViewDataBinding.executeBindingsOn(this.bottomBar);
    }
    
    @Override
    public boolean hasPendingBindings() {
        // Reports pending work if this binding or either included binding still has dirty flags.
        synchronized (this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
        }
        if (this.editorMenu.hasPendingBindings()) {
            return true;
        }
        if (this.bottomBar.hasPendingBindings()) {
            return true;
        }
        return false;
    }
}
