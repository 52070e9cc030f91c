/*
 * Binds a BackupNovelViewModel to the backup list screen; the only bound property is the model's
 * loading LiveData, which drives contentLayout's visibility. setViewModel and LiveData change
 * callbacks set bits in mDirtyFlags: 0x4 for the model, 0x1 for the LiveData and 0x10 for full
 * invalidation. Whenever any of them is set, executeBindings reads the value, re-registers the
 * LiveData and applies it. The LiveData occupies local field slot 0, which is the slot
 * onFieldChange dispatches on.
 */
package jp.brabemex.android.estarap1.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import com.google.android.material.appbar.AppBarLayout;

import jp.brabemex.android.estarap1.BR;
import jp.brabemex.android.estarap1.R;
import jp.brabemex.android.estarap1.ui.component.view.BackupListView;
import jp.brabemex.android.estarap1.ui.editor.settings.backup_novel.BackupNovelViewModel;

public class BackupListBindingImpl extends BackupListBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  private static final SparseIntArray sViewsWithIds;
  static {
    // Views with these ids are placed at indexes 2 to 5 of the bindings array. Indexes 0 and 1
    // hold the root frame and the content layout.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.toolbar_layout, 2);
    sViewsWithIds.put(R.id.toolBar, 3);
    sViewsWithIds.put(R.id.backupListView, 4);
    sViewsWithIds.put(R.id.progressBar, 5);
  }
  // views
  private final FrameLayout rootLayout;

  public BackupListBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }
  private BackupListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // One local field: a single slot for the observed loading LiveData.
    super(bindingComponent, root, 1
        , (BackupListView) bindings[4]
        , (RelativeLayout) bindings[1]
        , (ProgressBar) bindings[5]
        , (Toolbar) bindings[3]
        , (AppBarLayout) bindings[2]
        );
    this.contentLayout.setTag(null);
    this.rootLayout = (FrameLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x10 lies inside the 0x15 mask, so the first bind always sets contentLayout's
        // visibility.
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
  public void setViewModel(BackupNovelViewModel ViewModel) {
    this.mViewModel = ViewModel;
    synchronized(this) {
      mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(26);
    super.requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    if (BR.viewModel == variableId) {
      setViewModel((BackupNovelViewModel) variable);
    } else {
      return false;
    }
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        // Slot 0 is the loading LiveData registered in executeBindings. Returning true makes the
        // base class schedule a rebind.
        return onLoadingChanged((androidx.lifecycle.MutableLiveData<Boolean>) object, fieldId);
    }
    return false;
  }
  private boolean onLoadingChanged(androidx.lifecycle.MutableLiveData<Boolean> viewModelLoading, int fieldId) {
    switch (fieldId) {
      // Only fieldId 0 is treated as a change; any other id returns false and triggers no rebind.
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
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    BackupNovelViewModel viewModel = mViewModel;
    LiveData<Boolean> viewModelLoading = null;
    boolean viewModelLoadingGetValue = false;
    int contentLayoutVISIBILITYViewVISIBLEViewGONE = 0;

    if ((dirtyFlags & 0x15L) != 0) {
            // With a null model the LiveData stays null, slot 0's registration is cleared and the
            // value unboxes to false, so contentLayout becomes GONE.
            if (viewModel != null) {
              // read viewModel.loading
              viewModelLoading = viewModel.isLoading();
            }
            // Registering on every pass follows a model swap: once the new model's LiveData takes
            // slot 0, the old model's LiveData stops triggering rebinds.
            updateLiveDataRegistration(0, viewModelLoading);
            viewModelLoadingGetValue = safeUnbox((viewModelLoading != null) ? viewModelLoading.getValue() : null);
        if((dirtyFlags & 0x15L) != 0) {
          if(viewModelLoadingGetValue) {
                dirtyFlags |= 0x40L;
          }
          else {
                dirtyFlags |= 0x20L;
          }
        }

        // read viewModel.loading ? View.VISIBLE : View.GONE
        contentLayoutVISIBILITYViewVISIBLEViewGONE = ((viewModelLoadingGetValue) ? (View.VISIBLE) : (View.GONE));
    }

    if ((dirtyFlags & 0x15L) != 0) {
      this.contentLayout.setVisibility(contentLayoutVISIBILITYViewVISIBLEViewGONE);
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
