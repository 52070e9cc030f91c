/*
 * Base binding for the action button layout. It exposes the inflated Button and holds the title,
 * loading and enabled values, which the generated subclass stores and applies through the three
 * abstract setters.
 */
package jp.brabemex.android.estarap1.binding;

import android.view.View;
import android.widget.Button;

import androidx.databinding.ViewDataBinding;

public abstract class ActionButtonBinding extends ViewDataBinding {
  protected String mTitle;
  protected Boolean mLoading;
  protected Boolean mEnabled;
  public final Button actionButton;

  protected ActionButtonBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button actionButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actionButton = actionButton;
  }

  public abstract void setLoading(Boolean loading);

  public abstract void setEnabled(Boolean enabled);

  public abstract void setTitle(String title);
}
