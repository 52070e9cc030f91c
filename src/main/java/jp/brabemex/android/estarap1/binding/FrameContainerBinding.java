/*
 * Base binding that exposes a single FrameLayout named frameContainer and no variables; a
 * generated subclass supplies the view through the protected constructor.
 */
package jp.brabemex.android.estarap1.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.ViewDataBinding;

public abstract class FrameContainerBinding extends ViewDataBinding {
  public final FrameLayout frameContainer;

  protected FrameContainerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout frameContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.frameContainer = frameContainer;
  }
}
