/*
 * Holds the views and variables of the arrange-novel screen for data binding. The constructor
 * fills five public final view fields, and four protected fields keep the editable flag, the shown
 * episode, a click listener and the view model. The setters are abstract, so a concrete subclass
 * must both store each value and schedule the rebind. Only the editable flag has a getter here.
 */
package jp.brabemex.android.estarap1.binding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;

import jp.brabemex.android.estarap1.domain.model.NovelPage;
import jp.brabemex.android.estarap1.ui.component.view.ArrangableListView;
import jp.brabemex.android.estarap1.ui.editor.settings.arrange_novel.ArrangeNovelViewModel;

public abstract class ArrangeNovelBinding extends ViewDataBinding {
  public final ArrangableListView list;

  public final RelativeLayout progressContainer;

  public final ProgressBar progressBar;

  public final Toolbar toolBar;

  public final AppBarLayout toolbarLayout;

  protected Boolean mEditable;

  protected NovelPage mEpisode;

  protected View.OnClickListener mClickListener;

  protected ArrangeNovelViewModel mViewModel;

  /**
   * _localFieldCount goes straight to ViewDataBinding and fixes how many observable slots the
   * subclass may register.
   */
  protected ArrangeNovelBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ArrangableListView list, RelativeLayout progressContainer, ProgressBar progressBar,
      Toolbar toolBar, AppBarLayout toolbarLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.list = list;
    this.progressContainer = progressContainer;
    this.progressBar = progressBar;
    this.toolBar = toolBar;
    this.toolbarLayout = toolbarLayout;
  }

  public abstract void setEditable(Boolean editable);

  public Boolean getEditable() {
    return mEditable;
  }

  public abstract void setEpisode(NovelPage episode);

  public abstract void setClickListener(View.OnClickListener clickListener);

  public abstract void setViewModel(ArrangeNovelViewModel viewModel);
}
