/*
 * Concrete binding for the circle-status layout that maps the inflated views into the base class
 * fields and otherwise binds nothing. Its one dirty bit, 0x1, is set by invalidateAll and cleared
 * by executeBindings, so hasPendingBindings is true only between an invalidation and the next
 * binding pass.
 */
package jp.brabemex.android.estarap1.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.brabemex.android.estarap1.R;

public class CircleStatusBindingImpl extends CircleStatusBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.circle, 1);
        sViewsWithIds.put(R.id.circle_current, 2);
        sViewsWithIds.put(R.id.status_bar, 3);
    }

    // dirty flag
    private long dirtyFlags = 0xffff_ffff_ffff_ffffL;

    public CircleStatusBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Four slots: slot 0 is the root layout, and slots 1 to 3 get the views whose ids are
        // listed in sViewsWithIds.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private CircleStatusBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (ConstraintLayout) bindings[0]
                , (View) bindings[1]
                , (View) bindings[2]
                , (View) bindings[3]
        );
        // Drops the tag that mapBindings used to find the root layout; setRootTag then records
        // this binding on the root view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // There are no layout variables here, so every variable id is refused with false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0;
        }
    }

    /* flag mapping
    flag 0 (0x1L): null
    flag mapping end*/
}
