/*
 * Shows the pages of one backup. onCreate reads BACKUP_ID from the intent and finishes at once if
 * it is absent. Otherwise it attaches or re-shows the tagged BackupNovelFragment, built from
 * BackupArgs, in containerLayout and acts as its navigator. When a page is chosen, it starts
 * BackupDetailActivity for a result with that page's local id. Closing always returns result 0,
 * and back presses are handed to the fragment.
 */
package jp.brabemex.android.estarap1.ui.editor.settings.backup_novel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import java.util.LinkedHashMap;
import java.util.Map;

import jp.brabemex.android.estarap1.R;
import jp.brabemex.android.estarap1.ui.editor.settings.backup_novel.backup_detail.BackupDetailActivity;

public final class BackupPagesActivity extends AppCompatActivity implements BackupNovelFragment.BackupNovelNavigator {
    /**
     * Callers build the launch intent through this builder so that BACKUP_ID is set.
     */
    public static final BackupPagesActivity.BackupPagesIntentBuilder intents = new BackupPagesActivity.BackupPagesIntentBuilder();
    /**
     * Request code for the BackupDetailActivity launch in showBackupDetail.
     */
    private final int REQUEST_BACKUP_DETAIL = 0;
    /**
     * Same tag string as BackupNovelActivity. Each activity has its own fragment manager, so the
     * two tags do not clash.
     */
    private final String backupFragmTag = "BackupNovelFragment";
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    /**
     * Same reuse-or-create logic as BackupNovelActivity, but with BackupArgs, so the fragment
     * shows the pages of backupId instead of a work's backups. The navigator is set after commit
     * on both paths.
     */
    private final BackupNovelFragment createBackupNovelFragment(String backupId) {
        BackupNovelFragment novelBackupFragment;
        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        Fragment fragment = this.getSupportFragmentManager().findFragmentByTag(this.backupFragmTag);
        if (fragment instanceof BackupNovelFragment) {
            novelBackupFragment = (BackupNovelFragment)fragment;
        } else {
            novelBackupFragment = null;
        }

        if (novelBackupFragment != null) {
            transaction.show(novelBackupFragment);
        } else {
            BackupNovelFragment.BackupNovelArgs.BackupArgs backupArgs = new BackupNovelFragment.BackupNovelArgs.BackupArgs(backupId);
            novelBackupFragment = BackupNovelFragment.BackupNovelFragmentFactory.create(this, backupArgs);
            transaction.add(R.id.containerLayout, novelBackupFragment, this.backupFragmTag);
        }

        transaction.commit();
        novelBackupFragment.setNavigator(this);
        return novelBackupFragment;
    }

    @Override
    public void close() {
        // Always 0, so BackupNovelActivity's onActivityResult takes its no-change branch for this
        // screen.
        this.setResult(0);
        this.finish();
    }

    @Override
    public void onBackPressed() {
        // Back is delegated to the fragment, and super.onBackPressed is never called.
        Fragment fragment = this.getSupportFragmentManager().findFragmentByTag(this.backupFragmTag);
        BackupNovelFragment backupNovelFragment;
        if (fragment instanceof BackupNovelFragment) {
            backupNovelFragment = (BackupNovelFragment)fragment;
        } else {
            backupNovelFragment = null;
        }

        if (backupNovelFragment != null) {
            backupNovelFragment.handleBackPress();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_backup_novel);
        String backupId = this.getIntent().getStringExtra("BACKUP_ID");
        // Without the extra, the screen ends with no fragment attached; the layout was already
        // inflated above.
        if (backupId == null) {
            this.finish();
        } else {
            this.createBackupNovelFragment(backupId);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void showBackupDetail(String localId) {
        // Passes the page's local id to the detail screen's intent builder.
        Intent intent = BackupDetailActivity.intents.createIntent(this, localId);
        this.startActivityForResult(intent, this.REQUEST_BACKUP_DETAIL);
    }

    @Override
    public void showBackupPages(String backupId) {
    }

    public static final class BackupPagesIntentBuilder {
        private BackupPagesIntentBuilder() {
        }

        public final Intent createIntent(Context context, String backupId) {
            Intent intent = new Intent(context, BackupPagesActivity.class);
            intent.putExtra("BACKUP_ID", backupId);
            return intent;
        }
    }
}
