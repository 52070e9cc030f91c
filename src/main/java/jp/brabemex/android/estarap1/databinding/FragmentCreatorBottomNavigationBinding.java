/*
 * Exposes the creator bottom navigation screen's views as final fields set once in the
 * constructor, and keeps the view model and click listener so that the getters can return what the
 * setters were given. Both setters are left to a concrete binding, and the two protected fields
 * start as null until something stores into them.
 */
package jp.brabemex.android.estarap1.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import jp.brabemex.android.estarap1.ui.bottom_navigation.CreatorBottomNavigationViewModel;

/**
 * Views of the creator bottom navigation screen. The view model supplies the toolbar title and
 * progressLayout visibility, and the click listener goes to an ImageButton that only the
 * implementation holds.
 */
public abstract class FragmentCreatorBottomNavigationBinding extends ViewDataBinding {
  protected CreatorBottomNavigationViewModel mViewModel;
  protected View.OnClickListener mClickListener;
  public final BottomNavigationView bottomNavigation;
  public final FrameLayout contentFrame;
  public final RelativeLayout progressLayout;
  public final ProgressBar progressBar;
  public final Toolbar toolBar;
  public final AppBarLayout appBarLayout;

  /**
   * The views arrive in declaration order after the three base arguments, and each is assigned to
   * its field once.
   */
  protected FragmentCreatorBottomNavigationBinding(Object _bindingComponent, View _root, int _localFieldCount,
      BottomNavigationView bottomNavigation, FrameLayout contentFrame,
      RelativeLayout progressLayout, ProgressBar progressBar, Toolbar toolBar,
      AppBarLayout appBarLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomNavigation = bottomNavigation;
    this.contentFrame = contentFrame;
    this.progressLayout = progressLayout;
    this.progressBar = progressBar;
    this.toolBar = toolBar;
    this.appBarLayout = appBarLayout;
  }

  public abstract void setViewModel(CreatorBottomNavigationViewModel viewModel);

  /**
   * Reads the protected field directly, so it reflects whatever was last stored there.
   */
  public CreatorBottomNavigationViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * Same as getViewModel: returns the protected field, or null if nothing has been stored.
   */
  public View.OnClickListener getClickListener() {
    return mClickListener;
  }

  /**
   * Null removes the listener from the button on the next binding pass.
   */
  public abstract void setClickListener(View.OnClickListener clickListener);
}
