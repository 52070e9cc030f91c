/*
 * Binds a styled text and a drawable onto one Button. setText and setIcon, or setVariable by id,
 * store the value, mark a dirty bit and request a rebind; executeBindings then copies only the
 * marked values to the button. The text goes to the button's text and the icon to its background.
 * Bit 0x1 marks the text, 0x8 the icon and 0x10 a full refresh.
 */
package jp.brabemex.android.estarap1.binding;

import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import jp.brabemex.android.estarap1.BR;

public class ButtonBinding extends ButtonBaseBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;

    /**
     * Starts with every bit set; the constructor's invalidateAll replaces it with 0x10, so the
     * first pass writes both the text and the background.
     */
    private long mDirtyFlags = -1L;

    public ButtonBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }

    private ButtonBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (Button) bindings[0]
        );


        // Clears the view's tag once the view has been captured into the bindings array.
        this.button.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Flags are read and written under the object's lock, so a setter racing the binding pass
        // cannot lose a bit.
        synchronized(this) {
                mDirtyFlags = 0x10L;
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

    public void setIcon(Drawable icon) {

        this.icon = icon;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();

    }

    @Override

    public void setText(SpannableStringBuilder text) {

        this.text = text;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(25);
        super.requestRebind();

    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns false for ids other than text and icon, which tells the caller the variable is
        // not part of this layout.
        if (BR.text == variableId) {
            setText((SpannableStringBuilder) variable);
        } else if (BR.icon == variableId) {
            setIcon((Drawable) variable);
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
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        SpannableStringBuilder text = this.text;
        Drawable icon = this.icon;

        // Example: after setText alone dirtyFlags is 0x1, so 0x11 matches and the text is written,
        // while 0x18 is zero and the background is left as it is.
        if ((dirtyFlags & 0x11L) != 0) {

            TextViewBindingAdapter.setText(this.button, text);
        }
        if ((dirtyFlags & 0x18L) != 0) {

            // The icon becomes the background drawable rather than a compound icon; a null icon is
            // passed on to the adapter as null.
            ViewBindingAdapter.setBackground(this.button, icon);
        }
    }
}
