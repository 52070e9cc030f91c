/*
 * Declares the binding for one episode row. The constructor stores five row views as public final
 * fields, and the episode model is kept in a protected field whose abstract setter a subclass
 * implements to store the model and schedule a rebind.
 */
package jp.brabemex.android.estarap1.binding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import jp.brabemex.android.estarap1.ui.viewmodel.EpisodeModel;

public abstract class EpisodeRowBinding extends ViewDataBinding {
  public final TextView titleView;

  public final ImageButton deleteButton;

  public final ImageButton moveButton;

  public final LinearLayout headerLayout;

  public final TextView subtitleView;

  protected EpisodeModel mEpisode;

  /**
   * The five views arrive already cast from the subclass's bindings array.
   */
  protected EpisodeRowBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView titleView, ImageButton deleteButton, ImageButton moveButton,
      LinearLayout headerLayout, TextView subtitleView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleView = titleView;
    this.deleteButton = deleteButton;
    this.moveButton = moveButton;
    this.headerLayout = headerLayout;
    this.subtitleView = subtitleView;
  }

  public abstract void setEpisode(EpisodeModel episode);
}
