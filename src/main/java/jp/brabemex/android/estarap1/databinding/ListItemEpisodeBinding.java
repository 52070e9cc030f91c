/*
 * Gives an episode row's views as final fields and declares setters for four row variables: the
 * episode, its selected flag, its title and its index. The static inflate methods inflate
 * list_item_episode and return it as this type; the three-argument one takes the default binding
 * component and delegates to the deprecated four-argument one.
 */
package jp.brabemex.android.estarap1.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import jp.brabemex.android.estarap1.R;
import jp.brabemex.android.estarap1.domain.model.NovelEpisode;

/**
 * Row views for one episode list item. Variables are set through the abstract setters, and any
 * that are never set stay null.
 */
public abstract class ListItemEpisodeBinding extends ViewDataBinding {
  public final FrameLayout contentFrame;

  public final FrameLayout actionFrame;

  public final ProgressBar progressBar;

  public final TextView titleView;

  public final TextView subtitleView;

  public final TextView badgeView;

  protected NovelEpisode mItem;

  /**
   * Boxed types, so a null flag or a null index can be passed in, which boolean or int would not
   * allow.
   */
  protected Boolean mSelected;

  protected String mTitle;

  protected Integer mIndex;

  protected ListItemEpisodeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout contentFrame, FrameLayout actionFrame, ProgressBar progressBar,
      TextView titleView, TextView subtitleView, TextView badgeView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.contentFrame = contentFrame;
    this.actionFrame = actionFrame;
    this.progressBar = progressBar;
    this.titleView = titleView;
    this.subtitleView = subtitleView;
    this.badgeView = badgeView;
  }

  public abstract void setItem(NovelEpisode item);

  public abstract void setSelected(Boolean selected);

  public abstract void setTitle(String title);

  public abstract void setIndex(Integer index);

  /**
   * Uses the process-wide default binding component. The root is only attached when attachToRoot
   * is true.
   */
  public static ListItemEpisodeBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    // Both overloads end in the same inflateInternal call, so they differ only in the component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The three-argument inflate calls this method, so removing it would break that overload.
   */
  @Deprecated
  public static ListItemEpisodeBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    // Inflates list_item_episode into a binding of this type.
    return inflateInternal(inflater, R.layout.list_item_episode, root, attachToRoot, component);
  }
}
