/*
 * Concrete binding for the arrange-novel layout. Each setter stores its variable, sets a bit in
 * mDirtyFlags and requests a rebind, and executeBindings later reads those bits to push only the
 * affected values into the views. The bits are 0x1 for the view model's loading LiveData, 0x2 for
 * the click listener, 0x4 for the view model, 0x8 for the editable flag, 0x10 for the episode and
 * 0x20 for a full invalidation, which every mask in executeBindings includes. Loading drives the
 * progress container's visibility, editable picks the button label, and the episode shows or hides
 * a row and fills its title text.
 */
package jp.brabemex.android.estarap1.binding;

import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.MutableLiveData;

import jp.brabemex.android.estarap1.BR;
import jp.brabemex.android.estarap1.R;
import jp.brabemex.android.estarap1.domain.model.NovelPage;
import jp.brabemex.android.estarap1.ui.editor.settings.arrange_novel.ArrangeNovelViewModel;

public class ArrangeNovelBindingImpl extends ArrangeNovelBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes;

  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    // Views with an id take slots 5 to 8 of the bindings array; slots 0 to 4 are views the layout
    // marks for binding without an id, found by tag.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.toolbar_layout, 5);
    sViewsWithIds.put(R.id.toolBar, 6);
    sViewsWithIds.put(R.id.arrangableListView, 7);
    sViewsWithIds.put(R.id.progressBar, 8);
  }
  // views
  private final android.widget.FrameLayout mboundView0;
  private final android.widget.Button mboundView1;
  private final android.widget.LinearLayout mboundView2;
  private final android.widget.TextView mboundView3;

  public ArrangeNovelBindingImpl(DataBindingComponent bindingComponent, View root) {
    // Nine slots: indexes 0 to 4 for the tagged views, including the root and the progress
    // container, and 5 to 8 for the id-mapped views.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
  }
  private ArrangeNovelBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // One local observable slot is reserved; slot 0 later holds the view model's loading LiveData.
    super(bindingComponent, root, 1
        , (jp.brabemex.android.estarap1.ui.component.view.ArrangableListView) bindings[7]
        , (android.widget.RelativeLayout) bindings[4]
        , (android.widget.ProgressBar) bindings[8]
        , (androidx.appcompat.widget.Toolbar) bindings[6]
        , (com.google.android.material.appbar.AppBarLayout) bindings[5]
        );
    // Each tagged view has its tag cleared once it is mapped.
    this.progressContainer.setTag(null);
    this.mboundView0 = (android.widget.FrameLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView1 = (android.widget.Button) bindings[1];
    this.mboundView1.setTag(null);
    this.mboundView2 = (android.widget.LinearLayout) bindings[2];
    this.mboundView2.setTag(null);
    this.mboundView3 = (android.widget.TextView) bindings[3];
    this.mboundView3.setTag(null);
    setRootTag(root);
    // Replaces the all-ones initial flag value with only the 0x20 bit, so the first pass computes
    // every binding.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Overwrites rather than ORs, because 0x20 is part of every mask and so already covers any
      // pending bit.
      mDirtyFlags = 0x20L;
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
    if (BR.editable == variableId) {
      setEditable((Boolean) variable);
    } else if (BR.episode == variableId) {
      setEpisode((NovelPage) variable);
    } else if (BR.clickListener == variableId) {
      setClickListener((View.OnClickListener) variable);
    } else if (BR.viewModel == variableId) {
      setViewModel((ArrangeNovelViewModel) variable);
    } else {
      return false;
    }
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        // Slot 0 is the loading LiveData registered in executeBindings; any other slot is ignored
        // and returns false.
        return onChangeLoading((MutableLiveData<Boolean>) object, fieldId);
    }
    return false;
  }
  private boolean onChangeLoading(MutableLiveData<Boolean> Loading, int fieldId) {
    // fieldId 0 is a change of the LiveData as a whole; it sets 0x1 so the next pass recomputes
    // the progress visibility.
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  @Override
  public void setEditable(Boolean Editable) {
    this.mEditable = Editable;
    synchronized(this) {
      mDirtyFlags |= 0x8L;
    }
    notifyPropertyChanged(8);
    super.requestRebind();
  }

  @Override
  public void setEpisode(NovelPage Episode) {
    this.mEpisode = Episode;
    synchronized(this) {
      mDirtyFlags |= 0x10L;
    }
    notifyPropertyChanged(BR.episode);
    super.requestRebind();
  }

  @Override
  public void setClickListener(View.OnClickListener ClickListener) {
    this.mClickListener = ClickListener;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BR.clickListener);
    super.requestRebind();
  }

  @Override
  public void setViewModel(ArrangeNovelViewModel ViewModel) {
    this.mViewModel = ViewModel;
    synchronized(this) {
      mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(26);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    // The flags are copied and cleared under the lock, so a setter that runs during this pass sets
    // fresh bits for the next pass instead of being lost.
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    View.OnClickListener clickListener = mClickListener;
    ArrangeNovelViewModel viewModel = mViewModel;
    java.lang.Boolean editableValue = mEditable;
    NovelPage episode = mEpisode;
    java.lang.String mboundView3Text = null;
    boolean episodeTitleIsEmpty = false;
    int progressContainerVISIBLETO_VISIBILITY;
    java.lang.String mboundView1AndroidRStringLabelDoneMboundView1AndroidRStringLabelEdit;
    java.lang.String episodeTitle;
    int mboundView2Visibility;

    // Mask 0x25 runs this block for a full invalidation, a new view model or a loading change.
    if ((dirtyFlags & 0x25L) != 0) {
      // read viewModel.isLoading
      MutableLiveData<java.lang.Boolean> viewModel_isLoading = (viewModel != null) ? viewModel.isLoading() : null;
      // Re-registering slot 0 moves observation to the current view model's LiveData, or drops it
      // when the view model is null.
      updateLiveDataRegistration(0, viewModel_isLoading);

      // read ViewDataBinding.safeUnbox(viewModel.isLoading.getValue())
      boolean isLoading = ViewDataBinding.safeUnbox((viewModel_isLoading != null) ? (java.lang.Boolean) viewModel_isLoading.getValue() : null);
      if((dirtyFlags & 0x25L) != 0) {
        if(isLoading) {
                dirtyFlags |= 0x800L;
        }
        else {
                dirtyFlags |= 0x400L;
        }
      }

      // Example: a null view model gives a null LiveData, safeUnbox turns the null into false, and
      // the progress container becomes GONE; a value of true makes it VISIBLE.
      progressContainerVISIBLETO_VISIBILITY = ((isLoading) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
    } else {
      // This 0 is never applied, because the setVisibility call below checks the same 0x25 mask.
      progressContainerVISIBLETO_VISIBILITY = 0;
    }
    if ((dirtyFlags & 0x28L) != 0) {
      // A null editable flag unboxes to false, so the button reads label_edit until editable is
      // set to true, when it reads label_done.
      boolean editable = ViewDataBinding.safeUnbox(editableValue);
      if((dirtyFlags & 0x28L) != 0) {
        if(editable) {
                dirtyFlags |= 0x200L;
        }
        else {
                dirtyFlags |= 0x100L;
        }
      }

      // read editable ? @string/label_done : @string/label_edit
      mboundView1AndroidRStringLabelDoneMboundView1AndroidRStringLabelEdit = (editable)
          ? this.mboundView1.getResources().getString(R.string.label_done)
          : this.mboundView1.getResources().getString(R.string.label_edit);
    } else {
      mboundView1AndroidRStringLabelDoneMboundView1AndroidRStringLabelEdit = null;
    }
    if ((dirtyFlags & 0x30L) != 0) {
      // A null episode hides the row container (GONE) and leaves the title null.
      boolean episodeNull = (episode) == (null);
      if((dirtyFlags & 0x30L) != 0) {
        if(episodeNull) {
                dirtyFlags |= 0x80L;
        }
        else {
                dirtyFlags |= 0x40L;
        }
      }

      // read episode.title
      episodeTitle = (episode != null) ? episode.getTitle() : null;
      mboundView2Visibility = ((episodeNull) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
      // TextUtils.isEmpty treats null and "" alike, so both a missing episode and an empty title
      // fall back to label_empty_episode_title; a title such as "Prologue" is shown as it is.
      episodeTitleIsEmpty = TextUtils.isEmpty(episodeTitle);
      if((dirtyFlags & 0x30L) != 0) {
        if(episodeTitleIsEmpty) {
                dirtyFlags |= 0x2000L;
        }
        else {
                dirtyFlags |= 0x1000L;
        }
      }
    } else {
      episodeTitle = null;
      mboundView2Visibility = 0;
    }
    if ((dirtyFlags & 0x30L) != 0) {
      // read episode.title.isEmpty() ? @string/label_empty_episode_title : episode.title
      mboundView3Text = (episodeTitleIsEmpty) ? this.mboundView3.getResources().getString(R.string.label_empty_episode_title) : episodeTitle;
    }
    if ((dirtyFlags & 0x25L) != 0) {
      this.progressContainer.setVisibility(progressContainerVISIBLETO_VISIBILITY);
    }
    if ((dirtyFlags & 0x28L) != 0) {
      TextViewBindingAdapter.setText(this.mboundView1, mboundView1AndroidRStringLabelDoneMboundView1AndroidRStringLabelEdit);
    }
    // Mask 0x22 reapplies the listener only for a new listener or a full invalidation; it depends
    // on no other variable.
    if ((dirtyFlags & 0x22L) != 0) {
      this.mboundView1.setOnClickListener(clickListener);
    }
    if ((dirtyFlags & 0x30L) != 0) {
      this.mboundView2.setVisibility(mboundView2Visibility);
      TextViewBindingAdapter.setText(this.mboundView3, mboundView3Text);
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
