/*
 * Binds a PageBackup's body into a text view, substituting a string resource when the body is
 * empty, and binds a click listener onto the clickable row that wraps it. Setters store the value,
 * mark a dirty bit and request a rebind. executeBindings snapshots and clears the bits and updates
 * only the affected views. Bits: 0x1 model, 0x2 click listener, 0x4 everything.
 */
package jp.brabemex.android.estarap1.binding;

import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import jp.brabemex.android.estarap1.BR;
import jp.brabemex.android.estarap1.R;
import jp.brabemex.android.estarap1.domain.model.PageBackup;

public class DetailTextBindingImpl extends DetailTextBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds = null;

    // views
    private final LinearLayout clickableLayout;
    // dirty flag
    private  long dirtyFlags = 0xffff_ffff_ffff_ffffL;

    public DetailTextBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Two slots, both filled from binding tags: 0 the clickable row, which is also the root
        // here, and 1 the text view.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private DetailTextBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0,  (TextView) bindings[1]
            );
        // Both views drop the tag mapBindings found them by before the root records this binding.
        this.textView.setTag(null);
        this.clickableLayout = (LinearLayout) bindings[0];
        this.clickableLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        // Any other variable id returns false, telling the caller the variable does not belong to
        // this layout.
        if (BR.clickListener == variableId) {
            setClickListener((View.OnClickListener) variable);
        } else if (BR.model == variableId) {
            setModel((PageBackup) variable);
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
    public void setClickListener(View.OnClickListener ClickListener) {
        this.clickListener = ClickListener;
        synchronized(this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }
    @Override
    public void setModel(PageBackup Model) {
        this.model = Model;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.model);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        View.OnClickListener clickListener = this.clickListener;
        PageBackup Model = this.model;
        // model.getBody()
        String modelGetBody = null;
        // TextUtils.isEmpty(model.getBody())
        boolean modelGetBody_1 = false;
        // TextUtils.isEmpty(model.getBody()) ? textView.getResources().getString(R.string.label_no_body) : model.getBody()
        String textViewTagModelGetBodyTextUtilsIsEmptyModelGetBodyTextViewGetResourcesGetStringRStringLabel_no_bodyValue = null;


        // 0x5 is model or full rebind; a pass with only the listener bit 0x2 skips reading the
        // body.
        if ((dirtyFlags & 0x5L) != 0) {

                if (Model != null) {
                        // read model.getBody()
                        modelGetBody = Model.getBody();
                }

                // TextUtils.isEmpty treats null and "" alike, so a null model, a null body and an
                // empty body all end up showing the label_no_body string.
                modelGetBody_1 = TextUtils.isEmpty(modelGetBody);
                if((dirtyFlags & 0x5L) != 0) {
                    if(modelGetBody_1) {
                            dirtyFlags |= 0x10L;
                    }
                    else {
                            dirtyFlags |= 0x8L;
                    }
                }

                // Example: a body of "abc" is shown as is, while a body of "" shows the label text
                // looked up through the text view's own resources.
                if (modelGetBody_1) {
                        // read textView.getResources().getString(R.string.label_no_body)
                        textViewTagModelGetBodyTextUtilsIsEmptyModelGetBodyTextViewGetResourcesGetStringRStringLabel_no_bodyValue = textView.getResources().getString(R.string.label_no_body);
                }
                else {
                        textViewTagModelGetBodyTextUtilsIsEmptyModelGetBodyTextViewGetResourcesGetStringRStringLabel_no_bodyValue = modelGetBody;
                }
        }
        // 0x6 is listener or full rebind; a null listener is handed to setOnClickListener as it
        // is.
        if ((dirtyFlags & 0x6L) != 0) {

            this.clickableLayout.setOnClickListener(clickListener);
        }
        // Only a model or full rebind rewrites the text, using the value chosen above.
        if ((dirtyFlags & 0x5L) != 0) {

            TextViewBindingAdapter.setText(this.textView, textViewTagModelGetBodyTextUtilsIsEmptyModelGetBodyTextViewGetResourcesGetStringRStringLabel_no_bodyValue);
        }
    }
    /* flag mapping
        flag 0 (0x1L): model
        flag 1 (0x2L): clickListener
        flag 2 (0x3L): null
        flag 3 (0x4L): TextUtils.isEmpty(model.getBody()) ? textView.getResources().getString(R.string.label_no_body) : model.getBody()
        flag 4 (0x5L): TextUtils.isEmpty(model.getBody()) ? textView.getResources().getString(R.string.label_no_body) : model.getBody()
    flag mapping end*/
}
