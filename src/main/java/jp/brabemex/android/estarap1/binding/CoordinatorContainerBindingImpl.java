/*
 * Binds a layout whose CoordinatorLayout root holds one FrameLayout found by id, and exposes that
 * FrameLayout as containerLayout. Construction maps the views, tags the root, then schedules one
 * pass that only resets the dirty state.
 */
package jp.brabemex.android.estarap1.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.brabemex.android.estarap1.R;

/**
 * Implements ActivityEditorBinding over a CoordinatorLayout root. It has no variables, so
 * executeBindings only clears flags.
 */
public class CoordinatorContainerBindingImpl extends ActivityEditorBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Slot 1 of the mapped array receives the view with this id and slot 0 is the root, so the
        // array size passed to mapBindings is 2.
        sViewsWithIds.put(R.id.containerLayout, 1);
    }
    private final CoordinatorLayout coordinatorLayout;

    public CoordinatorContainerBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private CoordinatorContainerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (FrameLayout) bindings[1]
            );
        this.coordinatorLayout = (CoordinatorLayout) bindings[0];
        // Clears the tag mapBindings used to find the root; setRootTag then records this binding
        // on the root view.
        this.coordinatorLayout.setTag(null);
        setRootTag(root);
        // Runs after the field initializer has filled mDirtyFlags with all ones, replaces that
        // with 0x1 and requests the single pass that executeBindings clears; hasPendingBindings
        // stays true until that pass runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flags: 0x1 invalidate all
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
