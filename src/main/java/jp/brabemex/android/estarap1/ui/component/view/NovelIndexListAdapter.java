/*
 * Feeds a list of novel episodes into a ListView, binding each row through a data-binding object
 * kept in the row view's tag so recycled rows reuse it instead of inflating again. For each row it
 * marks whether the row is the highlighted one, binds the episode, and derives a progress title,
 * progress bar value and scheduled-page count from the statuses of the episode's pages. The
 * episode list and highlight position are only set from outside, and the adapter never notifies by
 * itself, so callers must call notifyDataSetChanged afterwards for the list to redraw.
 */
package jp.brabemex.android.estarap1.ui.component.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.StringCompanionObject;
import kotlin.jvm.internal.Intrinsics;
import kotlin.NoWhenBranchMatchedException;

import java.util.Arrays;
import java.util.List;

import jp.brabemex.android.estarap1.R;
import jp.brabemex.android.estarap1.databinding.ListItemEpisodeBinding;
import jp.brabemex.android.estarap1.domain.model.NovelEpisode;
import jp.brabemex.android.estarap1.domain.model.NovelPage;
import jp.brabemex.android.estarap1.domain.model.WorkStatus;

/**
 * 小説のエピソードリスト表示用のアダプタ。
 * プログレスバーに状態を表示する。
 */
public final class NovelIndexListAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Replaced as a whole by setEpisodes and held by reference, so changes to it show only after a
     * notify.
     */
    private List<NovelEpisode> episodes;
    private final LayoutInflater inflater;
    /**
     * Starts at 0, so the first row counts as highlighted until another position is set.
     */
    private int highlightPosition;

    public NovelIndexListAdapter(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        episodes = CollectionsKt.emptyList();

        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override public int getCount() {
        return episodes.size();
    }

    @Override public NovelEpisode getItem(int i) {
        return episodes.get(i);
    }

    /**
     * The row index doubles as the id, so an id follows the position, not the episode.
     */
    @Override public long getItemId(int i) {
        return i;
    }

    public final boolean isHighlightPosition(int position) {
        return this.highlightPosition == position;
    }

    public final void setCurrentHighlightPosition(int position) {
        this.highlightPosition = position;
    }

    public final void setEpisodes(List<NovelEpisode> episodes) {
        Intrinsics.checkNotNullParameter(episodes, "episodes");
        this.episodes = episodes;
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {
        if (episodes.isEmpty()) {
            return null;
        }

        ListItemEpisodeBinding binding;
        if (convertView == null) {
            binding = ListItemEpisodeBinding.inflate(inflater, parent, false);
            // Storing the binding in the tag lets the recycled branch below find it again without
            // inflating.
            binding.getRoot().setTag(binding);
        } else {
            Object tag = convertView.getTag();
            // A recycled view without a binding tag leaves binding null, and every later step then
            // skips its view updates.
            if (tag instanceof ListItemEpisodeBinding) {
                binding = (ListItemEpisodeBinding) tag;
            } else {
                binding = null;
            }
        }
        boolean isSelected = isHighlightPosition(position);
        if (binding != null) {
            binding.setSelected(isSelected);
        }

        NovelEpisode item = getItem(position);
        if (binding != null) {
            binding.setItem(item);
        }
        updateProgressInterface(binding, item);
        return binding != null ? binding.getRoot() : null;
    }

    /**
     * 小説のエピソードの状況に応じてプログレスバーの状態を更新する。
     */
    private void updateProgressInterface(
            ListItemEpisodeBinding binding,
            NovelEpisode item) {

        // Counts hidden pages that have a publish time as scheduled and published pages as
        // published; drafts and hidden pages without a schedule count toward neither.
        int currentScheduledCount = 0;
        int currentPublishedCount = 0;
        for (NovelPage page : item.getPages()) {
            WorkStatus status = page.getWorkStatus();
            if (status instanceof WorkStatus.Hidden) {
                WorkStatus.Hidden hidden = (WorkStatus.Hidden) status;
                if (hidden.getPublishScheduledAt() != null) currentScheduledCount++;
            } else if (status instanceof WorkStatus.Published) {
                currentPublishedCount++;
            } else if (!(status instanceof WorkStatus.Draft)) {
                // Any other WorkStatus type stops here with an exception, so a new status must be
                // given its own branch.
                throw new NoWhenBranchMatchedException();
            }
        }

        // プログレスバーの設定
        int percentOfPublished = (int) ((double) currentPublishedCount / item.getPages().size() * 100);
        // The percent is truncated toward zero: 2 of 3 pages published gives 66, 1 of 200 gives 0
        // and shows the draft label, and an episode with no pages gives 0/0 = NaN, which the int
        // cast turns into 0.
        String progressTitle;
        // Only exactly 0 or 100 picks a fixed label; any other value, such as 66, formats the
        // partial label with that percent.
        switch (percentOfPublished) {
            case 0:
                progressTitle = context.getResources().getString(R.string.label_drawer_work_status_draft);
                break;
            case 100:
                progressTitle = context.getResources().getString(R.string.label_drawer_work_status_all_publish);
                break;
            default:
                StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
                String str = context.getResources().getString(R.string.label_drawer_work_status_partial_publish);
                Intrinsics.checkNotNullExpressionValue(str, "context.resources.getStr…k_status_partial_publish)");
                Object[] objArr = new Object[1];
                objArr[0] = Integer.valueOf(percentOfPublished);
                // The partial label is a format string that takes the percent as its single
                // argument.
                progressTitle = String.format(str, Arrays.copyOf(objArr, objArr.length));
                Intrinsics.checkNotNullExpressionValue(progressTitle, "format(format, *args)");
        }
        Intrinsics.checkNotNullExpressionValue(progressTitle, "when (publishedPercent) \u2026blishedPercent)\n        }");
        if (binding != null) {
            binding.setTitle(progressTitle);
        }
        ProgressBar progressBar = binding != null ? binding.progressBar : null;
        // The bar gets the same truncated percent as the title, so both always agree.
        if (progressBar != null) progressBar.setProgress(percentOfPublished);
        // The index binding gets the count of scheduled pages, not the row position.
        if (binding != null) binding.setIndex(currentScheduledCount);
    }
}
