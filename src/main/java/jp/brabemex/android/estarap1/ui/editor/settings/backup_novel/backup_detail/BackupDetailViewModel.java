package jp.brabemex.android.estarap1.ui.editor.settings.backup_novel.backup_detail;

import android.view.View;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.Date;

import jp.brabemex.android.estarap1.App;
import jp.brabemex.android.estarap1.R;
import jp.brabemex.android.estarap1.dao.NovelDao;
import jp.brabemex.android.estarap1.dao.PageBackupDao;
import jp.brabemex.android.estarap1.dao.PageDao;
import jp.brabemex.android.estarap1.domain.model.Novel;
import jp.brabemex.android.estarap1.domain.model.NovelPage;
import jp.brabemex.android.estarap1.domain.model.PageBackup;
import jp.brabemex.android.estarap1.domain.model.PageStatus;
import jp.brabemex.android.estarap1.domain.model.WorkStatus;
import jp.brabemex.android.estarap1.event.RxEvent;
import jp.brabemex.android.estarap1.model.dialog.AlertDialogData;
import jp.brabemex.android.estarap1.ui.editor.image.ImageLoadedEvent;

import kotlin.Unit;

/**
 * One backed-up page (by its local id), shown read-only. save() puts its title and body back into
 * the novel's page it was taken from (or, when that page is gone, a new page at its number), saved
 * in the local store as a changed page the editor sends on its next save.
 */
public final class BackupDetailViewModel extends ViewModel {
    private final String localId;
    private PageBackup backup;
    private NovelPage page;
    // the title row's visibility: shown when the page had a title
    private final MutableLiveData<Integer> count = new MutableLiveData<>(View.GONE);
    // read-only, so never the editable (dotted) look
    private final MutableLiveData<Boolean> enabled = new MutableLiveData<>(false);
    private final RxEvent<String> snackbarMessage = new RxEvent<>();
    private final RxEvent<Unit> closeEvent = new RxEvent<>();
    private final RxEvent<TextRangeUpdate> textRangeEvent = new RxEvent<>();
    private final RxEvent<AlertDialogData> alertEvent = new RxEvent<>();
    private final PageBackupDao pageBackupDao = new PageBackupDao();
    private final NovelDao novelDao = new NovelDao();
    private final PageDao pageDao = new PageDao();

    public BackupDetailViewModel(String localId) {
        this.localId = localId;
    }

    public final void load() {
        backup = pageBackupDao.findByLocalId(localId);
        if (backup == null) {
            showNotFound();
            return;
        }
        Date at = backup.getUpdatedAt();
        page = new NovelPage(backup.getLocalId(), backup.getPageId(), backup.getWorkId(), backup.getTitle(), backup.getBody(),
                backup.getPageNo(), 0, new WorkStatus.Draft(), PageStatus.Companion.from(backup.getStatus()), 0, at, at);
        count.setValue(page.isLabelOwner() ? View.VISIBLE : View.GONE);
    }

    /** Restores the backed-up title and body into the novel. */
    public final void save() {
        Novel novel = backup != null ? novelDao.find(backup.getWorkId()) : null;
        if (novel == null) {
            showNotFound();
            return;
        }
        NovelPage target = null;
        for (NovelPage p : novel.getPages()) {
            if (backup.getPageId() != null && backup.getPageId().equals(p.getNovelPageId())) {
                target = p;
            }
        }
        if (target == null) {
            target = NovelPage.Companion.createEmpty(novel.getWorkId());
            novel.getPages().add(Math.min(backup.getPageNo() - 1, novel.getPages().size()), target);
            Novel.Companion.renumberPages(novel.getPages());
        }
        target.setTitle(backup.getTitle());
        target.setBody(backup.getBody());
        target.setStatus(PageStatus.Saved);
        target.setUpdatedAt(new Date());
        pageDao.delete(novel.getWorkId());
        pageDao.save(novel.getPages());
        snackbarMessage.publish(App.Companion.getContext().getString(R.string.succeed_to_restore_backup));
    }

    /** A picture now shows over its markup: the caret goes after it, not inside the markup. */
    public final void onImageLoaded(ImageLoadedEvent event) {
        String body = backup.getBody();
        int end = Math.min(event.getEnd(), body.length());
        int line = 0;
        for (int i = 0; i < end; i++) {
            if (body.charAt(i) == '\n') line++;
        }
        TextPosition at = new TextPosition(line, end - (body.lastIndexOf('\n', end - 1) + 1));
        textRangeEvent.publish(new TextRangeUpdate(at, at));
    }

    private void showNotFound() {
        alertEvent.publish(new AlertDialogData(App.Companion.getContext().getString(R.string.backup_detail_alert_title),
                App.Companion.getContext().getString(R.string.backup_detail_alert_not_found),
                App.Companion.getContext().getString(R.string.backup_detail_alert_button)));
    }

    public final PageBackup getBackup() {
        return backup;
    }

    public final PageBackup getPageBackup() {
        return backup;
    }

    public final NovelPage getPage() {
        return page;
    }

    public final MutableLiveData<Integer> getCount() {
        return count;
    }

    public final MutableLiveData<Boolean> getEnabled() {
        return enabled;
    }

    public final RxEvent<String> getSnackbarMessage() {
        return snackbarMessage;
    }

    public final RxEvent<Unit> getCloseEvent() {
        return closeEvent;
    }

    public final RxEvent<TextRangeUpdate> getTextRangeEvent() {
        return textRangeEvent;
    }

    public final RxEvent<AlertDialogData> getAlertEvent() {
        return alertEvent;
    }

    /** A selection in the body, from start to end, each a paragraph index and an offset in it. */
    public static final class TextRangeUpdate {
        private final TextPosition start;
        private final TextPosition end;

        public TextRangeUpdate(TextPosition start, TextPosition end) {
            this.start = start;
            this.end = end;
        }

        public TextPosition getStart() {
            return start;
        }

        public TextPosition getEnd() {
            return end;
        }
    }

    public static final class TextPosition {
        private final int index;
        private final int offset;

        public TextPosition(int index, int offset) {
            this.index = index;
            this.offset = offset;
        }

        public int getIndex() {
            return index;
        }

        public int getOffset() {
            return offset;
        }
    }
}
