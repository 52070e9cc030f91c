/*
 * Binds an EpisodeModel to an episode row and writes only its title into titleView. setEpisode and
 * changes observed on the model set bits in mDirtyFlags and request a rebind: 0x1 for a new or
 * wholly changed model, 0x2 for property id 20, and 0x4 for a full invalidation. executeBindings
 * clears the bits and refreshes the title on any of them, since its mask 0x7 covers all three.
 */
package jp.brabemex.android.estarap1.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import jp.brabemex.android.estarap1.BR;
import jp.brabemex.android.estarap1.R;
import jp.brabemex.android.estarap1.ui.viewmodel.EpisodeModel;

public class EpisodeRowBindingImpl extends EpisodeRowBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes;

  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // Only views with ids get slots 2 to 5. Slots 0 and 1 are the root and titleView, found by
    // tag, while the view with id title fills subtitleView from slot 4.
    sViewsWithIds.put(R.id.button_delete, 2);
    sViewsWithIds.put(R.id.linearLayout3, 3);
    sViewsWithIds.put(R.id.title, 4);
    sViewsWithIds.put(R.id.button_move, 5);
  }
  // views
  private final android.widget.FrameLayout mboundView0;

  public EpisodeRowBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }
  private EpisodeRowBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The single local observable slot, slot 0, holds the episode model itself.
    super(bindingComponent, root, 1
        , (android.widget.TextView) bindings[1]
        , (android.widget.ImageButton) bindings[2]
        , (android.widget.ImageButton) bindings[5]
        , (android.widget.LinearLayout) bindings[3]
        , (android.widget.TextView) bindings[4]
        );
    this.titleView.setTag(null);
    this.mboundView0 = (android.widget.FrameLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    // Sets only 0x4, so the first executeBindings writes the title even before an episode is set.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 0x4L;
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
  public void setEpisode(EpisodeModel Episode) {
    // Slot 0 observes the episode, so a change of its title reaches onChangeEpisode.
    updateRegistration(0, Episode);
    this.mEpisode = Episode;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.episode);
    super.requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    if (BR.episode == variableId) {
      setEpisode((EpisodeModel) variable);
    } else {
      return false;
    }
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onChangeEpisode((EpisodeModel) object, fieldId);
    }
    return false;
  }
  private boolean onChangeEpisode(EpisodeModel Episode, int fieldId) {
    // Property id 0 means the whole model changed, and id 20 is the only other property that
    // causes a rebind; any other id returns false and leaves the row alone.
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x1L;
      }
      return true;
    }
    else if (fieldId == 20) {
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
    EpisodeModel episode = mEpisode;
    java.lang.String episodeTitle = null;

    if ((dirtyFlags & 0x7L) != 0) {
        // With a null episode the title stays null, so the text view is cleared.
        if (episode != null) {
          // read episode.title
          episodeTitle = episode.getTitle();
        }
    }
    if ((dirtyFlags & 0x7L) != 0) {
      TextViewBindingAdapter.setText(this.titleView, episodeTitle);
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
