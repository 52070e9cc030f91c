/*
 * Holds the ticket list screen's views and a TicketListViewModel variable. The only public way to
 * supply the view model is setPurchaseViewModel, since no getter is declared.
 */
package jp.brabemex.android.estarap1.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;

import jp.brabemex.android.estarap1.ui.purchase.TicketListViewModel;

/**
 * Base for the purchase list screen. It holds the resolved views and the TicketListViewModel that
 * the subclass binds; the view fields are final and set once here.
 */
public abstract class FragmentTicketListBinding extends ViewDataBinding {

    // Variable setters.
    public abstract void setPurchaseViewModel(TicketListViewModel purchaseViewModel);

    /**
     * count is passed through as the number of observed slots; PurchaseListBindingImpl passes 1.
     */
    protected FragmentTicketListBinding(Object bindingComponent, View root, int count,
                                  FrameLayout contentArea, ListView itemList, RelativeLayout loadingLayout,
                                  ProgressBar progressBar, Toolbar toolbar, AppBarLayout appBar) {
        super(bindingComponent, root, count);
        // The final view fields are declared below this constructor, which Java allows; this is
        // still their only assignment.
        this.contentArea = contentArea;
        this.itemList = itemList;
        this.loadingLayout = loadingLayout;
        this.progressBar = progressBar;
        this.toolbar = toolbar;
        this.appBar = appBar;
    }

    // The layout variables.
    protected TicketListViewModel purchaseViewModel;

    // Block: Layout Variables.
    public final FrameLayout contentArea;
    /**
     * A plain ListView, so its rows come from an adapter set on it, not from this binding.
     */
    public final ListView itemList;
    public final RelativeLayout loadingLayout;
    public final ProgressBar progressBar;
    public final Toolbar toolbar;
    public final AppBarLayout appBar;
    // Block-End: Layout Variables.

}
