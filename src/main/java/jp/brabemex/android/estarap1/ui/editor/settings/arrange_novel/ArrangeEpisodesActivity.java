/*
 * Hosts the arrange screens in one container. On first creation it adds the episode list built
 * from the launch extras, and showPages replaces that list with one episode's pages on the back
 * stack. The fragments report back through the Navigator methods: novelUpdated sets a flag that is
 * kept across recreation in the saved state, and close either pops back to the episodes or
 * finishes with that flag as the result code.
 */
package jp.brabemex.android.estarap1.ui.editor.settings.arrange_novel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import jp.brabemex.android.estarap1.R;
import jp.brabemex.android.estarap1.data.model.arrange.ArrangeMode;

/**
 * 小説設定 - 話の並び替え・削除画面。A work's episodes, then (tapped) the pages of one episode. The
 * result is 1 when the novel was changed, else 0.
 */
public final class ArrangeEpisodesActivity extends AppCompatActivity implements ArrangeNovelFragment.Navigator {
    public static final IntentFactory intentFactory = new IntentFactory();
    private static final String KEY_IS_NOVEL_UPDATED = "isNovelUpdated";
    private boolean isNovelUpdated;

    public static final class IntentFactory {
        private IntentFactory() {
        }

        public final Intent createIntent(Context context, String workID, ArrangeMode mode) {
            Intent intent = new Intent(context, ArrangeEpisodesActivity.class);
            intent.putExtra(ArrangeNovelFragment.KEY_WORK_ID, workID);
            intent.putExtra(ArrangeNovelFragment.KEY_MODE, mode);
            return intent;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_arrange_novel);
        // On recreation the fragment manager restores the fragments itself, so only the flag is
        // read; adding the list again would stack a second one.
        if (savedInstanceState != null) {
            isNovelUpdated = savedInstanceState.getBoolean(KEY_IS_NOVEL_UPDATED);
        } else {
            // null as the second argument gives the episode list, whereas showPages passes an
            // episode number.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.containerLayout, ArrangeNovelFragment.Companion.newInstance(getIntent().getExtras(), null))
                    .commit();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(KEY_IS_NOVEL_UPDATED, isNovelUpdated);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void showPages(int episodeNo) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.containerLayout, ArrangeNovelFragment.Companion.newInstance(getIntent().getExtras(), episodeNo))
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void novelUpdated() {
        isNovelUpdated = true;
    }

    /** Back from the pages to the episodes, or closes the screen. */
    @Override
    public void close() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            // Returns 1 if novelUpdated was called at any point while this screen lived, else 0;
            // the back key also ends here through onBackPressed.
            setResult(isNovelUpdated ? 1 : 0);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        close();
    }
}
