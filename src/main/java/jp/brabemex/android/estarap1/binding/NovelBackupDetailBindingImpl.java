/*
 * Binds a backup-detail screen. The view model supplies a page and a backup whose body goes into a
 * NovelPageView, a click listener goes onto a button, and an included title layout receives the
 * same view model through its own binding. Setters mark bits in mDirtyFlags and request a rebind:
 * 0x1 for a change reported by the included binding, 0x2 for the click listener, 0x4 for the view
 * model and 0x8 for a full invalidation. executeBindings applies the affected values and then runs
 * the included binding's pending work in the same pass, and invalidation, the pending check and
 * the lifecycle owner are all passed on to that binding.
 */
package jp.brabemex.android.estarap1.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import jp.brabemex.android.estarap1.BR;
import jp.brabemex.android.estarap1.R;
import jp.brabemex.android.estarap1.databinding.FragmentBackupDetailBinding;
import jp.brabemex.android.estarap1.domain.model.NovelPage;
import jp.brabemex.android.estarap1.domain.model.PageBackup;
import jp.brabemex.android.estarap1.ui.component.view.NovelPageView;
import jp.brabemex.android.estarap1.ui.editor.settings.backup_novel.backup_detail.BackupDetailViewModel;

public class NovelBackupDetailBindingImpl extends FragmentBackupDetailBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes;

  private static final SparseIntArray sViewsWithIds;

  static {
    // The LinearLayout in slot 2 includes view_novel_backup_detail_title, whose binding lands in
    // slot 4 of the eight-slot array.
    sIncludes = new ViewDataBinding.IncludedLayouts(8);
    sIncludes.setIncludes(2, 
            new String[] {"view_novel_backup_detail_title"},
            new int[] {4},
            new int[] {R.layout.view_novel_backup_detail_title});
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.toolbar_layout, 5);
    sViewsWithIds.put(R.id.toolBar, 6);
    sViewsWithIds.put(R.id.scrollView, 7);
  }
  // views
  private final android.widget.Button mboundView1;
  private final android.widget.LinearLayout mboundView2;

  public NovelBackupDetailBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
  }
  private NovelBackupDetailBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slot 4 holds the included layout's binding rather than a view, cast to
    // PageTitleInputBinding.
    super(bindingComponent, root, 1
        , (jp.brabemex.android.estarap1.ui.component.view.NovelPageView) bindings[3]
        , (jp.brabemex.android.estarap1.binding.PageTitleInputBinding) bindings[4]
        , (android.widget.FrameLayout) bindings[0]
        , (android.widget.ScrollView) bindings[7]
        , (androidx.appcompat.widget.Toolbar) bindings[6]
        , (com.google.android.material.appbar.AppBarLayout) bindings[5]
        );
    this.page.setTag(null);
    this.contentFrame.setTag(null);
    this.mboundView1 = (android.widget.Button) bindings[1];
    this.mboundView1.setTag(null);
    this.mboundView2 = (android.widget.LinearLayout) bindings[2];
    this.mboundView2.setTag(null);
    // Links the included binding to this one, so rebinds it requests are handled through this
    // binding.
    setContainedBinding(this.titleBinding);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 0x8L;
    }
    // The included binding is invalidated too, so a full refresh also recomputes the title layout.
    titleBinding.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    // Work queued only in the included binding still counts as pending here.
    if (titleBinding.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    if (BR.clickListener == variableId) {
      setClickListener((View.OnClickListener) variable);
    } else if (BR.viewModel == variableId) {
      setViewModel((BackupDetailViewModel) variable);
    } else {
      return false;
    }
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onChangeTitleBinding((PageTitleInputBinding) object, fieldId);
    }
    return false;
  }
  private boolean onChangeTitleBinding(PageTitleInputBinding TitleBinding, int fieldId) {
    // Sets 0x1, which no mask in executeBindings tests, so such a pass only reaches
    // executeBindingsOn for the included binding.
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  @Override
  public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    // Forwarded so the included layout observes LiveData under the same lifecycle owner.
    this.titleBinding.setLifecycleOwner(lifecycleOwner);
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
  public void setViewModel(BackupDetailViewModel ViewModel) {
    this.mViewModel = ViewModel;
    synchronized(this) {
      mDirtyFlags |= 0x4L;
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
    View.OnClickListener clickListener = mClickListener;
    NovelPage novelPage = null;
    PageBackup viewModelBackup = null;
    BackupDetailViewModel viewModel = mViewModel;
    java.lang.String viewModelBackupBody = null;

    // Mask 0xc covers a new view model or a full invalidation; a null view model yields a null
    // page, backup and body, which are still passed on and so clear the views.
    if ((dirtyFlags & 0xcL) != 0) {
      // read viewModel.page
      novelPage = (viewModel != null) ? viewModel.getPage() : null;
      // read viewModel.backup
      viewModelBackup = (viewModel != null) ? viewModel.getBackup() : null;

      if ((dirtyFlags & 0xcL) != 0) {
        // read viewModel.backup.body
        viewModelBackupBody = (viewModelBackup != null) ? viewModelBackup.getBody() : null;
      }
    }
    // Mask 0xa covers a new listener or a full invalidation.
    if ((dirtyFlags & 0xaL) != 0) {
      this.mboundView1.setOnClickListener(clickListener);
    }
    if ((dirtyFlags & 0xcL) != 0) {
      NovelPageView.setBody(this.page, viewModelBackupBody);
      this.page.setPage(novelPage);
      // The included binding receives the same view model, even when it is null.
      this.titleBinding.setViewModel(viewModel);
    }
    // Runs after the new view model is handed over, so the title layout binds from it in this same
    // pass.
    executeBindingsOn(titleBinding);
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
