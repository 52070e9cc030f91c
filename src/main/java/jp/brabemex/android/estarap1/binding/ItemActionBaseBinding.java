/*
 * Base binding for a list row that shows a NovelEpisode. It holds the title and body text views
 * and two image buttons. It also holds the episode, the read and bookmarked states and two click
 * listeners, which subclasses turn into texts, visibilities and handlers.
 */
package jp.brabemex.android.estarap1.binding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import jp.brabemex.android.estarap1.domain.model.NovelEpisode;

abstract public class ItemActionBaseBinding extends ViewDataBinding {

    public final TextView bodyText;
    public final ImageButton firstButton;
    public final ImageButton secondButton;
    public final TextView titleText;


    // variables
    protected NovelEpisode episode;
    /**
     * The Boolean is boxed and may be null; the subclass unboxes null as false.
     */
    protected Boolean isBookmarked;
    protected View.OnClickListener clickListener;
    /**
     * Also boxed and nullable, and likewise read as false when null.
     */
    protected Boolean isRead;
    protected View.OnClickListener menuClickListener;

    protected ItemActionBaseBinding(Object bindingComponent, View root, int localFieldCount
        , TextView bodyText
        , ImageButton firstButton
        , ImageButton secondButton
        , TextView titleText
    ) {
        super(bindingComponent, root, localFieldCount);
        this.bodyText = bodyText;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.titleText = titleText;
    }


    public abstract void setEpisode(NovelEpisode episode);
    public abstract void setIsBookmarked(Boolean isBookmarked);
    public abstract void setOnClickListener(View.OnClickListener clickListener);
    public abstract void setIsRead(Boolean isRead);
    public abstract void setOnMenuClickListener(View.OnClickListener menuClickListener);

}
