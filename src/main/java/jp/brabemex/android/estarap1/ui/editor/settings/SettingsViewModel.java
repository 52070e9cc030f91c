package jp.brabemex.android.estarap1.ui.editor.settings;

import android.view.View;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import jp.brabemex.android.estarap1.dao.NovelBackupDao;
import jp.brabemex.android.estarap1.dao.NovelBackupDaoInterface;
import jp.brabemex.android.estarap1.dao.UserConfigDao;
import jp.brabemex.android.estarap1.dao.UserConfigDaoInterface;
import jp.brabemex.android.estarap1.event.RxEvent;

import kotlin.Metadata;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

@Metadata(d1 = "\0@\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000e\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\u0010\u000b\n\u0002\b\u0004\n\u0002\u0018\u0002\n\u0002\u0010\u0002\n\u0002\b\t\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0004\u0018\u00002\u00020\u0001B\r\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\u0004J\u0006\u0010\u001a\u001a\u00020\u0003J\u0010\u0010\r\u001a\u00020\u000f2\u0006\u0010\u001b\u001a\u00020\u001cH\u0007J\u000e\u0010\u001d\u001a\u00020\u000f2\u0006\u0010\u001e\u001a\u00020\tJ\u0010\u0010\u0012\u001a\u00020\u000f2\u0006\u0010\u001b\u001a\u00020\u001cH\u0007J\u0010\u0010\u0014\u001a\u00020\u000f2\u0006\u0010\u001b\u001a\u00020\u001cH\u0007J\u0010\u0010\u0016\u001a\u00020\u000f2\u0006\u0010\u001b\u001a\u00020\u001cH\u0007J\u0006\u0010\u001f\u001a\u00020\u000fR\u000e\u0010\u0005\u001a\u00020\u0006X\u0082\u0004\u00a2\u0006\u0002\n\0R\u0017\u0010\u0007\u001a\b\u0012\u0004\u0012\u00020\t0\b\u00a2\u0006\b\n\0\u001a\u0004\b\n\u0010\u000bR\u0017\u0010\f\u001a\b\u0012\u0004\u0012\u00020\t0\b\u00a2\u0006\b\n\0\u001a\u0004\b\f\u0010\u000bR\u0017\u0010\r\u001a\b\u0012\u0004\u0012\u00020\u000f0\u000e\u00a2\u0006\b\n\0\u001a\u0004\b\u0010\u0010\u0011R\u0017\u0010\u0012\u001a\b\u0012\u0004\u0012\u00020\u000f0\u000e\u00a2\u0006\b\n\0\u001a\u0004\b\u0013\u0010\u0011R\u0017\u0010\u0014\u001a\b\u0012\u0004\u0012\u00020\u000f0\u000e\u00a2\u0006\b\n\0\u001a\u0004\b\u0015\u0010\u0011R\u0017\u0010\u0016\u001a\b\u0012\u0004\u0012\u00020\u000f0\u000e\u00a2\u0006\b\n\0\u001a\u0004\b\u0017\u0010\u0011R\u000e\u0010\u0018\u001a\u00020\u0019X\u0082\u0004\u00a2\u0006\u0002\n\0R\u000e\u0010\u0002\u001a\u00020\u0003X\u0082\u0004\u00a2\u0006\u0002\n\0\u00a8\u0006 ", d2 = {"Ljp/brabemex/android/estarap1/ui/editor/settings/SettingsViewModel;", "Landroidx/lifecycle/ViewModel;", "workID", "", "(Ljava/lang/String;)V", "backupNovelDao", "Ljp/brabemex/android/estarap1/data/dao/NovelBackupDaoInterface;", "hasUnsyncedPages", "Landroidx/lifecycle/MutableLiveData;", "", "getHasUnsyncedPages", "()Landroidx/lifecycle/MutableLiveData;", "isAutoSaveOn", "onArrangeEpisodes", "Ljp/brabemex/android/estarap1/util/listener/RxEvent;", "", "getOnArrangeEpisodes", "()Ljp/brabemex/android/estarap1/util/listener/RxEvent;", "onDeleteEpisode", "getOnDeleteEpisode", "onLicenseList", "getOnLicenseList", "onUnsyncedPages", "getOnUnsyncedPages", "userConfigDao", "Ljp/brabemex/android/estarap1/data/dao/UserConfigDaoInterface;", "getWorkID", "v", "Landroid/view/View;", "onAutoSaveSwitchChanged", "isChecked", "pressUnsyncedPagesButton", "app_prodRelease"}, k = 1, mv = {1, 6, 0}, xi = 48)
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
        Intrinsics.f(workID, "workID");
        this.workID = workID;
        this.autoSaveOn = new MutableLiveData<>();
        this.onUnsyncedPages = new RxEvent<>();
        this.onLicenseList = new RxEvent<>();
        this.onArrangeEpisodes = new RxEvent<>();
        this.onDeleteEpisode = new RxEvent<>();
        this.userConfigDao = new UserConfigDao(null, 1, null);
        this.autoSaveOn.m(Boolean.valueOf(this.userConfigDao.getIsAutoSaveOn()));
        this.backupNovelDao = new NovelBackupDao();
        MutableLiveData<Boolean> liveData = new MutableLiveData<>();
        liveData.o(this.backupNovelDao.exists(workID, ""));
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
        Intrinsics.f(view, "v");
        this.onUnsyncedPages.publish(Unit.INSTANCE);
    }

    public final void onAutoSaveSwitchChanged(boolean isChecked) {
        this.userConfigDao.setIsAutoSaveOn(isChecked);
    }

    public final void pressLicenseListButton(View view) {
        Intrinsics.f(view, "v");
        this.onLicenseList.publish(Unit.INSTANCE);
    }

    public final void pressDeleteEpisodeButton(View view) {
        Intrinsics.f(view, "v");
        this.onDeleteEpisode.publish(Unit.INSTANCE);
    }

    public final void pressArrangeEpisodesButton(View view) {
        Intrinsics.f(view, "v");
        this.onArrangeEpisodes.publish(Unit.INSTANCE);
    }

    public final void pressArrangeEpisodes() {
        this.onArrangeEpisodes.publish(Unit.INSTANCE);
    }
}
