/*
 * Declares the binding for the novel index: a button and a NovelIndexListView as public final
 * fields, with the editor view model in a protected field whose abstract setter a subclass
 * implements to store it and schedule a rebind.
 */
package jp.brabemex.android.estarap1.binding;

import android.view.View;
import android.widget.Button;

import androidx.databinding.ViewDataBinding;

import jp.brabemex.android.estarap1.ui.component.view.NovelIndexListView;
import jp.brabemex.android.estarap1.ui.editor.EditorViewModel;

public abstract class NovelIndexBinding extends ViewDataBinding {
  public final Button button;

  public final NovelIndexListView novelIndexList;

  protected EditorViewModel mViewModel;

  protected NovelIndexBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button button, NovelIndexListView novelIndexList) {
    super(_bindingComponent, _root, _localFieldCount);
    this.button = button;
    this.novelIndexList = novelIndexList;
  }

  public abstract void setViewModel(EditorViewModel viewModel);
}
