/*
 * Binds a WebViewModel's loading LiveData to the visibility of the progress overlay around the web
 * view. setWebViewModel and the loading observer each set a dirty bit and lead to a rebind.
 * executeBindings snapshots and clears the bits, re-registers the observer on the current holder
 * and shows the overlay only while the value is true. Bits: 0x1 loading changed, 0x2 view model
 * replaced, 0x4 full rebind.
 */
package jp.brabemex.android.estarap1.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import jp.brabemex.android.estarap1.BR;
import jp.brabemex.android.estarap1.R;
import jp.brabemex.android.estarap1.ui.webview.ESWebView;
import jp.brabemex.android.estarap1.ui.webview.WebViewModel;

public class WebViewBindingImpl extends WebViewBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Views with these ids fill slots 2 to 4; slots 0 and 1 hold the tagged container, which is
     * the root, and the progress overlay.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.swipe_refresh, 2);
        sViewsWithIds.put(R.id.webview, 3);
        sViewsWithIds.put(R.id.progressBar, 4);
    }

    // dirty flag
    private long dirtyFlags = 0xffff_ffff_ffff_ffffL;

    public WebViewBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private WebViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 1 leaves room for one observed field, local id 0, which executeBindings uses for
        // loading.
        super(bindingComponent, root, 1
            , (FrameLayout) bindings[0]
            , (RelativeLayout) bindings[1]
            , (ProgressBar) bindings[4]
            , (SwipeRefreshLayout) bindings[2]
            , (ESWebView) bindings[3]
            );
        // Only the two tagged views need their mapBindings tag cleared; the views found by id are
        // used as they are.
        this.container.setTag(null);
        this.progressLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // With no view model yet, this first pass finds no loading value and hides the
                // overlay.
                this.dirtyFlags = 0x4L;
        }
        requestRebind();
    }
    
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The layout's viewModel variable is routed to setWebViewModel; any other id returns
        // false.
        if (BR.viewModel == variableId) {
            setWebViewModel((WebViewModel) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeLoading((androidx.lifecycle.MutableLiveData<Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeLoading(androidx.lifecycle.MutableLiveData<Boolean> LoadingObjectLiveData, int fieldId) {
        // Any fieldId other than 0 is ignored; for 0 the bit is set, and true tells
        // ViewDataBinding to schedule a rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    this.dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setWebViewModel(WebViewModel WebViewModel) {
        // Example: a model whose loading holds true sets 0x2; the next pass registers on that
        // holder and makes the overlay VISIBLE. A later loading.setValue(false) reaches
        // onChangeLoading, sets 0x1, and the pass after that makes it GONE.
        this.webViewModel = WebViewModel;
        synchronized(this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(26);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            // Clearing under the lock lets a change observed during this pass set 0x1 again for
            // the next one.
            this.dirtyFlags = 0;
        }
        // VIEWMODEL.loading.getValue()
        Boolean viewModelLoadingGetValue = null;
        // VIEWMODEL.loading
        androidx.lifecycle.MutableLiveData<Boolean> VIEWMODELLOADING1 = null;
        WebViewModel WebViewModel = webViewModel;
        int ViewModelLoadingViewVISIBLEViewGONE = 0;
        boolean dataBindingUtilSafeUnboxViewModelLoadingGetValue = false;

        if ((dirtyFlags & 0x7L) != 0) {

                        if (WebViewModel != null) {
                            // read VIEWMODEL.loading
                            VIEWMODELLOADING1 = WebViewModel.getLoading();
                        }
                        // Passing null when there is no view model or no holder removes the old
                        // observer, so a dropped view model stops showing progress.
                        updateLiveDataRegistration(0, VIEWMODELLOADING1);

                        if (VIEWMODELLOADING1 != null) {
                            // read VIEWMODEL.loading.getValue()
                            viewModelLoadingGetValue = VIEWMODELLOADING1.getValue();
                        }

                        // safeUnbox maps null to false, so an unset value counts as not loading.
                        dataBindingUtilSafeUnboxViewModelLoadingGetValue = ViewDataBinding.safeUnbox(viewModelLoadingGetValue);
                        if((dirtyFlags & 0x7L) != 0) {
                            if(dataBindingUtilSafeUnboxViewModelLoadingGetValue) {
                                    dirtyFlags |= 0x10L;
                            }
                            else {
                                    dirtyFlags |= 0x8L;
                            }
                        }


                        // read ViewModel.loading ? View.VISIBLE : View.GONE
                        ViewModelLoadingViewVISIBLEViewGONE = ((dataBindingUtilSafeUnboxViewModelLoadingGetValue) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // The swipe-refresh layout's own indicator is not touched; only progressLayout follows
            // loading.
            this.progressLayout.setVisibility(ViewModelLoadingViewVISIBLEViewGONE);
        }
    }
    /* flag mapping
        flag 0 (0x1L): VIEWMODEL.loading
        flag 1 (0x2L): VIEWMODEL
        flag 2 (0x3L): null
        flag 3 (0x4L): ViewModel.loading ? View.VISIBLE : View.GONE
        flag 4 (0x5L): ViewModel.loading ? View.VISIBLE : View.GONE
    flag mapping end*/
}
