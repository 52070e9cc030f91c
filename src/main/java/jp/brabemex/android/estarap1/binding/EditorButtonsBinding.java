/*
 * Base binding for the editor's button bar. It exposes five plain buttons and a LoadableButton
 * inflated from the layout, and holds the EditorViewModel that the generated subclass wires to
 * their enabled states and click actions through setViewModel.
 */
package jp.brabemex.android.estarap1.binding;

import android.view.View;
import android.widget.Button;

import androidx.databinding.ViewDataBinding;

import jp.brabemex.android.estarap1.ui.component.view.LoadableButton;
import jp.brabemex.android.estarap1.ui.editor.EditorViewModel;

public abstract class EditorButtonsBinding extends ViewDataBinding {
  protected EditorViewModel mViewModel;
  public final Button backButton;
  public final Button nextButton;
  public final Button previousButton;
  public final Button deleteButton;
  public final Button saveButton;
  public final LoadableButton loadableButton;

  protected EditorButtonsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button backButton, Button nextButton, Button previousButton,
      Button deleteButton, Button saveButton, LoadableButton loadableButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backButton = backButton;
    this.nextButton = nextButton;
    this.previousButton = previousButton;
    this.deleteButton = deleteButton;
    this.saveButton = saveButton;
    this.loadableButton = loadableButton;
  }

  /**
   * Implementations store the model, mark it dirty and request a rebind. While the model is null,
   * clicks do nothing.
   */
  public abstract void setViewModel(EditorViewModel viewModel);
}
