package jp.brabemex.android.estarap1.ui.editor.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.oss.licenses.OssLicensesMenuActivity;
import com.google.android.material.snackbar.Snackbar;

import java.util.LinkedHashMap;
import java.util.Map;

import jp.brabemex.android.estarap1.R;
import jp.brabemex.android.estarap1.ViewIds;
import jp.brabemex.android.estarap1.data.model.arrange.DeleteEpisodeMode;
import jp.brabemex.android.estarap1.data.model.arrange.SortEpisodesMode;
import jp.brabemex.android.estarap1.ui.editor.settings.arrange_novel.ArrangeEpisodesActivity;
import jp.brabemex.android.estarap1.ui.editor.settings.backup_novel.BackupNovelActivity;

import kotlin.Metadata;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

@Metadata(d1 = "\0Q\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u000e\n\0\n\u0002\u0010\b\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000b\n\0\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u0002\n\u0002\b\u0005\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\b\t*\u0001\u000e\u0018\0 &2\u00020\u00012\u00020\u0002:\u0001&B\u0005\u00a2\u0006\u0002\u0010\u0003J\u0010\u0010\u0010\u001a\u00020\u00112\u0006\u0010\u0012\u001a\u00020\u0005H\u0002J\b\u0010\u0013\u001a\u00020\u0014H\u0016J\b\u0010\u0015\u001a\u00020\u0014H\u0002J\"\u0010\u0016\u001a\u00020\u00142\u0006\u0010\u0017\u001a\u00020\u00072\u0006\u0010\u0018\u001a\u00020\u00072\b\u0010\u0019\u001a\u0004\u0018\u00010\u001aH\u0014J\b\u0010\u001b\u001a\u00020\u0014H\u0016J\u0012\u0010\u001c\u001a\u00020\u00142\b\u0010\u001d\u001a\u0004\u0018\u00010\u001eH\u0014J\b\u0010\u001f\u001a\u00020\u0014H\u0014J\u0010\u0010 \u001a\u00020\u00142\u0006\u0010!\u001a\u00020\u001eH\u0014J\u0010\u0010\"\u001a\u00020\u00142\u0006\u0010\u0012\u001a\u00020\u0005H\u0016J\b\u0010#\u001a\u00020\u0014H\u0016J\u0010\u0010$\u001a\u00020\u00142\u0006\u0010\u0012\u001a\u00020\u0005H\u0016J\u0010\u0010%\u001a\u00020\u00142\u0006\u0010\u0012\u001a\u00020\u0005H\u0016R\u000e\u0010\u0004\u001a\u00020\u0005X\u0082D\u00a2\u0006\u0002\n\0R\u000e\u0010\u0006\u001a\u00020\u0007X\u0082D\u00a2\u0006\u0002\n\0R\u000e\u0010\b\u001a\u00020\u0007X\u0082D\u00a2\u0006\u0002\n\0R\u000e\u0010\t\u001a\u00020\nX\u0082.\u00a2\u0006\u0002\n\0R\u000e\u0010\u000b\u001a\u00020\fX\u0082\u000e\u00a2\u0006\u0002\n\0R\u0010\u0010\r\u001a\u00020\u000eX\u0082\u0004\u00a2\u0006\u0004\n\u0002\u0010\u000f\u00a8\u0006'", d2 = {"Ljp/brabemex/android/estarap1/ui/editor/settings/SettingsActivity;", "Landroidx/appcompat/app/AppCompatActivity;", "Ljp/brabemex/android/estarap1/ui/editor/settings/SettingsFragment$Navigator;", "()V", "BUNDLE_IS_NOVEL_UPDATE", "", "REQUEST_ARRANGE_NOVEL", "", "REQUEST_UNSYNCED_PAGE", "broadcastManager", "Landroidx/localbroadcastmanager/content/LocalBroadcastManager;", "isNovelUpdated", "", "notificationTappedReceiver", "jp/brabemex/android/estarap1/ui/editor/settings/SettingsActivity$notificationTappedReceiver$1", "Ljp/brabemex/android/estarap1/ui/editor/settings/SettingsActivity$notificationTappedReceiver$1;", "createSettingsFragment", "Ljp/brabemex/android/estarap1/ui/editor/settings/SettingsFragment;", "workID", "finishActivity", "", "handleCloseOrBack", "onActivityResult", "requestCode", "resultCode", "data", "Landroid/content/Intent;", "onBackPressed", "onCreate", "savedInstanceState", "Landroid/os/Bundle;", "onDestroy", "onSaveInstanceState", "outState", "showDeleteEpisode", "showLicenseList", "showSortEpisodes", "showUnsyncedPages", "Companion", "app_prodRelease"}, k = 1, mv = {1, 6, 0}, xi = 48)
public final class SettingsActivity extends AppCompatActivity implements SettingsFragment.Navigator {
    public static final Companion companion = new Companion(null);
    private LocalBroadcastManager broadcastManager;
    private final String keyIsNovelUpdated;
    private boolean isNovelUpdated;
    // Notifications cannot be opened from the editor, so only a hint is shown
    private final BroadcastReceiver notificationTappedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Snackbar.make((FrameLayout) SettingsActivity.this.findCachedView(ViewIds.rootLayout),
                    R.string.cannot_open_notification_on_editor_view, -1).O();
        }
    };
    private final int requestArrangeNovel;
    private final int requestUnsyncedPage;
    public Map<Integer, View> viewCache = new LinkedHashMap();

    @Metadata(d1 = "\0\u0014\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\b\n\u0002\b\u0002\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002R\u000e\u0010\u0003\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0005\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0\u00a8\u0006\u0006", d2 = {"Ljp/brabemex/android/estarap1/ui/editor/settings/SettingsActivity$Companion;", "", "()V", "RESULT_NOTHING", "", "RESULT_NOVEL_UPDATED", "app_prodRelease"}, k = 1, mv = {1, 6, 0}, xi = 48)
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public SettingsActivity() {
        super();
        this.requestArrangeNovel = 1;
        this.requestUnsyncedPage = 2;
        this.keyIsNovelUpdated = "isNovelUpdated";
    }

    private final SettingsFragment createSettingsFragment(String workID) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Intrinsics.e(transaction, "supportFragmentManager.beginTransaction()");
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("SettingsFragment");
        SettingsFragment settingsFragment = fragment instanceof SettingsFragment ? (SettingsFragment) fragment : null;
        if (settingsFragment != null) {
            transaction.g(settingsFragment);
        }
        if (settingsFragment == null) {
            settingsFragment = SettingsFragment.Companion.newInstance(this, workID);
            transaction.c(R.id.containerLayout, settingsFragment, "SettingsFragment");
        }
        settingsFragment.setNavigator(this);
        transaction.h();
        return settingsFragment;
    }

    // Tells the caller whether the novel was changed, then closes
    private final void finishActivity2() {
        setResult(this.isNovelUpdated ? 1 : 0);
        finish();
    }

    @Override
    public void showLicenseList() {
        startActivity(new Intent(this, OssLicensesMenuActivity.class));
    }

    public View findCachedView(int id) {
        Map<Integer, View> map = this.viewCache;
        View view = map.get(Integer.valueOf(id));
        if (view == null) {
            View findViewById = findViewById(id);
            if (findViewById != null) {
                map.put(Integer.valueOf(id), findViewById);
            }
            view = findViewById;
        }
        return view;
    }

    @Override
    public void finishActivity() {
        finishActivity2();
    }

    @Override
    public void showDeleteEpisode(String workID) {
        Intrinsics.f(workID, "workID");
        startActivityForResult(BackupNovelActivity.intents.createIntent(this, workID), this.requestUnsyncedPage);
    }

    @Override
    public void showUnsyncedPages(String workID) {
        Intrinsics.f(workID, "workID");
        startActivityForResult(ArrangeEpisodesActivity.intentFactory.createIntent(this, workID, DeleteEpisodeMode.INSTANCE), this.requestArrangeNovel);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == this.requestArrangeNovel && resultCode == 1) {
            this.isNovelUpdated = true;
        }
    }

    @Override
    public void onBackPressed() {
        finishActivity2();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView((int) R.layout.activity_settings);
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(getApplicationContext());
        Intrinsics.e(manager, "getInstance(applicationContext)");
        this.broadcastManager = manager;
        String stringExtra = getIntent().getStringExtra("WORK_ID");
        if (stringExtra != null) {
            this.isNovelUpdated = bundle != null ? bundle.getBoolean(this.keyIsNovelUpdated) : false;
            createSettingsFragment(stringExtra);
            LocalBroadcastManager registered = this.broadcastManager;
            if (registered == null) {
                Intrinsics.t("broadcastManager");
                registered = null;
            }
            registered.registerReceiver(this.notificationTappedReceiver, new IntentFilter("Notification Tapped"));
        }
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager manager = this.broadcastManager;
        if (manager == null) {
            Intrinsics.t("broadcastManager");
            manager = null;
        }
        manager.unregisterReceiver(this.notificationTappedReceiver);
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Intrinsics.f(outState, "outState");
        outState.putBoolean(this.keyIsNovelUpdated, this.isNovelUpdated);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void showSortEpisodes(String workID) {
        Intrinsics.f(workID, "workID");
        startActivityForResult(ArrangeEpisodesActivity.intentFactory.createIntent(this, workID, SortEpisodesMode.INSTANCE), this.requestArrangeNovel);
    }
}
