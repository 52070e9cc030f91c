/*
 * Holds the editor screen's views as final fields assigned once by the constructor, and keeps two
 * click listeners and the view model for a concrete binding to store through the abstract setters.
 * The getters read those protected fields back, pairing the back listener with mLeftClickListener
 * and the next listener with mRightClickListener.
 */
package jp.brabemex.android.estarap1.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import jp.brabemex.android.estarap1.binding.EditorButtonsBinding;
import jp.brabemex.android.estarap1.binding.NovelIndexBinding;
import jp.brabemex.android.estarap1.ui.component.view.NovelPageViewPager;
import jp.brabemex.android.estarap1.ui.editor.EditorViewModel;

/**
 * Base for the editor activity layout. Public fields are the views with ids. editorMenu and
 * bottomBar are bindings of included layouts and carry their own state. The variables are two
 * click listeners and the view model.
 */
public abstract class FragmentEditorBinding extends ViewDataBinding {
    public final ImageButton backButton;
    public final DrawerLayout drawerLayout;
    public final CoordinatorLayout coordinatorLayout;
    public final EditorButtonsBinding editorMenu;
    public final RelativeLayout loadingLayout;
    public final NovelIndexBinding bottomBar;
    public final ProgressBar progressBar;
    public final LinearLayout pageListLayout;
    public final RecyclerView recyclerView;
    public final Toolbar toolbar;
    public final AppBarLayout appBarLayout;
    public final Button actionButton;
    public final NovelPageViewPager viewPager;
    public final FloatingActionButton fab;
    /**
     * The setter names (back, next) differ from the field names (left, right). Which field each
     * setter fills is decided by the subclass.
     */
    protected View.OnClickListener mRightClickListener;
    /**
     * getBackClickListener reads this field, so a setBackClickListener that stored into
     * mRightClickListener would make the back getter return the next listener.
     */
    protected View.OnClickListener mLeftClickListener;
    protected EditorViewModel mViewModel;

    /**
     * Arguments are assigned in order, so the subclass's super call must pass the views in exactly
     * this sequence.
     */
    protected FragmentEditorBinding(Object _bindingComponent, View _root, int _localFieldCount,
        ImageButton backButton, DrawerLayout drawerLayout,
        CoordinatorLayout coordinatorLayout, EditorButtonsBinding editorMenu,
        RelativeLayout loadingLayout, NovelIndexBinding bottomBar, ProgressBar progressBar,
        LinearLayout pageListLayout, RecyclerView recyclerView, Toolbar toolbar,
        AppBarLayout appBarLayout, Button actionButton, NovelPageViewPager viewPager,
        FloatingActionButton fab) {
        // Java needs this call first; the fields are final, so this constructor is their only
        // assignment.
        super(_bindingComponent, _root, _localFieldCount);
        this.backButton = backButton;
        this.drawerLayout = drawerLayout;
        this.coordinatorLayout = coordinatorLayout;
        // Both nested bindings are stored like the views, so they live as long as this binding
        // does.
        this.editorMenu = editorMenu;
        this.loadingLayout = loadingLayout;
        this.bottomBar = bottomBar;
        this.progressBar = progressBar;
        this.pageListLayout = pageListLayout;
        this.recyclerView = recyclerView;
        this.toolbar = toolbar;
        this.appBarLayout = appBarLayout;
        this.actionButton = actionButton;
        this.viewPager = viewPager;
        this.fab = fab;
    }
    public abstract void setBackClickListener(View.OnClickListener backClickListener);
    public abstract void setViewModel(EditorViewModel viewModel);
    public abstract void setNextClickListener(View.OnClickListener nextClickListener);

    /**
     * Returns mLeftClickListener, which is null until something stores there.
     */
    public View.OnClickListener getBackClickListener() {
        return mLeftClickListener;
    }

    /**
     * Returns mRightClickListener, the field paired with the next listener.
     */
    public View.OnClickListener getNextClickListener() {
        return mRightClickListener;
    }

    /**
     * Returns the view model field as it was last stored, or null before that.
     */
    public EditorViewModel getViewModel() {
        return mViewModel;
    }
}
