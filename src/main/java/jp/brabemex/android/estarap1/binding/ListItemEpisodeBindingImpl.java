/*
 * Keeps one episode row in step with four variables: the episode, a selected flag, a title string
 * and an index. Setters store the value, OR a bit into mDirtyFlags under the lock and ask for a
 * rebind. executeBindings takes and clears the flags, then redraws only the views tied to a set
 * bit or to the full-rebind bit. Nulls fall back: an empty title shows a string resource, a null
 * selected flag means unselected, and a null index counts as 0.
 */
package jp.brabemex.android.estarap1.binding;

import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import jp.brabemex.android.estarap1.BR;
import jp.brabemex.android.estarap1.R;
import jp.brabemex.android.estarap1.databinding.ListItemEpisodeBinding;
import jp.brabemex.android.estarap1.domain.model.NovelEpisode;

/**
 * One episode row of the editor's drawer (list_item_episode): the episode title (or the untitled
 * label), tinted while selected; the publish-state label; the count of scheduled pages, hidden at
 * 0. The adapter sets the progress bar itself. Dirty bits: 0x1 item, 0x2 selected, 0x4 title, 0x8
 * index, 0x10 full rebind.
 */
public class ListItemEpisodeBindingImpl extends ListItemEpisodeBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;

    private long mDirtyFlags = -1L;

    public ListItemEpisodeBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Collects 7 views, with the root at index 0. The private constructor casts indexes 1 to 6
        // to fixed view types, so a layout with other types at those indexes makes the casts
        // throw.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private ListItemEpisodeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Views go in the base constructor's parameter order, not by index. Two FrameLayouts and
        // three TextViews share a type, so swapping two of them compiles and binds the wrong view.
        super(bindingComponent, root, 0, (FrameLayout) bindings[1], (FrameLayout) bindings[3],
                (ProgressBar) bindings[6], (TextView) bindings[2], (TextView) bindings[4], (TextView) bindings[5]);
        // Clears the tag on all seven views, root included, before setRootTag marks the root with
        // this binding.
        for (Object view : bindings) {
            ((View) view).setTag(null);
        }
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
    public void setItem(NovelEpisode item) {
        this.mItem = item;
        setDirty(0x1L, BR.item);
    }

    @Override
    public void setSelected(Boolean selected) {
        this.mSelected = selected;
        setDirty(0x2L, BR.selected);
    }

    @Override
    public void setTitle(String title) {
        this.mTitle = title;
        setDirty(0x4L, BR.title);
    }

    @Override
    public void setIndex(Integer index) {
        this.mIndex = index;
        setDirty(0x8L, BR.index);
    }

    /**
     * Bits from several setters accumulate until the next pass. For example, setItem and setIndex
     * before one frame give 0x9, and both the title and the badge update together.
     */
    private void setDirty(long bit, int fieldId) {
        synchronized (this) {
            mDirtyFlags |= bit;
        }
        notifyPropertyChanged(fieldId);
        super.requestRebind();
    }

    /**
     * Returns false for an id this layout lacks; a value of the wrong type throws
     * ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (BR.item == variableId) {
            setItem((NovelEpisode) variable);
        } else if (BR.selected == variableId) {
            setSelected((Boolean) variable);
        } else if (BR.title == variableId) {
            setTitle((String) variable);
        } else if (BR.index == variableId) {
            setIndex((Integer) variable);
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
        // Taking and clearing the flags in one locked step lets a setter that runs mid-pass
        // re-mark its bit and schedule another pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x11L) != 0) {
            // A null item counts as an empty title, so the row shows the label rather than a
            // blank.
            String title = mItem != null ? mItem.getTitle() : null;
            TextViewBindingAdapter.setText(titleView, TextUtils.isEmpty(title)
                    ? titleView.getResources().getString(R.string.label_empty_episode_title) : title);
        }
        if ((dirtyFlags & 0x12L) != 0) {
            contentFrame.setSelected(safeUnbox(mSelected));
        }
        if ((dirtyFlags & 0x14L) != 0) {
            TextViewBindingAdapter.setText(subtitleView, mTitle);
        }
        if ((dirtyFlags & 0x18L) != 0) {
            // For example, index 3 shows "3" with the badge visible, while 0 or null still sets
            // "0" but hides the badge.
            int count = safeUnbox(mIndex);
            TextViewBindingAdapter.setText(badgeView, String.valueOf(count));
            badgeView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        }
    }
}
