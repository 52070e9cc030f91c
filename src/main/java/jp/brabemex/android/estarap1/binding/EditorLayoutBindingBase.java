package jp.brabemex.android.estarap1.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import jp.brabemex.android.estarap1.ui.bottom_navigation.BottomNavigationViewModel;

/**
 * Base for the editor layout with bottom navigation. It exposes four views and keeps the back
 * listener and view model for a concrete binding to apply.
 */
abstract public class EditorLayoutBindingBase extends ViewDataBinding {
    
    public final BottomNavigationView bottomNavigation;
    
    public final FrameLayout container;
    
    public final Toolbar toolbar;
    
    public final AppBarLayout appBar;
    
    protected View.OnClickListener backClickListener;
    
    protected BottomNavigationViewModel viewModel;
    
    protected EditorLayoutBindingBase(Object bindingComponent, View root, int localFieldCount,
                                  BottomNavigationView bottomNavigation, FrameLayout container,
                                  Toolbar toolbar, AppBarLayout appBar) {
        super(bindingComponent, root, localFieldCount);
        this.bottomNavigation = bottomNavigation;
        this.container = container;
        this.toolbar = toolbar;
        this.appBar = appBar;
    }
    
    /**
     * Concrete bindings store the listener and schedule the rebind that attaches it.
     */
    abstract public void setBackClickListener(View.OnClickListener backClickListener);
    
    abstract public void setViewModel(BottomNavigationViewModel viewModel);

}
