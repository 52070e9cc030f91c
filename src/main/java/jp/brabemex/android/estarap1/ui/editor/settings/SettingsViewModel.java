package jp.brabemex.android.estarap1.ui.editor.settings;

import android.view.View;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import jp.brabemex.android.estarap1.dao.NovelBackupDao;
import jp.brabemex.android.estarap1.dao.NovelBackupDaoInterface;
import jp.brabemex.android.estarap1.dao.UserConfigDao;
import jp.brabemex.android.estarap1.dao.UserConfigDaoInterface;
import jp.brabemex.android.estarap1.event.RxEvent;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

public final class SettingsViewModel extends ViewModel {
    private final MutableLiveData<Boolean> autoSaveOn;
    private final NovelBackupDaoInterface backupNovelDao;
    private final MutableLiveData<Boolean> hasUnsyncedPages;
    private final RxEvent<Unit> onArrangeEpisodes;
    private final RxEvent<Unit> onDeleteEpisode;
    private final RxEvent<Unit> onLicenseList;
    private final RxEvent<Unit> onUnsyncedPages;
    private final UserConfigDaoInterface userConfigDao;
    private final String workID;

    public SettingsViewModel(String workID) {
        Intrinsics.checkNotNullParameter(workID, "workID");
        this.workID = workID;
        this.autoSaveOn = new MutableLiveData<>();
        this.onUnsyncedPages = new RxEvent<>();
        this.onLicenseList = new RxEvent<>();
        this.onArrangeEpisodes = new RxEvent<>();
        this.onDeleteEpisode = new RxEvent<>();
        this.userConfigDao = new UserConfigDao(null, 1, null);
        this.autoSaveOn.setValue(Boolean.valueOf(this.userConfigDao.getIsAutoSaveOn()));
        this.backupNovelDao = new NovelBackupDao();
        MutableLiveData<Boolean> liveData = new MutableLiveData<>();
        liveData.setValue(this.backupNovelDao.exists(workID, ""));
        this.hasUnsyncedPages = liveData;
    }

    public final MutableLiveData<Boolean> getHasUnsyncedPages() {
        return this.hasUnsyncedPages;
    }

    public final RxEvent<Unit> getOnUnsyncedPages() {
        return this.onUnsyncedPages;
    }

    public final RxEvent<Unit> getOnLicenseList() {
        return this.onLicenseList;
    }

    public final RxEvent<Unit> getOnDeleteEpisode() {
        return this.onDeleteEpisode;
    }

    public final RxEvent<Unit> getOnArrangeEpisodes() {
        return this.onArrangeEpisodes;
    }

    public final String getWorkID() {
        return this.workID;
    }

    public final MutableLiveData<Boolean> getAutoSaveOn() {
        return this.autoSaveOn;
    }

    public final void pressUnsyncedPagesButton(View view) {
        Intrinsics.checkNotNullParameter(view, "v");
        this.onUnsyncedPages.publish(Unit.INSTANCE);
    }

    public final void onAutoSaveSwitchChanged(boolean isChecked) {
        this.userConfigDao.setIsAutoSaveOn(isChecked);
    }

    public final void pressLicenseListButton(View view) {
        Intrinsics.checkNotNullParameter(view, "v");
        this.onLicenseList.publish(Unit.INSTANCE);
    }

    public final void pressDeleteEpisodeButton(View view) {
        Intrinsics.checkNotNullParameter(view, "v");
        this.onDeleteEpisode.publish(Unit.INSTANCE);
    }

    public final void pressArrangeEpisodesButton(View view) {
        Intrinsics.checkNotNullParameter(view, "v");
        this.onArrangeEpisodes.publish(Unit.INSTANCE);
    }

    public final void pressUnsyncedPagesButton() {
        this.onUnsyncedPages.publish(Unit.INSTANCE);
    }
}
