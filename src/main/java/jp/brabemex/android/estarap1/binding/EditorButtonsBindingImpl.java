/*
 * Connects an EditorViewModel to a bar of six buttons. Three LiveData flags from the model decide
 * which buttons are enabled, and six PageClickListener objects created with this as callback route
 * clicks to onItemClick, which calls the matching model action. setViewModel and the LiveData
 * callbacks OR bits into mDirtyFlags: 0x1 image button flag, 0x2 save flag, 0x4 ruby flag, 0x8
 * model and 0x10 full invalidation. executeBindings copies and clears them under the lock and
 * refreshes only the affected buttons. Click handling reads mViewModel at click time, so the
 * listeners are not rebound when the model changes.
 */
package jp.brabemex.android.estarap1.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import jp.brabemex.android.estarap1.BR;
import jp.brabemex.android.estarap1.ui.click.PageClickListener;
import jp.brabemex.android.estarap1.ui.component.view.LoadableButton;
import jp.brabemex.android.estarap1.ui.editor.EditorViewModel;

public class EditorButtonsBindingImpl extends EditorButtonsBinding implements PageClickListener.ClickCallback {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = null;
  }
  // views
  private final ConstraintLayout rootLayout;
  private final View.OnClickListener mCallback1;
  private final View.OnClickListener mCallback2;
  private final View.OnClickListener mCallback3;
  private final View.OnClickListener mCallback4;
  private final View.OnClickListener mCallback5;
  private final View.OnClickListener mCallback6;

  public EditorButtonsBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }
  private EditorButtonsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Three local fields, one slot per observed LiveData: image flag 0, save flag 1 and ruby flag
    // 2.
    super(bindingComponent, root, 3
        , (Button) bindings[6]
        , (Button) bindings[2]
        , (Button) bindings[4]
        , (Button) bindings[3]
        , (Button) bindings[5]
        , (LoadableButton) bindings[1]
        );
    this.backButton.setTag(null);
    this.nextButton.setTag(null);
    this.previousButton.setTag(null);
    this.deleteButton.setTag(null);
    this.saveButton.setTag(null);
    this.rootLayout = (ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.loadableButton.setTag(null);
    setRootTag(root);
    // listeners
    mCallback1 = new PageClickListener(this, 6);
    mCallback3 = new PageClickListener(this, 4);
    mCallback5 = new PageClickListener(this, 2);
    mCallback6 = new PageClickListener(this, 5);
    mCallback4 = new PageClickListener(this, 3);
    mCallback2 = new PageClickListener(this, 1);
    // Sets 0x10 so the first bind attaches all six listeners and reads all three flags.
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
  public void setViewModel(EditorViewModel ViewModel) {
    this.mViewModel = ViewModel;
    synchronized(this) {
      // 0x8 lies in all three masks 0x19, 0x1a and 0x1c. A new model therefore re-reads and
      // re-registers every flag but leaves the listeners as they are.
      mDirtyFlags |= 0x8L;
    }
    notifyPropertyChanged(26);
    super.requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    if (BR.viewModel == variableId) {
      setViewModel((EditorViewModel) variable);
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
        return onDeleteEnabledChanged((androidx.lifecycle.MutableLiveData<Boolean>) object, fieldId);
      case 1 :
        return onLoadableEnabledChanged((androidx.lifecycle.MutableLiveData<Boolean>) object, fieldId);
      case 2 :
        return onNextEnabledChanged((androidx.lifecycle.MutableLiveData<Boolean>) object, fieldId);
    }
    return false;
  }
  private boolean onDeleteEnabledChanged(androidx.lifecycle.MutableLiveData<Boolean> viewModelDeleteEnabled, int fieldId) {
    switch (fieldId) {
      // Only fieldId 0 counts as a change; the same holds for the two handlers below.
      case 0: {
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        return true;
      }
    }
    return false;
  }
  private boolean onLoadableEnabledChanged(androidx.lifecycle.MutableLiveData<Boolean> viewModelLoadableEnabled, int fieldId) {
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
  private boolean onNextEnabledChanged(androidx.lifecycle.MutableLiveData<Boolean> viewModelNextEnabled, int fieldId) {
    switch (fieldId) {
      case 0: {
        synchronized(this) {
            mDirtyFlags |= 0x4L;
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
    float androidxDatabindingViewDataBindingSafeUnboxViewModelNextEnabledGetValueF10f04 = 0.0f;
    EditorViewModel viewModel = mViewModel;
    boolean viewModelLoadableEnabledGetValue = false;
    LiveData<Boolean> viewModelDeleteEnabled = null;
    LiveData<Boolean> viewModelLoadableEnabled = null;
    boolean viewModelDeleteEnabledGetValue = false;
    LiveData<Boolean> viewModelNextEnabled = null;
    boolean viewModelNextEnabledGetValue = false;

    if ((dirtyFlags & 0x1fL) != 0) {
        if ((dirtyFlags & 0x19L) != 0) {
                // A null model or a null LiveData value unboxes to false, which leaves the delete
                // button disabled and drawn at 0.4 alpha.
                if (viewModel != null) {
                  // read viewModel.isInsertImageButtonEnabled (the image button, "delete" slot)
                  viewModelDeleteEnabled = viewModel.isInsertImageButtonEnabled();
                }
                updateLiveDataRegistration(0, viewModelDeleteEnabled);
                viewModelDeleteEnabledGetValue = safeUnbox((viewModelDeleteEnabled != null) ? viewModelDeleteEnabled.getValue() : null);
            if((dirtyFlags & 0x19L) != 0) {
              if(viewModelDeleteEnabledGetValue) {
                    dirtyFlags |= 0x40L;
              }
              else {
                    dirtyFlags |= 0x20L;
              }
            }

            // read viewModel.deleteEnabled ? 1.0f : 0.4f
            androidxDatabindingViewDataBindingSafeUnboxViewModelNextEnabledGetValueF10f04 = ((viewModelDeleteEnabledGetValue) ? (1.0f) : (0.4f));
        }
        if ((dirtyFlags & 0x1aL) != 0) {
                if (viewModel != null) {
                  // read viewModel.isSaveButtonEnabled
                  viewModelLoadableEnabled = viewModel.isSaveButtonEnabled();
                }
                // Registering on each pass moves the observer from an old model's LiveData to the
                // current one, or clears slot 1 when the model is null.
                updateLiveDataRegistration(1, viewModelLoadableEnabled);
                viewModelLoadableEnabledGetValue = safeUnbox((viewModelLoadableEnabled != null) ? viewModelLoadableEnabled.getValue() : null);
        }
        if ((dirtyFlags & 0x1cL) != 0) {
                if (viewModel != null) {
                  // read viewModel.isInsertRubiButtonEnabled (the ruby button, "next" slot)
                  viewModelNextEnabled = viewModel.isInsertRubiButtonEnabled();
                }
                updateLiveDataRegistration(2, viewModelNextEnabled);
                viewModelNextEnabledGetValue = safeUnbox((viewModelNextEnabled != null) ? viewModelNextEnabled.getValue() : null);
        }
    }

    // 0x10 is set only by invalidateAll, so the listeners are attached on full invalidation and
    // not on model changes. They reach the model through mViewModel when clicked.
    if ((dirtyFlags & 0x10L) != 0) {
      this.backButton.setOnClickListener(mCallback1);
      this.nextButton.setOnClickListener(mCallback5);
      this.previousButton.setOnClickListener(mCallback3);
      this.deleteButton.setOnClickListener(mCallback4);
      this.saveButton.setOnClickListener(mCallback6);
      this.loadableButton.setOnClickListener(mCallback2);
    }
    // Example: the ruby flag turning false sets 0x4. Only this block runs, disabling nextButton
    // and dimming it to 0.4, while deleteButton and loadableButton keep their state.
    if ((dirtyFlags & 0x1cL) != 0) {
      this.nextButton.setEnabled(viewModelNextEnabledGetValue);
          // The next button's alpha follows nextEnabled, the delete button's (below) deleteEnabled.
          if(getBuildSdkInt() >= 11) {
                this.nextButton.setAlpha(viewModelNextEnabledGetValue ? 1.0f : 0.4f);
          }
    }
    if ((dirtyFlags & 0x19L) != 0) {
          // setAlpha exists only from API level 11, hence the check.
          if(getBuildSdkInt() >= 11) {
                this.deleteButton.setAlpha(androidxDatabindingViewDataBindingSafeUnboxViewModelNextEnabledGetValueF10f04);
          }
      this.deleteButton.setEnabled(viewModelDeleteEnabledGetValue);
    }
    if ((dirtyFlags & 0x1aL) != 0) {
      // The LoadableButton only has its enabled state bound; no alpha is applied to it.
      this.loadableButton.setEnabled(viewModelLoadableEnabledGetValue);
    }
  }
  // callback impls
  @Override
  public final void onItemClick(int position, View v) {
    boolean viewModelJavaLangObjectNull = false;
    EditorViewModel viewModel = mViewModel;

    // Any other position does nothing, and each case also does nothing while no model is set.
    switch(position) {
      case 1: {
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {
          viewModel.saveFromKeyboard();
        }
        break;
      }
      case 2: {
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {
          viewModel.didTapInsertRubi();
        }
        break;
      }
      case 3: {
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {
          viewModel.insertImage();
        }
        break;
      }
      case 4: {
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {
          viewModel.didTapInsertBouten();
        }
        break;
      }
      case 5: {
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {
          viewModel.didTapRedo();
        }
        break;
      }
      case 6: {
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {
          viewModel.didTapUndo();
        }
        break;
      }
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
