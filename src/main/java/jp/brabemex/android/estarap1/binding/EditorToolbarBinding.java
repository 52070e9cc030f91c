/*
 * Binds a toolbar screen to a BottomNavigationViewModel and a back-click listener. Setting the
 * view model or the listener marks a dirty bit and requests a rebind. executeBindings reads the
 * view model's back-visible and title LiveData, registers them as observed fields 0 and 1, and
 * writes the toolbar title, the toolbar navigation icon and the image button's click listener.
 * When either LiveData changes, onFieldChange marks its bit, so the next pass refreshes only the
 * views that depend on it. Bits: 0x1 visible value, 0x2 title value, 0x4 listener, 0x8 view model,
 * 0x10 full refresh.
 */
package jp.brabemex.android.estarap1.binding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import jp.brabemex.android.estarap1.BR;
import jp.brabemex.android.estarap1.R;
import jp.brabemex.android.estarap1.databinding.FragmentEstarBottomNavigationBinding;
import jp.brabemex.android.estarap1.ui.bottom_navigation.EstarBottomNavigationFragment;
import jp.brabemex.android.estarap1.ui.bottom_navigation.BottomNavigationViewModel;

public class EditorToolbarBinding extends FragmentEstarBottomNavigationBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to slots 3 to 5 of the bindings array; the constructor casts slot 0 to the
     * root LinearLayout, slot 1 to the toolbar and slot 2 to the image button.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar_layout, 3);
        sViewsWithIds.put(R.id.estarBottomNavigationItemContainer, 4);
        sViewsWithIds.put(R.id.bottomNavigation, 5);
    }

    @SuppressWarnings("UnusedDeclaration")
    private final LinearLayout mboundView0;
    /**
     * The image button that receives backClickListener.
     */
    private final ImageButton mboundView2;

    private long mDirtyFlags = -1L;

    public EditorToolbarBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private EditorToolbarBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A localFieldCount of 2 reserves the two observation slots that
        // updateLiveDataRegistration uses, 0 for visible and 1 for title.
        super(bindingComponent, root, 2
                , (BottomNavigationView) bindings[5]
                , (FrameLayout) bindings[4]
                , (Toolbar) bindings[1]
                , (AppBarLayout) bindings[3]
        );
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (ImageButton) bindings[2];
        this.mboundView2.setTag(null);

        this.toolbar.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 is part of every mask tested in executeBindings (0x14, 0x19, 0x1a), so a
                // full refresh rewrites the listener, the title and the navigation icon.
                mDirtyFlags = 0x10L;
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
    public void setBackClickListener(View.OnClickListener backClickListener) {
        this.backClickListener = backClickListener;
        synchronized(this) {
            // Bit 0x4 only reaches the 0x14 check, so a new listener re-sets the image button's
            // click handler and reads nothing from the view model.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.backClickListener);
        super.requestRebind();
    }

    @Override
    public void setFragment(EstarBottomNavigationFragment fragment) {
        // No view reads the fragment; it is only held for the screen.
        this.fragment = fragment;
        notifyPropertyChanged(BR.fragment);
    }

    @Override
    public void setViewModel(BottomNavigationViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            // Bit 0x8 reaches both the visible path (0x19) and the title path (0x1a), so swapping
            // the model re-reads and re-registers both LiveData.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(26);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (BR.backClickListener == variableId) {
            setBackClickListener((View.OnClickListener) variable);
        } else if (BR.viewModel == variableId) {
            setViewModel((BottomNavigationViewModel) variable);
        } else if (BR.fragment == variableId) {
            setFragment((EstarBottomNavigationFragment) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId matches the slot given to updateLiveDataRegistration: 0 is visible and 1 is
        // title; any other id returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelVisible((androidx.lifecycle.MutableLiveData<Boolean>) object, fieldId);
            case 1 :
                return onChangeViewModelTitle((androidx.lifecycle.MutableLiveData<String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelVisible(androidx.lifecycle.MutableLiveData<Boolean> ViewModelVisible, int fieldId) {
        // Only fieldId 0, the whole-value change a LiveData reports, marks the bit; returning true
        // makes the base class schedule a rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelTitle(androidx.lifecycle.MutableLiveData<String> ViewModelTitle, int fieldId) {
        // Same rule as for visible, but it marks 0x2 so that only the title path reruns.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean viewModelVisibleGetValue = false;
        LiveData<String> viewModelTitle = null;
        Drawable toolbarNavigationIcon = null;
        LiveData<Boolean> viewModelVisible = null;
        View.OnClickListener backClickListener = this.backClickListener;
        String viewModelTitleGetValue = null;
        BottomNavigationViewModel viewModel = this.viewModel;

        // 0x1b covers every source that feeds the LiveData reads; a change to 0x4 alone skips them
        // and only re-sets the listener.
        if ((dirtyFlags & 0x1bL) != 0) {



            if ((dirtyFlags & 0x19L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.visible
                        viewModelVisible = viewModel.getBackVisible();
                    }
                    // Registering null when there is no view model drops the observer from an
                    // earlier LiveData, so it no longer triggers rebinds.
                    updateLiveDataRegistration(0, viewModelVisible);
                    // safeUnbox turns a null model, a null LiveData or a null value into false.
                    viewModelVisibleGetValue = ViewDataBinding.safeUnbox(viewModelVisible != null ? viewModelVisible.getValue() : null);

                if((dirtyFlags & 0x19L) != 0) {
                        if(viewModelVisibleGetValue) {
                                dirtyFlags |= 0x40L;
                        }
                        else {
                                dirtyFlags |= 0x20L;
                        }
                }
                // the back arrow is shown only while viewModel.visible is true
                if (viewModelVisibleGetValue) {
                        // Example: with visible true the arrow drawable is loaded through the
                        // toolbar's context; with false or no model the icon stays null, and the
                        // later setNavigationIcon call removes the toolbar's icon.
                        toolbarNavigationIcon = AppCompatResources.getDrawable(toolbar.getContext(), R.drawable.ic_arrow_back_blue_24dp);
                }
            }
            if ((dirtyFlags & 0x1aL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.title
                        viewModelTitle = viewModel.getTitle();
                    }
                    updateLiveDataRegistration(1, viewModelTitle);


                    // A null LiveData leaves the title null, which is passed to the toolbar as
                    // null.
                    if (viewModelTitle != null) {
                        // read viewModel.title.getValue()
                        viewModelTitleGetValue = viewModelTitle.getValue();
                    }
            }
        }
        if ((dirtyFlags & 0x14L) != 0) {

            this.mboundView2.setOnClickListener(backClickListener);
        }
        if ((dirtyFlags & 0x1aL) != 0) {

            this.toolbar.setTitle(viewModelTitleGetValue);
        }
        if ((dirtyFlags & 0x19L) != 0) {

            this.toolbar.setNavigationIcon(toolbarNavigationIcon);
        }
    }
}
