/*
 * Inflates the body input layout and binds it to a NovelPageEditViewModel built from the given
 * page; a null page clears the view model. The two static helpers take the view as their first
 * argument and act directly on its inner input.
 */
package jp.brabemex.android.estarap1.ui.component.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingUtil;

import jp.brabemex.android.estarap1.R;
import jp.brabemex.android.estarap1.binding.NovelEditBindingBase;
import jp.brabemex.android.estarap1.domain.model.NovelPage;
import jp.brabemex.android.estarap1.ui.viewmodel.NovelPageEditViewModel;

/**
 * The body of one page: a NovelEditText (id edit_page_text) bound both ways to the page's body.
 */
public class NovelPageView extends FrameLayout {
    private final NovelEditBindingBase binding;

    public NovelPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.view_novel_page_body_input, this, true);
    }

    public void setPage(NovelPage page) {
        // Each call makes a new view model, so no binding state of the previous page carries over.
        binding.setViewModel(page == null ? null : new NovelPageEditViewModel(page));
        binding.executePendingBindings();
    }

    /** The page's title names the body input. */
    public static void setPageTitle(NovelPageView view, String title) {
        view.binding.novelEdit.setContentDescription(title);
    }

    public static void setBody(NovelPageView view, String body) {
        view.binding.novelEdit.setText(body);
    }
}
