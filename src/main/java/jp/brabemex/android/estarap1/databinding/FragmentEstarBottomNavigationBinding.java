/*
 * Keeps the bottom navigation screen's views in final fields fixed by the constructor, plus three
 * variables: the back listener, the view model and the hosting fragment. Each variable has an
 * abstract setter for a concrete binding and a getter that reads the protected field back; the
 * field holds null until something stores into it.
 */
package jp.brabemex.android.estarap1.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import jp.brabemex.android.estarap1.ui.bottom_navigation.BottomNavigationViewModel;
import jp.brabemex.android.estarap1.ui.bottom_navigation.EstarBottomNavigationFragment;

/**
 * Base for the editor layout with bottom navigation. It exposes four views and keeps the back
 * listener and view model for a concrete binding to apply.
 */
abstract public class FragmentEstarBottomNavigationBinding extends ViewDataBinding {
    
    public final BottomNavigationView bottomNavigation;
    
    public final FrameLayout container;
    
    public final Toolbar toolbar;
    
    public final AppBarLayout appBar;
    
    /**
     * These fields are named without the m prefix used by the other bindings, but they work the
     * same way: setters store them and getters read them.
     */
    protected View.OnClickListener backClickListener;
    
    protected BottomNavigationViewModel viewModel;
    
    /**
     * Kept by reference, so the binding keeps this fragment reachable for as long as the binding
     * itself is reachable.
     */
    protected EstarBottomNavigationFragment fragment;
    
    protected FragmentEstarBottomNavigationBinding(Object bindingComponent, View root, int localFieldCount,
                                  BottomNavigationView bottomNavigation, FrameLayout container,
                                  Toolbar toolbar, AppBarLayout appBar) {
        // Java requires the super call first; the four views are then assigned once each, since
        // their fields are final.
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
    
    abstract public void setFragment(EstarBottomNavigationFragment fragment);
    
    public View.OnClickListener getBackClickListener() {
        return backClickListener;
    }
    
    public BottomNavigationViewModel getViewModel() {
        return viewModel;
    }
    
    public EstarBottomNavigationFragment getFragment() {
        return fragment;
    }

}
