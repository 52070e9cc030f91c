/*
 * Applies the title, loading and enabled variables to a button, a progress bar and an image inside
 * a frame. Each setter stores its value, ORs a bit into mDirtyFlags and requests a rebind.
 * executeBindings later takes and clears those bits under the lock and updates only the views
 * whose inputs changed. The bits are loading 0x1, title 0x2, enabled 0x8 and full invalidation
 * 0x10.
 */
package jp.brabemex.android.estarap1.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import jp.brabemex.android.estarap1.BR;

/**
 * A button whose text and the visibility of its progress bar and image follow the title, loading
 * and enabled variables: the progress bar shows while loading, the image while enabled. No LiveData is observed, so onFieldChange always returns false.
 */
public class ActionButtonBindingImpl extends ActionButtonBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = null;
  }
  // views
  private final FrameLayout frameLayout;
  private final ProgressBar progressBar;
  private final ImageView imageView;

  public ActionButtonBindingImpl(DataBindingComponent bindingComponent, View root) {
    // mapBindings fills a four-slot array. With no included layouts and no id map, slots 0 to 3
    // are the frame, button, progress bar and image, which is how the private constructor casts
    // them.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }
  private ActionButtonBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Zero local fields: this binding registers no LiveData, which matches onFieldChange.
    super(bindingComponent, root, 0
        , (Button) bindings[1]
        );
    this.actionButton.setTag(null);
    this.frameLayout = (FrameLayout) bindings[0];
    this.frameLayout.setTag(null);
    this.progressBar = (ProgressBar) bindings[2];
    this.progressBar.setTag(null);
    this.imageView = (ImageView) bindings[3];
    this.imageView.setTag(null);
    setRootTag(root);
    // Replaces the all-ones initial flag value with 0x10 and schedules the first bind. Since 0x10
    // lies in every mask used by executeBindings, every view is set on that pass.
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
      // Any set bit, including 0x10 from invalidateAll, counts as pending until executeBindings
      // clears the field.
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void setLoading(Boolean Loading) {
    this.mLoading = Loading;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(5);
    super.requestRebind();
  }
  @Override
  public void setEnabled(Boolean Enabled) {
    this.mEnabled = Enabled;
    synchronized(this) {
      mDirtyFlags |= 0x8L;
    }
    notifyPropertyChanged(9);
    super.requestRebind();
  }
  @Override
  public void setTitle(String Title) {
    this.mTitle = Title;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BR.title);
    super.requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // Unknown ids return false so the caller can tell the variable is not part of this layout. A
    // value of the wrong type fails the cast with a ClassCastException.
    if (BR.loading == variableId) {
      setLoading((Boolean) variable);
    } else if (BR.enabled == variableId) {
      setEnabled((Boolean) variable);
    } else if (BR.title == variableId) {
      setTitle((String) variable);
    } else {
      return false;
    }
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Copies and clears the flags in one locked step, so a setter running meanwhile sets its bit
    // for the next pass instead of losing it.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // Values are read once into locals; safeUnbox turns a null Boolean into false.
    Boolean loading = mLoading;
    String title = mTitle;
    Boolean enabled = mEnabled;
    boolean safeUnboxLoading = false;
    boolean safeUnboxEnabled = false;
    boolean enabledOrLoading = false;
    int imageViewVisibility = 0;
    int progressBarVisibility = 0;
    String ViewBooleanTrueLoadingSafeUnboxEnabledTitleNull = null;

    // 0x11 = all | loading; only progressBar visibility depends on loading alone.
    if ((dirtyFlags & 0x11L) != 0) {
            // read safeUnbox(loading)
            safeUnboxLoading = safeUnbox(loading);
        if((dirtyFlags & 0x11L) != 0) {
          if(safeUnboxLoading) {
                dirtyFlags |= 0x1000L;
          }
          else {
                dirtyFlags |= 0x800L;
          }
        }

        // read loading ? View.VISIBLE : View.GONE
        progressBarVisibility = ((safeUnboxLoading) ? (View.VISIBLE) : (View.GONE));
    }
    // 0x1b = all | enabled | title | loading, because the button text depends on all three. Only
    // the 0x18 part (all | enabled) drives imageView.
    if ((dirtyFlags & 0x1bL) != 0) {
            // read safeUnbox(enabled)
            safeUnboxEnabled = safeUnbox(enabled);
        if((dirtyFlags & 0x1bL) != 0) {
          if(safeUnboxEnabled) {
                dirtyFlags |= 0x100L;
          }
          else {
                dirtyFlags |= 0x80L;
          }
        }
        if((dirtyFlags & 0x18L) != 0) {
          if(safeUnboxEnabled) {
                dirtyFlags |= 0x400L;
          }
          else {
                dirtyFlags |= 0x200L;
          }
        }
        if((dirtyFlags & 0x18L) != 0) {
            // read enabled ? View.VISIBLE : View.GONE
            imageViewVisibility = ((safeUnboxEnabled) ? (View.VISIBLE) : (View.GONE));
        }
    }
    // loading is only read again when enabled is false
    if ((dirtyFlags & 0x80L) != 0) {
            // This is reached when only title (0x2) is dirty: the first block was skipped, so
            // loading must still be read here. Example: setTitle("A") with enabled false and
            // loading true gives dirtyFlags 0x2. The block above sets 0x80, this line re-reads
            // loading as true, enabledOrLoading becomes true and the button text is set to null.
            safeUnboxLoading = safeUnbox(loading);
        if((dirtyFlags & 0x11L) != 0) {
          if(safeUnboxLoading) {
                dirtyFlags |= 0x1000L;
          }
          else {
                dirtyFlags |= 0x800L;
          }
        }
    }
    // Example: enabled null and loading true unbox to false and true, so enabledOrLoading is true
    // and the text becomes null. With both false the text is the title.
    if ((dirtyFlags & 0x1bL) != 0) {
        // read enabled ? true : loading
        enabledOrLoading = ((safeUnboxEnabled) ? (true) : (safeUnboxLoading));
        if((dirtyFlags & 0x1bL) != 0) {
          if(enabledOrLoading) {
                dirtyFlags |= 0x40L;
          }
          else {
                dirtyFlags |= 0x20L;
          }
        }
    }
    if ((dirtyFlags & 0x1bL) != 0) {
        // read (enabled ? true : loading) ? null : title
        ViewBooleanTrueLoadingSafeUnboxEnabledTitleNull = ((enabledOrLoading) ? (null) : (title));
    }
    if ((dirtyFlags & 0x1bL) != 0) {
      TextViewBindingAdapter.setText(this.actionButton, ViewBooleanTrueLoadingSafeUnboxEnabledTitleNull);
    }
    // imageView changes only on invalidation or an enabled change (0x18), and progressBar only on
    // invalidation or a loading change (0x11). A title change alone touches neither.
    if ((dirtyFlags & 0x18L) != 0) {
      this.imageView.setVisibility(imageViewVisibility);
    }
    if ((dirtyFlags & 0x11L) != 0) {
      this.progressBar.setVisibility(progressBarVisibility);
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
