/*
 * Abstract binding base for the page editor layout. It holds the page view, the included title
 * input binding, the root FrameLayout and the ScrollView as final fields set once by the subclass
 * constructor.
 */
package jp.brabemex.android.estarap1.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import androidx.databinding.ViewDataBinding;

import jp.brabemex.android.estarap1.ui.component.view.NovelPageView;
import jp.brabemex.android.estarap1.ui.editor.focusable.PageEditorViewModel;

public abstract class NovelPageEditorBinding extends ViewDataBinding {
    public final NovelPageView novelPageView;
    public final ViewNovelEpisodeTitleInputBinding episodeTitleInput;
    public final FrameLayout rootLayout;
    public final ScrollView scrollView;
    /**
     * Holds the last value given to setViewModel; the subclass reads it when running bindings, and
     * it may be null.
     */
    protected PageEditorViewModel mViewModel;

    protected NovelPageEditorBinding(Object _bindingComponent, View _root, int _localFieldCount,
        NovelPageView novelPageView, ViewNovelEpisodeTitleInputBinding episodeTitleInput,
        FrameLayout rootLayout, ScrollView scrollView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.novelPageView = novelPageView;
        this.episodeTitleInput = episodeTitleInput;
        this.rootLayout = rootLayout;
        this.scrollView = scrollView;
    }
    public abstract void setViewModel(PageEditorViewModel viewModel);
}
