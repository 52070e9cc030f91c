/*
 * Binds the editor view model to a novel index. The novel goes to the list view, its total body
 * count LiveData is formatted into a text view, and a button click is routed back to the view
 * model. The button carries a PageClickListener built with this binding as callback and id 1, and
 * onItemClick calls navigateManageAndConfig when a view model is set. mDirtyFlags marks a count
 * change (0x1), a new view model (0x2) or a full invalidation (0x4), and executeBindings updates
 * only the views those bits touch.
 */
package jp.brabemex.android.estarap1.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.MutableLiveData;

import jp.brabemex.android.estarap1.BR;
import jp.brabemex.android.estarap1.R;
import jp.brabemex.android.estarap1.ui.click.PageClickListener;
import jp.brabemex.android.estarap1.domain.model.Novel;
import jp.brabemex.android.estarap1.ui.component.view.NovelIndexListView;
import jp.brabemex.android.estarap1.ui.editor.EditorViewModel;

public class NovelIndexBindingImpl extends NovelIndexBinding implements PageClickListener.ClickCallback {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * With no id map, all four views are found by tag: the root in slot 0, the text view in 1, the
   * list in 2 and the button in 3.
   */
  private static final SparseIntArray sViewsWithIds = null;

  private final LinearLayout mboundView0;

  private final TextView mboundView1;

  /**
   * Starts as all ones but is replaced by 0x4 when the constructor calls invalidateAll.
   */
  private long mDirtyFlags = -1L;

  private final View.OnClickListener mCallback2;

  public NovelIndexBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  private NovelIndexBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 1
        , (Button) bindings[3]
        , (NovelIndexListView) bindings[2]
        );
    this.button.setTag(null);
    this.novelIndexList.setTag(null);
    this.mboundView0 = (LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView1 = (TextView) bindings[1];
    this.mboundView1.setTag(null);
    setRootTag(root);
    // listeners
    mCallback2 = new PageClickListener(this, 1);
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
      case 0 :
        // Slot 0 holds the current novel's total body count LiveData, registered in
        // executeBindings.
        return onChangeData((MutableLiveData<java.lang.Integer>) object, fieldId);
    }
    return false;
  }
  private boolean onChangeData(MutableLiveData<java.lang.Integer> Data, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  @Override
  public void setViewModel(EditorViewModel ViewModel) {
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
    EditorViewModel viewModel = mViewModel;
    String viewModelNovelTotalBodyCount = null;
    MutableLiveData<java.lang.Integer> dataValue = null;
    Integer viewModelNovelTotalBodyCountValue = null;
    Novel viewModelNovel = null;

    // Mask 0x7 matches any change, and in each case the view model, novel and count are all read
    // again.
    if ((dirtyFlags & 0x7L) != 0) {
      // read viewModel.novel
      viewModelNovel = (viewModel != null) ? viewModel.getNovel() : null;

      if ((dirtyFlags & 0x7L) != 0) {
        // read viewModel.novel.totalBodyCount
        dataValue = (viewModelNovel != null) ? viewModelNovel.getTotalBodyCount() : null;
      }
      // Moves observation to the current count LiveData; a null view model or novel gives null,
      // which stops the observing.
      updateLiveDataRegistration(0, dataValue);


      if ((dirtyFlags & 0x7L) != 0) {
        // read viewModel.novel.totalBodyCount.getValue()
        viewModelNovelTotalBodyCountValue = (dataValue != null) ? (Integer) dataValue.getValue() : null;
      }

      // read mboundView1.getResources().getString(R.string.total_body_count, viewModel.novel.totalBodyCount.getValue())
      viewModelNovelTotalBodyCount = this.mboundView1.getResources().getString(R.string.total_body_count, viewModelNovelTotalBodyCountValue);
    }
    // Only a full invalidation sets the click listener, since mCallback2 never changes.
    if ((dirtyFlags & 0x4L) != 0) {
      this.button.setOnClickListener(mCallback2);
    }
    // The list is reset on a new view model or a full invalidation, not when only the count
    // changes.
    if ((dirtyFlags & 0x6L) != 0) {
      this.novelIndexList.setNovel(viewModelNovel);
    }
    if ((dirtyFlags & 0x7L) != 0) {
      // Example: with a count of 1200 the text is total_body_count formatted with 1200; if the
      // view model or novel is null, the format argument is null.
      TextViewBindingAdapter.setText(this.mboundView1, viewModelNovelTotalBodyCount);
    }
  }

  @Override
  public final void onItemClick(int callbackArg_0, View callbackArg_1) {
    // localize variables for thread safety
    EditorViewModel viewModel = mViewModel;
    boolean viewModelJavaLangObjectNull = false;

    // The click id and view are ignored; a click with no view model set does nothing.
    viewModelJavaLangObjectNull = (viewModel) != (null);
    if (viewModelJavaLangObjectNull) {
      viewModel.navigateManageAndConfig();
    }
  }
}
