/*
 * Binds a CreatorBottomNavigationViewModel and a click listener to the creator bottom navigation
 * layout. The model's toolbar title LiveData sets the toolbar title, its isLoading LiveData shows
 * or hides progressLayout, and the listener is attached to an image button. Setters and LiveData
 * callbacks OR bits into mDirtyFlags: 0x1 title, 0x2 loading, 0x4 listener, 0x8 model and 0x10
 * full invalidation. executeBindings copies and clears them under the lock, then updates only the
 * views whose masks match. The two LiveData objects live in local field slots 0 and 1, the ids
 * onFieldChange dispatches on.
 */
package jp.brabemex.android.estarap1.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import jp.brabemex.android.estarap1.BR;
import jp.brabemex.android.estarap1.R;
import jp.brabemex.android.estarap1.databinding.FragmentCreatorBottomNavigationBinding;
import jp.brabemex.android.estarap1.ui.bottom_navigation.CreatorBottomNavigationViewModel;

public class BottomNavigationBindingImpl extends FragmentCreatorBottomNavigationBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  private static final SparseIntArray sViewsWithIds;
  static {
    // These ids fill bindings slots 4 to 7. Slots 0 to 3 are the root layout, toolbar, image
    // button and progress layout, as the constructor casts them.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.toolbar_layout, 4);
    sViewsWithIds.put(R.id.creatorBottomNavigationItemContainer, 5);
    sViewsWithIds.put(R.id.progressBar, 6);
    sViewsWithIds.put(R.id.bottomNavigation, 7);
  }
  // views
  private final LinearLayout rootLayout;
  private final ImageButton clickableButton;

  public BottomNavigationBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
  }
  private BottomNavigationBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Two local fields, one per observed LiveData: title in slot 0 and loading in slot 1.
    super(bindingComponent, root, 2
        , (BottomNavigationView) bindings[7]
        , (FrameLayout) bindings[5]
        , (RelativeLayout) bindings[3]
        , (ProgressBar) bindings[6]
        , (Toolbar) bindings[1]
        , (AppBarLayout) bindings[4]
        );
    this.progressLayout.setTag(null);
    this.rootLayout = (LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.clickableButton = (ImageButton) bindings[2];
    this.clickableButton.setTag(null);
    this.toolBar.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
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
  public void setClickListener(View.OnClickListener ClickListener) {
    this.mClickListener = ClickListener;
    synchronized(this) {
      // A listener-only change sets 0x4. That skips the whole 0x1b model block in executeBindings
      // and only reattaches the listener under mask 0x14.
      mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(BR.clickListener);
    super.requestRebind();
  }
  @Override
  public void setViewModel(CreatorBottomNavigationViewModel ViewModel) {
    this.mViewModel = ViewModel;
    synchronized(this) {
      // A new model sets 0x8, which lies inside both 0x19 and 0x1a, so both LiveData values are
      // re-read and re-registered on the next pass.
      mDirtyFlags |= 0x8L;
    }
    notifyPropertyChanged(26);
    super.requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    if (BR.clickListener == variableId) {
      setClickListener((View.OnClickListener) variable);
    } else if (BR.viewModel == variableId) {
      setViewModel((CreatorBottomNavigationViewModel) variable);
    } else {
      return false;
    }
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      // Slot ids match the updateLiveDataRegistration calls in executeBindings. Returning true
      // makes the base class schedule a rebind.
      case 0 :
        return onTitleChanged((androidx.lifecycle.MutableLiveData<String>) object, fieldId);
      case 1 :
        return onVisibleChanged((androidx.lifecycle.MutableLiveData<Boolean>) object, fieldId);
    }
    return false;
  }
  private boolean onTitleChanged(androidx.lifecycle.MutableLiveData<String> viewModelTitle, int fieldId) {
    switch (fieldId) {
      // Only fieldId 0 counts as a change; other ids return false. Example: a new title value sets
      // 0x1, so the next pass runs the 0x19 branch and setTitle, while the 0x1a branch and
      // progressLayout are skipped.
      case 0: {
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        return true;
      }
    }
    return false;
  }
  private boolean onVisibleChanged(androidx.lifecycle.MutableLiveData<Boolean> viewModelVisible, int fieldId) {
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
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    LiveData<String> viewModelTitle = null;
    String viewModelTitleGetValue = null;
    View.OnClickListener clickListener = mClickListener;
    CreatorBottomNavigationViewModel viewModel = mViewModel;
    LiveData<Boolean> viewModelVisible = null;
    int progressLayoutVISIBILITYViewVISIBLEViewGONE = 0;
    boolean viewModelVisibleGetValue = false;

    if ((dirtyFlags & 0x1bL) != 0) {
        if ((dirtyFlags & 0x19L) != 0) {
                // With a null model, slot 0's registration is cleared and the title becomes null,
                // and that null is what the toolbar receives.
                if (viewModel != null) {
                  // read viewModel.toolbarTitle
                  viewModelTitle = viewModel.getToolbarTitle();
                }
                updateLiveDataRegistration(0, viewModelTitle);
                viewModelTitleGetValue = (viewModelTitle != null) ? viewModelTitle.getValue() : null;
        }
        if ((dirtyFlags & 0x1aL) != 0) {
                if (viewModel != null) {
                  // read viewModel.isLoading
                  viewModelVisible = viewModel.isLoading();
                }
                // Registering on each pass moves the observer to the current model's LiveData. A
                // null value or a null model unboxes to false and hides progressLayout.
                updateLiveDataRegistration(1, viewModelVisible);
                viewModelVisibleGetValue = safeUnbox((viewModelVisible != null) ? viewModelVisible.getValue() : null);
            if((dirtyFlags & 0x1aL) != 0) {
              if(viewModelVisibleGetValue) {
                    dirtyFlags |= 0x40L;
              }
              else {
                    dirtyFlags |= 0x20L;
              }
            }

            // read viewModel.visible ? View.VISIBLE : View.GONE
            progressLayoutVISIBILITYViewVISIBLEViewGONE = ((viewModelVisibleGetValue) ? (View.VISIBLE) : (View.GONE));
        }
    }
    if ((dirtyFlags & 0x1aL) != 0) {
      this.progressLayout.setVisibility(progressLayoutVISIBILITYViewVISIBLEViewGONE);
    }
    // The listener is reattached on invalidation or a listener change, and null is passed through
    // as given.
    if ((dirtyFlags & 0x14L) != 0) {
      this.clickableButton.setOnClickListener(clickListener);
    }
    if ((dirtyFlags & 0x19L) != 0) {
      this.toolBar.setTitle(viewModelTitleGetValue);
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
