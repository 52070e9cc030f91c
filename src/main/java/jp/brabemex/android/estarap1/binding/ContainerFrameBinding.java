/*
 * Base binding for a layout whose only exposed view is a FrameLayout container. It declares no
 * variables, so subclasses only pass the view up.
 */
package jp.brabemex.android.estarap1.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.ViewDataBinding;

public abstract class ContainerFrameBinding extends ViewDataBinding {
  public final FrameLayout container;

  protected ContainerFrameBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout container) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
  }
}
