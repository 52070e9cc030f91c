/*
 * Shows the list of backups for one work. onCreate reads WORK_ID from the launching intent, then
 * attaches or re-shows one tagged BackupNovelFragment in containerLayout and registers itself as
 * that fragment's navigator. When the fragment asks for a backup's pages, the activity starts
 * BackupPagesActivity for a result. A returned result of 1 sets isPagesUpdated and refreshes the
 * fragment, and close later passes that flag back as this activity's own result. A local-broadcast
 * receiver for "Notification Tapped" shows a snackbar while the activity exists; it is registered
 * in onCreate and unregistered in onDestroy through the same broadcastManager.
 */
package jp.brabemex.android.estarap1.ui.editor.settings.backup_novel;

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

import com.google.android.material.snackbar.Snackbar;

import java.util.LinkedHashMap;
import java.util.Map;

import jp.brabemex.android.estarap1.R;
import jp.brabemex.android.estarap1.ViewIds;

import kotlin.NotImplementedError;
import kotlin.jvm.internal.Intrinsics;

public final class BackupNovelActivity extends AppCompatActivity implements BackupNovelFragment.BackupNovelNavigator {
    /**
     * Shared builder that callers use to make the launch intent, so the WORK_ID extra that
     * onCreate requires is always set.
     */
    public static final BackupNovelIntentBuilder intents = new BackupNovelIntentBuilder();
    public String workId;
    /**
     * Request code for BackupPagesActivity; onActivityResult ignores results that carry any other
     * code.
     */
    private final int REQUEST_BACKUP_PAGE = 0;
    /**
     * Becomes true only when a pages screen returns result 1 while the fragment is attached; close
     * turns it into result 1 instead of 0.
     */
    private boolean isPagesUpdated;
    private LocalBroadcastManager broadcastManager;
    /**
     * Keyed by view id and filled lazily by findView.
     */
    public Map<Integer, View> viewCache;
    // The backup screen cannot open a tapped notification, so only a message is shown.
    private final BroadcastReceiver notificationTappedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Duration -1 is Snackbar.LENGTH_SHORT.
            Snackbar.make((FrameLayout) findView(ViewIds.frameLayout), R.string.cannot_open_notification_on_editor_view, -1).show();
        }
    };
    /**
     * createBackupNovelFragment, getBackupNovelFragment and onBackPressed all find the single
     * fragment by this tag, so the three must use the same value.
     */
    private final String backupFragmTag = "BackupNovelFragment";

    public BackupNovelActivity() {
        super();
        this.viewCache = new LinkedHashMap<>();
    }

    /**
     * Reuses a fragment already registered under the tag, for example one the fragment manager
     * restored during super.onCreate, by showing it; otherwise it builds one from WorkArgs and
     * adds it to containerLayout. This keeps a second copy from stacking up after recreation. The
     * navigator is set on both paths, so a reused fragment also calls back into this instance.
     */
    private final BackupNovelFragment createBackupNovelFragment(String workId) {
        BackupNovelFragment backupNovelFragment;
        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        Fragment fragment = this.getSupportFragmentManager().findFragmentByTag(this.backupFragmTag);
        if (fragment instanceof BackupNovelFragment) {
            backupNovelFragment = (BackupNovelFragment) fragment;
        } else {
            backupNovelFragment = null;
        }
        if (backupNovelFragment != null) {
            transaction.show(backupNovelFragment);
        } else {
            BackupNovelFragment.BackupNovelArgs.WorkArgs workArgs = new BackupNovelFragment.BackupNovelArgs.WorkArgs(workId);
            backupNovelFragment = BackupNovelFragment.BackupNovelFragmentFactory.create(this, workArgs);
            transaction.add(R.id.containerLayout, backupNovelFragment, this.backupFragmTag);
        }
        transaction.commit();
        backupNovelFragment.setNavigator(this);
        return backupNovelFragment;
    }

    private final BackupNovelFragment getBackupNovelFragment() {
        Fragment fragment = this.getSupportFragmentManager().findFragmentByTag(this.backupFragmTag);
        if (fragment instanceof BackupNovelFragment) {
            return (BackupNovelFragment) fragment;
        }
        return null;
    }

    // Looks a view up by id once and keeps it in the cache.
    public View findView(int id) {
        Map<Integer, View> map = this.viewCache;
        View view = map.get(id);
        // Misses are not cached, so an id with no view is looked up again on every call.
        if (view == null) {
            view = findViewById(id);
            if (view != null) {
                map.put(id, view);
            } else {
                view = null;
            }
        }
        return view;
    }

    /**
     * Throws UninitializedPropertyAccessException if read before onCreate stores the extra.
     */
    public final String getWorkId() {
        String workId = this.workId;
        if (workId != null) {
            return workId;
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("workId");
            return null;
        }
    }

    public final void setWorkId(String workId) {
        this.workId = workId;
    }

    @Override
    public void close() {
        // Result 1 tells the caller that pages changed during this visit; 0 means nothing changed.
        this.setResult(this.isPagesUpdated ? 1 : 0);
        this.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != this.REQUEST_BACKUP_PAGE) {
            return;
        }

        // Result 0 changes nothing. Result 1 marks an update and refreshes the fragment, but only
        // if the fragment is still found. Any other code throws NotImplementedError.
        switch (resultCode) {
            case 0:
                return;
            case 1:
                BackupNovelFragment backupNovelFragment = this.getBackupNovelFragment();
                if (backupNovelFragment != null) {
                    this.isPagesUpdated = true;
                    backupNovelFragment.onNovelUpdated();
                }
                return;
            default:
                throw new NotImplementedError();
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called here, so the default finish does not happen on this
        // path; the fragment decides what back does.
        Fragment found = this.getSupportFragmentManager().findFragmentByTag(this.backupFragmTag);
        BackupNovelFragment fragment = found instanceof BackupNovelFragment ? (BackupNovelFragment) found : null;
        if (fragment != null) {
            fragment.handleBackPress();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_backup_novel);
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this.getApplicationContext());
        this.broadcastManager = localBroadcastManager;
        String workId = this.getIntent().getStringExtra("WORK_ID");
        // A missing WORK_ID extra throws here, whereas BackupPagesActivity just finishes when its
        // extra is missing.
        Intrinsics.checkNotNull(workId);
        this.setWorkId(workId);
        this.createBackupNovelFragment(this.getWorkId());
        LocalBroadcastManager manager = this.broadcastManager;
        if (manager == null) {
            Intrinsics.throwUninitializedPropertyAccessException("broadcastManager");
            manager = null;
        }

        // Paired with unregisterReceiver in onDestroy, so the registration lasts exactly as long
        // as the activity.
        manager.registerReceiver(this.notificationTappedReceiver, new IntentFilter("Notification Tapped"));
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager manager = this.broadcastManager;
        if (manager == null) {
            Intrinsics.throwUninitializedPropertyAccessException("broadcastManager");
            manager = null;
        }

        // The receiver is unregistered before super.onDestroy, while the manager reference is
        // still set.
        manager.unregisterReceiver(this.notificationTappedReceiver);
        super.onDestroy();
    }

    @Override
    public void showBackupDetail(String localId) {
    }

    @Override
    public void showBackupPages(String backupId) {
        // The pages screen's result comes back to onActivityResult under REQUEST_BACKUP_PAGE.
        Intent intent = BackupPagesActivity.intents.createIntent(this, backupId);
        this.startActivityForResult(intent, this.REQUEST_BACKUP_PAGE);
    }

    public static final class BackupNovelIntentBuilder {
        /**
         * The private constructor leaves the static intents field as the only instance.
         */
        private BackupNovelIntentBuilder() {
        }

        public final Intent createIntent(Context context, String workID) {
            Intent intent = new Intent(context, BackupNovelActivity.class);
            intent.putExtra("WORK_ID", workID);
            return intent;
        }
    }
}
