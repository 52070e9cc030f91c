/*
 * Supplies the data and UI signals for a backup screen: the backups of one work, or the pages of
 * one backup. Both are read from the DAOs on every call to the getters. Either id may be null. A
 * getter whose id is null, or whose DAO returns null, yields a new empty list, so callers never
 * receive null. The loading flag, the update flag and the snackbar and close events are all
 * created in the constructor and only handed out here. A coroutine scope on the main dispatcher is
 * bound to viewModelJob.
 */
package jp.brabemex.android.estarap1.ui.editor.settings.backup_novel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.ArrayList;
import java.util.List;

import jp.brabemex.android.estarap1.dao.NovelBackupDao;
import jp.brabemex.android.estarap1.dao.PageBackupDao;
import jp.brabemex.android.estarap1.domain.model.NovelBackup;
import jp.brabemex.android.estarap1.domain.model.PageBackup;
import jp.brabemex.android.estarap1.event.RxEvent;

import kotlin.Unit;
import kotlinx.coroutines.CompletableJob;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.JobKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.CoroutineScopeKt;

public final class BackupNovelViewModel extends ViewModel {
    private final String workId;
    private final String backupId;
    private final CompletableJob viewModelJob;
    private final CoroutineScope viewModelScope;
    private final MutableLiveData<Boolean> isLoading;
    private final RxEvent<String> showSnackBar;
    private final RxEvent<Unit> close;
    private MutableLiveData<Boolean> updateObserver;
    private final NovelBackupDao novelBackupDao;
    private final PageBackupDao pageBackupDao;

    public BackupNovelViewModel(String workId, String backupId) {
        this.workId = workId;
        this.backupId = backupId;
        this.viewModelJob = JobKt.Job(null);
        // Combines Dispatchers.Main with viewModelJob, so coroutines in this scope run on the main
        // thread and are cancelled when that job is cancelled.
        this.viewModelScope = CoroutineScopeKt.CoroutineScope(Dispatchers.getMain().plus(this.viewModelJob));
        MutableLiveData<Boolean> loading = new MutableLiveData<>();
        // The loading flag starts as false, so an observer's first value means not loading.
        loading.setValue(Boolean.FALSE);
        this.isLoading = loading;
        this.showSnackBar = new RxEvent<>();
        this.close = new RxEvent<>();
        // Starts as false, matching the loading flag's initial value.
        this.updateObserver = new MutableLiveData<>(Boolean.FALSE);
        this.novelBackupDao = new NovelBackupDao();
        this.pageBackupDao = new PageBackupDao();
    }

    /**
     * Queries novelBackupDao synchronously on the caller's thread with no caching. A null workId
     * or a null result both give an empty list.
     */
    public final List<NovelBackup> getBackups() {
        String workId = this.workId;
        if (workId != null) {
            List<NovelBackup> backups = this.novelBackupDao.retrieve(workId);
            if (backups != null) {
                return backups;
            }
        }

        return new ArrayList<>();
    }

    public final RxEvent<Unit> getClose() {
        return this.close;
    }

    /**
     * Same fallback as getBackups, keyed by backupId through pageBackupDao.retrieveByBackupId.
     */
    public final List<PageBackup> getPages() {
        String backupId = this.backupId;
        if (backupId != null) {
            List<PageBackup> pages = this.pageBackupDao.retrieveByBackupId(backupId);
            if (pages != null) {
                return pages;
            }
        }

        return new ArrayList<>();
    }

    public final RxEvent<String> getShowSnackBar() {
        return this.showSnackBar;
    }

    public final MutableLiveData<Boolean> getUpdateObserver() {
        return this.updateObserver;
    }

    public final MutableLiveData<Boolean> isLoading() {
        return this.isLoading;
    }
}
