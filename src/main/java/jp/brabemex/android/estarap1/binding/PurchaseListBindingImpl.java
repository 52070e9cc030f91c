/*
 * Binds a TicketListViewModel's loading flag to the visibility of the loading layout on the ticket
 * list screen. setPurchaseViewModel and the observer on the loading LiveData each set a dirty bit.
 * executeBindings snapshots and clears the bits, re-registers the observer on the current holder
 * and shows the layout while the value is true. Bits: 0x1 loading changed, 0x2 view model
 * replaced, 0x4 full rebind.
 */
package jp.brabemex.android.estarap1.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;

import jp.brabemex.android.estarap1.BR;
import jp.brabemex.android.estarap1.R;
import jp.brabemex.android.estarap1.databinding.FragmentTicketListBinding;
import jp.brabemex.android.estarap1.ui.purchase.TicketListViewModel;

public class PurchaseListBindingImpl extends FragmentTicketListBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * The five views with ids fill slots 2 to 6; slots 0 and 1 are the tagged root and the loading
     * layout.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.toolbar_layout, 2);
        sViewsWithIds.put(R.id.toolBar, 3);
        sViewsWithIds.put(R.id.contentArea, 4);
        sViewsWithIds.put(R.id.itemList, 5);
        sViewsWithIds.put(R.id.progressBar, 6);
    }

    // views
    private final LinearLayout rootLayout;
    // dirty flag
    private long dirtyFlags = 0xffff_ffff_ffff_ffffL;

    public PurchaseListBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private PurchaseListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 1 reserves room for one observed field, local id 0, which is used for the loading
        // LiveData.
        super(bindingComponent, root, 1
            , (FrameLayout) bindings[4]
            , (ListView) bindings[5]
            , (RelativeLayout) bindings[1]
            , (ProgressBar) bindings[6]
            , (Toolbar) bindings[3]
            , (AppBarLayout) bindings[2]
            );
        // Both tagged views drop the tag that mapBindings found them by; setRootTag then links
        // this binding to the root.
        this.loadingLayout.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 alone hits the 0x7 mask, so the first pass reads the loading value even
                // before a view model is set, and then hides the layout.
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
        // The layout's viewModel variable is routed to setPurchaseViewModel.
        if (BR.viewModel == variableId) {
            setPurchaseViewModel((TicketListViewModel) variable);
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
        // Only fieldId 0 marks bit 0x1; returning true makes ViewDataBinding schedule the rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    this.dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setPurchaseViewModel(TicketListViewModel ViewModel) {
        this.purchaseViewModel = ViewModel;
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
            // Copying, then zeroing under the lock keeps a change observed mid-pass from being
            // lost.
            this.dirtyFlags = 0;
        }
        // VIEWMODEL.loading.getValue()
        Boolean viewModelLoadingGetValue = null;
        // VIEWMODEL.loading
        androidx.lifecycle.MutableLiveData<Boolean> VIEWMODELLOADING1 = null;
        TicketListViewModel ViewModel = purchaseViewModel;
        int ViewModelLoadingViewVISIBLEViewGONE = 0;
        boolean dataBindingUtilSafeUnboxViewModelLoadingGetValue = false;

        // Every bit shares the 0x7 mask, so any change rereads the value and resets the
        // visibility.
        if ((dirtyFlags & 0x7L) != 0) {

                        if (ViewModel != null) {
                            // read VIEWMODEL.loading
                            VIEWMODELLOADING1 = ViewModel.isLoading();
                        }
                        // The LiveData is observed only once a lifecycle owner is set on the
                        // binding; passing null drops the previous observer.
                        updateLiveDataRegistration(0, VIEWMODELLOADING1);

                        if (VIEWMODELLOADING1 != null) {
                            // read VIEWMODEL.loading.getValue()
                            viewModelLoadingGetValue = VIEWMODELLOADING1.getValue();
                        }

                        // Example: loading true gives VISIBLE; false, a null value or no view
                        // model gives GONE.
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

            // Only the loading layout's visibility is changed by this binding; no other view is
            // touched.
            this.loadingLayout.setVisibility(ViewModelLoadingViewVISIBLEViewGONE);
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
