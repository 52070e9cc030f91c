package jp.brabemex.android.estarap1.ui.editor.settings.backup_novel.backup_detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import jp.brabemex.android.estarap1.R;

/**
 * Hosts BackupDetailFragment for one backed-up page (its local id).
 */
public final class BackupDetailActivity extends AppCompatActivity implements BackupDetailFragment.Navigator {
    public static final BackupDetailIntentBuilder intents = new BackupDetailIntentBuilder();
    private final String detailFragmentTag = "BackupDetailFragment";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backup_novel);
        // Reuses the fragment kept over a rotation; the navigator is set on either path.
        Fragment found = getSupportFragmentManager().findFragmentByTag(detailFragmentTag);
        BackupDetailFragment fragment = found instanceof BackupDetailFragment ? (BackupDetailFragment) found : null;
        if (fragment == null) {
            fragment = BackupDetailFragment.companion.newInstance(getIntent().getStringExtra("PAGE_LOCAL_ID"));
            getSupportFragmentManager().beginTransaction().add(R.id.containerLayout, fragment, detailFragmentTag).commit();
        }
        fragment.setNavigator(this);
    }

    @Override
    public void close() {
        finish();
    }

    @Override
    public void onBackPressed() {
        close();
    }

    public static final class BackupDetailIntentBuilder {
        private BackupDetailIntentBuilder() {
        }

        public final Intent createIntent(Context context, String localId) {
            Intent intent = new Intent(context, BackupDetailActivity.class);
            intent.putExtra("PAGE_LOCAL_ID", localId);
            return intent;
        }
    }
}
