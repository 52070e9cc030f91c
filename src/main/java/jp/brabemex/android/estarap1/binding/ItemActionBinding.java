/*
 * Binds one episode row. The setters store the episode, isRead, isBookmarked and the two
 * listeners, each marking its own dirty bit, and executeBindings derives every view state from
 * those inputs in one pass. The title and body come from the episode, with fallback strings when
 * they are empty. The first button is shown only when the episode is read, the second only when it
 * is bookmarked, and the menu icon only when it is neither. Input bits: 0x1 isRead, 0x2 click
 * listener, 0x4 menu listener, 0x8 episode, 0x10 isBookmarked, 0x20 full refresh.
 */
package jp.brabemex.android.estarap1.binding;

import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import jp.brabemex.android.estarap1.BR;
import jp.brabemex.android.estarap1.R;
import jp.brabemex.android.estarap1.domain.model.NovelEpisode;

public class ItemActionBinding extends ItemActionBaseBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    // views
    private final LinearLayout rootLayout;
    private final LinearLayout menuLayout;

    private final ImageView menuIcon;

    private long mDirtyFlags = -1L;

    public ItemActionBinding(DataBindingComponent bindingComponent, View root) {
        // Seven slots, with no id map: 0 root layout, 1 menu layout, 2 title, 3 body, 4 second
        // button, 5 first button, 6 menu icon.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private ItemActionBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (TextView) bindings[3]
                , (ImageButton) bindings[5]
                , (ImageButton) bindings[4]
                , (TextView) bindings[2]
        );


        this.bodyText.setTag(null);
        this.firstButton.setTag(null);
        this.secondButton.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.menuLayout = (LinearLayout) bindings[1];
        this.menuLayout.setTag(null);

        this.menuIcon = (ImageView) bindings[6];
        this.menuIcon.setTag(null);

        this.titleText.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x20 is part of every mask that executeBindings tests, so the first pass sets
                // all the texts, visibilities and listeners.
                mDirtyFlags = 0x20L;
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

    public void setEpisode(NovelEpisode episode) {

        this.episode = episode;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();

    }

    @Override

    public void setIsBookmarked(Boolean isBookmarked) {

        this.isBookmarked = isBookmarked;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();

    }

    @Override

    public void setOnClickListener(View.OnClickListener clickListener) {

        this.clickListener = clickListener;
        synchronized(this) {
            // Bit 0x2 only matches the 0x22 check, so a new listener re-sets the first button's
            // handler and nothing else.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(15);
        super.requestRebind();

    }

    @Override

    public void setIsRead(Boolean isRead) {

        this.isRead = isRead;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();

    }

    @Override

    public void setOnMenuClickListener(View.OnClickListener menuClickListener) {

        this.menuClickListener = menuClickListener;
        synchronized(this) {
            // The menu listener goes to menuLayout, the container, not to menuIcon.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.onMenuClickListener);
        super.requestRebind();

    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (BR.episode == variableId) {
            setEpisode((NovelEpisode) variable);
        } else if (BR.isBookmarked == variableId) {
            setIsBookmarked((Boolean) variable);
        } else if (BR.onClickListener == variableId) {
            setOnClickListener((View.OnClickListener) variable);
        } else if (BR.isRead == variableId) {
            setIsRead((Boolean) variable);
        } else if (BR.onMenuClickListener == variableId) {
            setOnMenuClickListener((View.OnClickListener) variable);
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
        Boolean isRead = this.isRead;
        View.OnClickListener clickListener = this.clickListener;
        View.OnClickListener menuClickListener = this.menuClickListener;
        NovelEpisode episode = this.episode;
        Boolean isBookmarked = this.isBookmarked;
        // 8 is View.GONE; the 0 used for the other visibilities is View.VISIBLE.
        int goneVisibility = 8;
        boolean isReadGetValue;
        int firstButtonVisibility;

        // 0x31 gathers isRead, isBookmarked and the refresh bit, because the menu icon depends on
        // both booleans.
        if ((dirtyFlags & 0x31L) != 0) {
                isReadGetValue = ViewDataBinding.safeUnbox(isRead);
                if ((dirtyFlags & 0x21L) != 0) {
                        if(isReadGetValue) {
                                dirtyFlags |= 0x800L;
                        }
                        else {
                                dirtyFlags |= 0x400L;
                        }
                }
                if ((dirtyFlags & 0x31L) != 0) {
                        if(isReadGetValue) {
                                dirtyFlags |= 0x2000L;
                        }
                        else {
                                dirtyFlags |= 0x1000L;
                        }
                }
                // Example: a null or false isRead with 0x21 set gives 8 and hides the first
                // button, while true gives 0. When only 0x10 changed, the value is 0, but the 0x21
                // check further down skips applying it.
                if ((dirtyFlags & 0x21L) != 0 && !isReadGetValue) {
                        firstButtonVisibility = 8;
                } else {
                        firstButtonVisibility = 0;
                }
        } else {
                isReadGetValue = false;
                firstButtonVisibility = 0;
        }
        // 0x28 means the episode changed or a full refresh is running.
        long episodeDirtyFlags = dirtyFlags & 0x28L;
        String episodeTitle;
        boolean episodeBodyEmpty;
        boolean episodeTitleEmpty;
        String episodeBody;
        if (episodeDirtyFlags != 0) {
                // A null episode yields a null title and body, which TextUtils.isEmpty treats as
                // empty, so both fall back to the label strings.
                if (episode != null) {
                    // read episode.body
                    episodeBody = episode.getBody();
                    // read episode.title
                    episodeTitle = episode.getTitle();
                } else {
                    episodeTitle = null;
                    episodeBody = null;
                }
                episodeBodyEmpty = TextUtils.isEmpty(episodeBody);
                episodeTitleEmpty = TextUtils.isEmpty(episodeTitle);
                if (episodeDirtyFlags != 0) {
                        if (episodeBodyEmpty) {
                                dirtyFlags |= 0x8000L;
                        }
                        else {
                                dirtyFlags |= 0x4000L;
                        }
                }
                if ((dirtyFlags & 0x28L) != 0) {
                        if (episodeTitleEmpty) {
                                dirtyFlags |= 0x20000L;
                        }
                        else {
                                dirtyFlags |= 0x10000L;
                        }
                }
        } else {
                episodeTitle = null;
                episodeBody = null;
                episodeBodyEmpty = false;
                episodeTitleEmpty = false;
        }
        long isBookmarkedDirtyFlags = dirtyFlags & 0x30L;
        boolean isBookmarkedGetValue;
        int secondButtonVisibility;
        if (isBookmarkedDirtyFlags != 0) {
                isBookmarkedGetValue = ViewDataBinding.safeUnbox(isBookmarked);
                if (isBookmarkedDirtyFlags != 0) {
                        if (isBookmarkedGetValue) {
                                dirtyFlags |= 0x80L;
                        }
                        else {
                                dirtyFlags |= 0x40L;
                        }
                }
                // Example: isBookmarked true gives 0 and shows the second button; false or null
                // gives 8 and hides it.
                secondButtonVisibility = isBookmarkedGetValue ? 0 : 8;
        } else {
                secondButtonVisibility = 0;
                isBookmarkedGetValue = false;
        }
        if ((dirtyFlags & 0x28L) != 0) {
                // The fallback strings are loaded from each text view's resources at bind time.
                if (episodeBodyEmpty) {
                    episodeBody = bodyText.getResources().getString(R.string.label_no_body);
                }
                if (episodeTitleEmpty) {
                    episodeTitle = titleText.getResources().getString(R.string.label_empty_episode_title);
                }
        } else {
                // Outside the 0x28 case the texts are not written, so these locals are not used.
                episodeTitle = null;
                episodeBody = null;
        }
        // isBookmarked is still needed for the menu icon when only isRead changed
        if ((0x1000L & dirtyFlags) != 0) {
                // 0x1000 was set above only when isRead unboxed to false, the one case in which
                // the bookmark value decides the menu icon.
                isBookmarkedGetValue = ViewDataBinding.safeUnbox(isBookmarked);
                if ((dirtyFlags & 0x30L) != 0) {
                        if (isBookmarkedGetValue) {
                                dirtyFlags |= 0x80L;
                        }
                        else {
                                dirtyFlags |= 0x40L;
                        }
                }
        }
        long menuIconDirtyFlags = dirtyFlags & 0x31L;
        int menuIconVisibility;
        if (menuIconDirtyFlags != 0) {
                // the menu icon is shown only while neither isRead nor isBookmarked is set
                boolean neitherReadNorBookmarked = !(isReadGetValue ? true : isBookmarkedGetValue);
                if (menuIconDirtyFlags != 0) {
                        if (neitherReadNorBookmarked) {
                                dirtyFlags |= 0x200L;
                        }
                        else {
                                dirtyFlags |= 0x100L;
                        }
                }
                menuIconVisibility = neitherReadNorBookmarked ? 0 : goneVisibility;
        } else {
                menuIconVisibility = 0;
        }
        // Both texts are written together whenever the episode changes, each already replaced by
        // its label if empty.
        if ((dirtyFlags & 0x28L) != 0) {

            TextViewBindingAdapter.setText(this.bodyText, episodeBody);
            TextViewBindingAdapter.setText(this.titleText, episodeTitle);
        }
        if ((dirtyFlags & 0x21L) != 0) {

            this.firstButton.setVisibility(firstButtonVisibility);
        }
        if ((0x22L & dirtyFlags) != 0) {

            this.firstButton.setOnClickListener(clickListener);
        }
        if ((dirtyFlags & 0x30L) != 0) {

            this.secondButton.setVisibility(secondButtonVisibility);
        }
        if ((0x24L & dirtyFlags) != 0) {

            this.menuLayout.setOnClickListener(menuClickListener);
        }
        if ((dirtyFlags & 0x31L) != 0) {

            // Applied whenever isRead, isBookmarked or a refresh is marked, since either boolean
            // can change it.
            this.menuIcon.setVisibility(menuIconVisibility);
        }
    }
}
