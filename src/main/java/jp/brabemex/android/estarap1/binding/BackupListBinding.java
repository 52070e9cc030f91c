/*
 * Base binding for the backup list screen. It exposes the list view, content layout, progress bar,
 * toolbar and app bar inflated from the layout, and holds the BackupNovelViewModel that the
 * generated subclass binds through setViewModel.
 */
package jp.brabemex.android.estarap1.binding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;

import jp.brabemex.android.estarap1.ui.component.view.BackupListView;
import jp.brabemex.android.estarap1.ui.editor.settings.backup_novel.BackupNovelViewModel;

public abstract class BackupListBinding extends ViewDataBinding {
  protected BackupNovelViewModel mViewModel;
  public final BackupListView backupListView;
  public final RelativeLayout contentLayout;
  public final ProgressBar progressBar;
  public final Toolbar toolBar;
  public final AppBarLayout appBarLayout;

  protected BackupListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      BackupListView backupListView, RelativeLayout contentLayout,
      ProgressBar progressBar, Toolbar toolBar, AppBarLayout appBarLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backupListView = backupListView;
    this.contentLayout = contentLayout;
    this.progressBar = progressBar;
    this.toolBar = toolBar;
    this.appBarLayout = appBarLayout;
  }

  /**
   * Implementations store the model, mark it dirty and request a rebind. Passing null is accepted
   * and leaves contentLayout hidden.
   */
  public abstract void setViewModel(BackupNovelViewModel viewModel);
}
