/*
 * Abstract binding base for the web view screen: it exposes the container, progress overlay,
 * progress bar, swipe-refresh layout and ESWebView passed to its constructor, and declares the
 * setter for the WebViewModel that a subclass binds. The view fields are final, so each binding
 * keeps the views of the layout it was inflated from.
 */
package jp.brabemex.android.estarap1.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import jp.brabemex.android.estarap1.ui.webview.ESWebView;
import jp.brabemex.android.estarap1.ui.webview.WebViewModel;

public abstract class WebViewBinding extends ViewDataBinding {

    // Variable setters.
    public abstract void setWebViewModel(WebViewModel webViewModel);

    /**
     * count is passed to ViewDataBinding as the number of observed fields the subclass watches.
     */
    protected WebViewBinding(Object bindingComponent, View root, int count, FrameLayout container,
                             RelativeLayout progressLayout, ProgressBar progressBar, SwipeRefreshLayout swipeRefresh, ESWebView webView) {
        super(bindingComponent, root, count);
        this.container = container;
        this.progressLayout = progressLayout;
        this.progressBar = progressBar;
        this.swipeRefresh = swipeRefresh;
        this.webView = webView;
    }

    // The layout variables.
    protected WebViewModel webViewModel;

    // Block: Layout Variables.
    public final FrameLayout container;
    public final RelativeLayout progressLayout;
    public final ProgressBar progressBar;
    public final SwipeRefreshLayout swipeRefresh;
    public final ESWebView webView;
    // Block-End: Layout Variables.

}
