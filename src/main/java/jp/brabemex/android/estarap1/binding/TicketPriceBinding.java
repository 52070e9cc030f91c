/*
 * Binds a ticket row to its views: a ticket price goes into the button text, the ticket label goes
 * into priceView, and the click listener is set on the button. Each setter stores its value, sets
 * a dirty bit under the object lock and requests a rebind. executeBindings later reads and clears
 * those bits in one step and rewrites only the views whose bits are set. The constructor calls
 * invalidateAll, so the first pass writes every view even before any setter runs.
 */
package jp.brabemex.android.estarap1.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.TextViewBindingAdapter;

import jp.brabemex.android.estarap1.BR;
import jp.brabemex.android.estarap1.R;
import jp.brabemex.android.estarap1.data.iab.ProductItem;

public class TicketPriceBinding extends TicketItemBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps the subTitle view id to binding slot 3, so mapBindings places that view at index 3 of
     * the array the private constructor reads.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    private final LinearLayout rootLayout;
    // Dirty flag bits: 1 = click listener, 2 = ticket, 4 = invalidate all.
    private long mDirtyFlags = -1L;

    static {
        sViewsWithIds.put(R.id.subTitle, 3);
    }

    public TicketPriceBinding(DataBindingComponent bindingComponent, View root) {
        // Collects 4 views into an array: index 0 is the root layout, 1 priceView, 2 the button
        // and 3 the subtitle.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private TicketPriceBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The order of these casts must match the slot indexes filled by mapBindings; a mismatch
        // fails with ClassCastException or binds the wrong view.
        super(bindingComponent, root, 0, (Button) bindings[2], (TextView) bindings[3], (TextView) bindings[1]);
        this.button.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.priceView.setTag(null);
        setRootTag(root);
        // Flag 4 passes both masks used in executeBindings (4 & 6 and 4 & 5 are non-zero), so the
        // first pass sets the texts and the listener.
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 4L;
        }

        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returning false tells the caller that this binding does not handle the variable id.
        if (BR.clickListener == variableId) {
            setClickListener((View.OnClickListener) variable);
        } else if (BR.ticket == variableId) {
            setTicket((ProductItem) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so field changes never trigger a rebind here.
        return false;
    }

    @Override
    public void setClickListener(android.view.View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        synchronized (this) {
            this.mDirtyFlags |= 1L;
        }
        this.notifyPropertyChanged(BR.clickListener);
        super.requestRebind();

    }

    @Override
    public void setTicket(ProductItem ticket) {
        this.ticket = ticket;
        synchronized (this) {
            this.mDirtyFlags |= 2L;
        }
        this.notifyPropertyChanged(21);
        super.requestRebind();

    }


    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // The flags are read and cleared under one lock, so a bit set by a setter during this pass
        // stays set for the next pass instead of being lost.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        android.view.View.OnClickListener clickListener = this.clickListener;
        ProductItem ticket = this.ticket;
        String description = null;
        int price = 0;
        String label = null;
        long dirtyFlagsFor2 = (dirtyFlags & 6L);
        // Mask 6 covers the ticket bit (2) and the invalidate-all bit (4).
        if ((dirtyFlags & 6L) != 0) {
            // With a null ticket the price stays 0 and the label stays null, so the button still
            // shows the formatted text with 0 and priceView is cleared.
            if (ticket != null) {
                price = ticket.getPrice();
                label = ticket.getLabel();
            }
            // The price is formatted into the string resource, for example a price of 500 fills
            // the format with 500.
            description = (this.button.getResources().getString(R.string.ticket_price_label, price));
        }
        if (dirtyFlagsFor2 != 0) {
            TextViewBindingAdapter.setText(this.button, description);
            TextViewBindingAdapter.setText(this.priceView, label);
        }
        // Mask 5 covers the listener bit (1) and invalidate-all (4); after only setTicket (flags
        // 2) the listener is not set again.
        if ((5L & dirtyFlags) != 0) {
            this.button.setOnClickListener(clickListener);
        }
    }
}
