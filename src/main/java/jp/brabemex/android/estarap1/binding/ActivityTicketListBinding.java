/*
 * Binds nothing to a layout whose root is a single FrameLayout, which is handed to
 * FrameBindingBase as frame. The constructor maps the root, tags it and calls invalidateAll, which
 * sets the flag and requests a rebind. executeBindings only clears the flag, after which
 * hasPendingBindings reports false until the next invalidateAll.
 */
package jp.brabemex.android.estarap1.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binds no variables to its single FrameLayout. The dirty flag only records whether the first pass
 * after construction is still pending.
 */
public class ActivityTicketListBinding extends FrameBindingBase  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;

    /**
     * Starts at -1, with all bits set, so hasPendingBindings is already true before invalidateAll
     * runs.
     */
    private long mDirtyFlags = -1L;

    public ActivityTicketListBinding(DataBindingComponent bindingComponent, View root) {
        // One view slot, index 0, the root. There is no include or id map, so no other view is
        // mapped.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }

    private ActivityTicketListBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (FrameLayout) bindings[0]
        );
        frame.setTag(null);


        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only bit ever set, because no variable setter exists to set others.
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
        // Every variable id is rejected, so false always tells the caller nothing was set.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Guarded by the same lock as invalidateAll and hasPendingBindings, so reads and
            // writes of this long are atomic and visible across threads.
            mDirtyFlags = 0;
        }
    }
}
