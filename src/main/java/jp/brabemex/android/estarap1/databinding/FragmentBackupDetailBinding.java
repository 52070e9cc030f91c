/*
 * Gives the backup detail screen's views to code as final fields fixed by the constructor, and
 * declares setters for the click listener and view model, which a concrete binding implements. No
 * getters exist, so callers can hand these variables in but cannot read them back through this
 * type.
 */
package jp.brabemex.android.estarap1.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;

import jp.brabemex.android.estarap1.binding.PageTitleInputBinding;
import jp.brabemex.android.estarap1.ui.component.view.NovelPageView;
import jp.brabemex.android.estarap1.ui.editor.settings.backup_novel.backup_detail.BackupDetailViewModel;

/**
 * Backup detail screen. titleBinding is a nested binding whose refresh is driven by the subclass.
 */
public abstract class FragmentBackupDetailBinding extends ViewDataBinding {
  public final NovelPageView page;

  public final PageTitleInputBinding titleBinding;

  public final FrameLayout contentFrame;

  public final ScrollView scrollView;

  public final Toolbar toolBar;

  public final AppBarLayout toolbarLayout;

  /**
   * Only subclasses can read these two fields, since no getter is declared.
   */
  protected View.OnClickListener mClickListener;

  protected BackupDetailViewModel mViewModel;

  /**
   * In the subclass, contentFrame is also the root view of the layout.
   */
  protected FragmentBackupDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      NovelPageView page, PageTitleInputBinding titleBinding, FrameLayout contentFrame,
      ScrollView scrollView, Toolbar toolBar, AppBarLayout toolbarLayout) {
    // Java requires the super call first, so the views are stored only after ViewDataBinding has
    // been set up with the root.
    super(_bindingComponent, _root, _localFieldCount);
    this.page = page;
    this.titleBinding = titleBinding;
    this.contentFrame = contentFrame;
    this.scrollView = scrollView;
    this.toolBar = toolBar;
    this.toolbarLayout = toolbarLayout;
  }

  public abstract void setClickListener(View.OnClickListener clickListener);

  public abstract void setViewModel(BackupDetailViewModel viewModel);
}
