/*
 * A ListView that creates and owns its own episode adapter and offers two entry points: setNovel
 * replaces the episode list and setHighlightPositon moves the highlight. Each one updates the
 * adapter first and then calls notifyDataSetChanged, which is what makes the list rebind its
 * visible rows.
 */
package jp.brabemex.android.estarap1.ui.component.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jp.brabemex.android.estarap1.domain.model.Novel;
import jp.brabemex.android.estarap1.domain.model.NovelEpisode;

/**
 * スクロール可能な小説の目次。
 * 選択状態などを表現する
 */
public final class NovelIndexListView extends ListView {

    public Map<Integer, View> viewCache;
    private NovelIndexListAdapter adapter;

    public NovelIndexListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(attrs, "attrs");

        viewCache = new LinkedHashMap<>();
        adapter = new NovelIndexListAdapter(context);
        setAdapter(this.adapter);
    }

    public final void setHighlightPositon(int position) {
        // Returning early when the position is already highlighted avoids rebinding every visible
        // row for no visible change.
        if (adapter.isHighlightPosition(position)) {
            return;
        }
        adapter.setCurrentHighlightPosition(position);
        this.adapter.notifyDataSetChanged();
    }

    public final void setNovel(Novel novel) {
        Intrinsics.checkNotNullParameter(novel, "novel");
        List<NovelEpisode> episodes = novel.getEpisodes();
        // The novel's own episode list is handed over without a copy, so the notify that follows
        // is needed for the rows to be rebuilt.
        adapter.setEpisodes(episodes);
        this.adapter.notifyDataSetChanged();
    }

}
