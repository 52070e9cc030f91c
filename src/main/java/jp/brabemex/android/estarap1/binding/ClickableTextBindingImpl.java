/*
 * Binds a NovelBackup's title into a text view and a click listener onto the surrounding clickable
 * row. Each setter stores the value, marks its dirty bit and requests a rebind. executeBindings
 * then copies and clears the bits under the lock and updates only the views whose bits were set.
 * Bits: 0x1 model, 0x2 click listener, 0x4 everything.
 */
package jp.brabemex.android.estarap1.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import jp.brabemex.android.estarap1.BR;
import jp.brabemex.android.estarap1.domain.model.NovelBackup;

public class ClickableTextBindingImpl extends ClickableTextBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds = null;

    // views
    private final LinearLayout rootLayout;
    private final LinearLayout clickableLayout;
    // dirty flag
    private  long dirtyFlags = 0xffff_ffff_ffff_ffffL;

    public ClickableTextBindingImpl(DataBindingComponent bindingComponent, View root) {
        // sViewsWithIds is null, so all three slots come from binding tags: 0 the outer layout, 1
        // the clickable row, 2 the text view, and each drops its tag in the constructor below.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ClickableTextBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0,  (TextView) bindings[2]
            );
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.clickableLayout = (LinearLayout) bindings[1];
        this.clickableLayout.setTag(null);
        this.textView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 alone is enough for a full pass, because both checks in executeBindings (0x5
                // and 0x6) include that bit.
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
        if (BR.model == variableId) {
            setModel((NovelBackup) variable);
        } else if (BR.clickListener == variableId) {
            setClickListener((View.OnClickListener) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void setModel(NovelBackup Model) {
        this.model = Model;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    @Override
    public void setClickListener(View.OnClickListener ClickListener) {
        this.clickListener = ClickListener;
        synchronized(this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        String modelGetTitle = null;
        long dirtyFlags;
        synchronized (this) {
            // Copying and zeroing under the lock means a setter called during this pass sets fresh
            // bits for the next pass instead of having them lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        NovelBackup Model = this.model;
        View.OnClickListener clickListener = this.clickListener;


        // 0x5 is model or full rebind; a null model leaves the title null, so the text view ends
        // up showing no text.
        if ((dirtyFlags & 0x5L) != 0) {

                if (Model != null) {
                        // read model.getTitle()
                        modelGetTitle = Model.getTitle();
                }
        }
        // 0x6 is listener or full rebind. Example: only setClickListener since the last pass gives
        // bits 0x2, so the listener is set and the title is not reread or rewritten.
        if ((dirtyFlags & 0x6L) != 0) {

            this.clickableLayout.setOnClickListener(clickListener);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            TextViewBindingAdapter.setText(this.textView, modelGetTitle);
        }
    }
    /* flag mapping
        flag 0 (0x1L): model
        flag 1 (0x2L): clickListener
        flag 2 (0x3L): null
    flag mapping end*/
}
