/*
 * Binds the page editor layout to a PageEditorViewModel. setViewModel stores the model and marks
 * it dirty; executeBindings then reads the page and its title, pushes both into the NovelPageView
 * and hands the same model to the included title input binding. The include is a contained
 * binding, so its pending work counts toward hasPendingBindings and runs at the end of each pass.
 */
package jp.brabemex.android.estarap1.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import jp.brabemex.android.estarap1.BR;
import jp.brabemex.android.estarap1.R;
import jp.brabemex.android.estarap1.domain.model.NovelPage;
import jp.brabemex.android.estarap1.ui.component.view.NovelPageView;
import jp.brabemex.android.estarap1.ui.editor.focusable.PageEditorViewModel;

public class NovelPageEditorBindingImpl extends NovelPageEditorBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // Five slots: 0 the root FrameLayout, 1 the LinearLayout, 2 the NovelPageView, 3 the title
        // input include placed inside slot 1, and 4 the ScrollView found by id.
        sIncludes = new ViewDataBinding.IncludedLayouts(5);
        sIncludes.setIncludes(1, 
            new String[] {"view_novel_episode_title_input"},
            new int[] {3},
            new int[] {R.layout.view_novel_episode_title_input});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.scrollView, 4);
    }
    private final LinearLayout linearLayout;

    public NovelPageEditorBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private NovelPageEditorBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (NovelPageView) bindings[2]
            , (ViewNovelEpisodeTitleInputBinding) bindings[3]
            , (FrameLayout) bindings[0]
            , (ScrollView) bindings[4]
            );
        this.novelPageView.setTag(null);
        // Links the include to this binding; the localFieldCount of 1 passed to super leaves room
        // for it as local field 0, which onFieldChange handles.
        setContainedBinding(episodeTitleInput);
        this.rootLayout.setTag(null);
        this.linearLayout = (LinearLayout) bindings[1];
        this.linearLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        // Invalidating only the parent would leave the include's views stale, so the include is
        // invalidated too.
        episodeTitleInput.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (episodeTitleInput.hasPendingBindings()) {
            return true;
        }
        return false;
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
            case 0 :
                return onChangeIncludeBinding((ViewNovelEpisodeTitleInputBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeIncludeBinding(ViewNovelEpisodeTitleInputBinding IncludeBinding, int fieldId) {
        // Field id 0 sets bit 0x1; any other field id is ignored and reported as unhandled.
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

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passed down so the include observes LiveData with the same owner as this binding.
        episodeTitleInput.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public void setViewModel(PageEditorViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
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
        java.lang.String viewModelPageTitle = null;
        NovelPage page = null;
        PageEditorViewModel viewModel = mViewModel;

        // Mask 0x6 covers viewModel (0x2) and invalidate all (0x4). When dirtyFlags is just 0x1,
        // 0x1 & 0x6 is 0, so the page views keep their values and only the include's bindings run
        // below.
        if ((dirtyFlags & 0x6L) != 0) {

                // A null view model yields a null page and a null title, and those nulls are still
                // pushed to the views below.
                if (viewModel != null) {
                    page = viewModel.getPage();
                }


                if (page != null) {
                    viewModelPageTitle = page.getTitle();
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {
            NovelPageView.setPageTitle(this.novelPageView, viewModelPageTitle);
            this.novelPageView.setPage(page);
            this.episodeTitleInput.setViewModel(viewModel);
        }
        // Runs after the parent's own setters, so the include sees the view model handed to it
        // above.
        ViewDataBinding.executeBindingsOn(episodeTitleInput);
    }
    /* dirty flags:
        0x1L: episodeTitleInput
        0x2L: viewModel
        0x4L: invalidate all
    */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
