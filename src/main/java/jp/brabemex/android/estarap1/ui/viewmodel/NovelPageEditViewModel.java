/*
 * Holds the one NovelPage given at construction and returns it unchanged, so the page lives as
 * long as this ViewModel.
 */
package jp.brabemex.android.estarap1.ui.viewmodel;

import androidx.lifecycle.ViewModel;

import jp.brabemex.android.estarap1.domain.model.NovelPage;

public final class NovelPageEditViewModel extends ViewModel {
    private final NovelPage page;
    
    public NovelPageEditViewModel(NovelPage page) {
        super();
        this.page = page;
    }
    
    public final NovelPage getPage() {
        return page;
    }
}
