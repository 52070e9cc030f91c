/*
 * Keeps one page row in step with four variables the list sets: the page, two visibility flags and
 * a click listener. Each setter stores its value, ORs its bit into mDirtyFlags under the object's
 * lock, notifies the property and asks for a rebind. executeBindings later takes and clears the
 * flags and touches only the views whose bit is set. Every mask also includes the full-rebind bit,
 * so after invalidateAll one pass sets all four views.
 */
package jp.brabemex.android.estarap1.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import jp.brabemex.android.estarap1.BR;
import jp.brabemex.android.estarap1.domain.model.NovelPage;

/**
 * One page row of the arrange screen (arrange_page_list_item): the page title (or body), the two buttons
 * shown by their flags, and the click listener on the first button. Dirty bits: 0x1 model, 0x2
 * firstVisible, 0x4 secondVisible, 0x8 click listener, 0x10 full rebind.
 */
public class ArrangePageListItemBinding extends ActionsBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;

    /**
     * Starts with every bit set; the constructor's invalidateAll then narrows it to the
     * full-rebind bit.
     */
    private long mDirtyFlags = -1L;

    public ArrangePageListItemBinding(DataBindingComponent bindingComponent, View root) {
        // Collects 4 views, with the root at index 0. The private constructor casts index 1 to a
        // TextView and indexes 2 and 3 to ImageButtons, so a layout with other types there makes
        // the casts throw.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private ArrangePageListItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields means nothing observable is watched, which is why onFieldChange always
        // returns false.
        super(bindingComponent, root, 0, (TextView) bindings[1], (ImageButton) bindings[2], (ImageButton) bindings[3]);
        ((View) bindings[0]).setTag(null);
        this.textView.setTag(null);
        this.firstButton.setTag(null);
        this.secondButton.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public void setModel(NovelPage model) {
        this.model = model;
        setDirty(0x1L, BR.model);
    }

    @Override
    public void setFirstVisible(Boolean first) {
        this.firstVisible = first;
        setDirty(0x2L, BR.firstVisible);
    }

    @Override
    public void setSecondVisible(Boolean second) {
        this.secondVisible = second;
        setDirty(0x4L, BR.secondVisible);
    }

    @Override
    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        setDirty(0x8L, BR.clickListener);
    }

    /**
     * The OR keeps bits from earlier setters until the next pass. For example, setModel then
     * setClickListener before a frame leaves 0x9, and one pass updates both the text and the
     * listener.
     */
    private void setDirty(long bit, int fieldId) {
        synchronized (this) {
            mDirtyFlags |= bit;
        }
        notifyPropertyChanged(fieldId);
        super.requestRebind();
    }

    /**
     * Returns false for an id this layout lacks, so a generic caller can try it on any binding. A
     * value of the wrong type throws ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (BR.model == variableId) {
            setModel((NovelPage) variable);
        } else if (BR.firstVisible == variableId) {
            setFirstVisible((Boolean) variable);
        } else if (BR.secondVisible == variableId) {
            setSecondVisible((Boolean) variable);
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
    protected void executeBindings() {
        long dirtyFlags;
        // Taking and clearing the flags together means a setter that runs during this pass sets
        // its bit again and triggers another pass rather than being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // After only setFirstVisible the flags are 0x2, and 0x2 & 0x11 is 0, so the text is left
        // as is and only the visibility check below runs. A null model clears the text.
        if ((dirtyFlags & 0x11L) != 0) {
            // a page without a title (most pages) shows its body instead of an empty row
            TextViewBindingAdapter.setText(textView, model == null ? null
                    : android.text.TextUtils.isEmpty(model.getTitle()) ? model.getBody() : model.getTitle());
        }
        // A null flag counts as false and hides its button.
        if ((dirtyFlags & 0x12L) != 0) {
            firstButton.setVisibility(safeUnbox(firstVisible) ? View.VISIBLE : View.GONE);
        }
        if ((dirtyFlags & 0x14L) != 0) {
            secondButton.setVisibility(safeUnbox(secondVisible) ? View.VISIBLE : View.GONE);
        }
        if ((dirtyFlags & 0x18L) != 0) {
            // The listener goes only to the first button; this binding never sets one on the
            // second.
            firstButton.setOnClickListener(clickListener);
        }
    }
}
