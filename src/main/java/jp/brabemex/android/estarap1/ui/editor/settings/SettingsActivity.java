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

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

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
                    R.string.cannot_open_notification_on_editor_view, -1).show();
        }
    };
    private final int requestArrangeNovel;
    private final int requestUnsyncedPage;
    public Map<Integer, View> viewCache = new LinkedHashMap();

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
        Intrinsics.checkNotNullExpressionValue(transaction, "supportFragmentManager.beginTransaction()");
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("SettingsFragment");
        SettingsFragment settingsFragment = fragment instanceof SettingsFragment ? (SettingsFragment) fragment : null;
        if (settingsFragment != null) {
            transaction.show(settingsFragment);
        }
        if (settingsFragment == null) {
            settingsFragment = SettingsFragment.Companion.newInstance(this, workID);
            transaction.add(R.id.containerLayout, settingsFragment, "SettingsFragment");
        }
        settingsFragment.setNavigator(this);
        transaction.commit();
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
    public void showUnsyncedPages(String workID) {
        Intrinsics.checkNotNullParameter(workID, "workID");
        startActivityForResult(BackupNovelActivity.intents.createIntent(this, workID), this.requestUnsyncedPage);
    }

    @Override
    public void showDeleteEpisode(String workID) {
        Intrinsics.checkNotNullParameter(workID, "workID");
        startActivityForResult(ArrangeEpisodesActivity.intentFactory.createIntent(this, workID, DeleteEpisodeMode.INSTANCE), this.requestArrangeNovel);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // the backup screens may have restored pages into the store, whatever their result
        if ((requestCode == this.requestArrangeNovel && resultCode == 1) || requestCode == this.requestUnsyncedPage) {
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
        Intrinsics.checkNotNullExpressionValue(manager, "getInstance(applicationContext)");
        this.broadcastManager = manager;
        String stringExtra = getIntent().getStringExtra("WORK_ID");
        if (stringExtra != null) {
            this.isNovelUpdated = bundle != null ? bundle.getBoolean(this.keyIsNovelUpdated) : false;
            createSettingsFragment(stringExtra);
            LocalBroadcastManager registered = this.broadcastManager;
            if (registered == null) {
                Intrinsics.throwUninitializedPropertyAccessException("broadcastManager");
                registered = null;
            }
            registered.registerReceiver(this.notificationTappedReceiver, new IntentFilter("Notification Tapped"));
        }
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager manager = this.broadcastManager;
        if (manager == null) {
            Intrinsics.throwUninitializedPropertyAccessException("broadcastManager");
            manager = null;
        }
        manager.unregisterReceiver(this.notificationTappedReceiver);
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Intrinsics.checkNotNullParameter(outState, "outState");
        outState.putBoolean(this.keyIsNovelUpdated, this.isNovelUpdated);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void showSortEpisodes(String workID) {
        Intrinsics.checkNotNullParameter(workID, "workID");
        startActivityForResult(ArrangeEpisodesActivity.intentFactory.createIntent(this, workID, SortEpisodesMode.INSTANCE), this.requestArrangeNovel);
    }
}
