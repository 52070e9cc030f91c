/*
 * Declares the binding for the ticket list item: a button, a title view and a price view as public
 * final fields, plus a product item and a click listener that abstract setters fill. The static
 * inflate methods build the binding from the list_item_ticket layout. The short form passes the
 * default binding component to the longer one, which hands the layout, parent, attach flag and
 * component to inflateInternal.
 */
package jp.brabemex.android.estarap1.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import jp.brabemex.android.estarap1.R;
import jp.brabemex.android.estarap1.data.iab.ProductItem;

public abstract class TicketItemBinding extends ViewDataBinding {
  public final Button button;

  public final TextView titleView;

  public final TextView priceView;

  protected ProductItem ticket;

  protected View.OnClickListener clickListener;

  protected TicketItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button button, TextView titleView, TextView priceView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.button = button;
    this.titleView = titleView;
    this.priceView = priceView;
  }

  public abstract void setTicket(ProductItem ticket);

  public abstract void setClickListener(View.OnClickListener clickListener);

  /**
   * Uses the default component from DataBindingUtil, so callers need no component of their own.
   */
  public static TicketItemBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TicketItemBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    return inflateInternal(inflater, R.layout.list_item_ticket, root, attachToRoot, component);
  }
}
