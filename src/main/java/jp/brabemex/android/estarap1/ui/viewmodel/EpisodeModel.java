package jp.brabemex.android.estarap1.ui.viewmodel;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

import jp.brabemex.android.estarap1.BR;

/**
 * One episode row of the sort list (list_item_chapter_sort): its title, observed by the row's
 * binding (EpisodeRowBindingImpl), which shows a new title as soon as it is set.
 */
public class EpisodeModel extends BaseObservable {
    private String title;

    @Bindable
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
        notifyPropertyChanged(BR.title);
    }
}
