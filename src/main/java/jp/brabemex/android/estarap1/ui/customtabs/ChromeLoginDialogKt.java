/*
 * Asks the user through an AlertDialogFragment and, on a positive answer, sends them to the Chrome
 * listing in the Play Store. showChromeRequiredDialog shows the dialog in the parent fragment
 * manager and registers a result listener under the dialog's request key. That listener is scoped
 * to the fragment's view lifecycle. openChromeInPlayStore tries the market scheme first and falls
 * back to the web store page.
 */
package jp.brabemex.android.estarap1.ui.customtabs;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import jp.brabemex.android.estarap1.R;
import jp.brabemex.android.estarap1.dialog.AlertDialogFragment;

public final class ChromeLoginDialogKt {
    
    /**
     * Shows a dialog asking the user to install Chrome for SNS login and
     * opens the Play Store page when the positive button is chosen.
     */
    public static final boolean showChromeRequiredDialog(androidx.fragment.app.Fragment fragment) {
        AlertDialogFragment.Companion companion = AlertDialogFragment.Companion;
        companion.newInstance("SNS\u30ed\u30b0\u30a4\u30f3",
                "SNS\u30a2\u30ab\u30a6\u30f3\u30c8\u3067\u30ed\u30b0\u30a4\u30f3\u3092\u884c\u3046\u306b\u306f\n\u6700\u65b0\u306e Google Chrome \u30a2\u30d7\u30ea\u3092\u30a4\u30f3\u30b9\u30c8\u30fc\u30eb\u3057\u3066\u6709\u52b9\u306b\u3059\u308b\u5fc5\u8981\u304c\u3042\u308a\u307e\u3059\u3002",
                "Play\u30b9\u30c8\u30a2\u3078", "\u3042\u3068\u3067", R.style.NonCapsAlertDialogStyle)
                .show(fragment.getParentFragmentManager(), "confirmDialog");
        // getViewLifecycleOwner requires the fragment's view to exist, so call this only while the
        // view is alive; the listener is then removed when that view is destroyed.
        fragment.getParentFragmentManager().setFragmentResultListener(companion.getREQUEST_KEY(),
                fragment.getViewLifecycleOwner(), (requestKey, bundle) -> {
                    AlertDialogFragment.Companion resultCompanion = AlertDialogFragment.Companion;
                    String result = bundle.getString(resultCompanion.getRSLT_KEY());
                    // A result with no value counts as negative, so only an explicit positive
                    // value opens the store.
                    if (result == null) {
                        result = resultCompanion.getRSLT_NEGATIVE();
                    }
                    if (result.equals(resultCompanion.getRSLT_POSITIVE())) {
                        openChromeInPlayStore(fragment);
                    } else if (result.equals(resultCompanion.getRSLT_NEGATIVE())) {
                        // Negative: nothing to do.
                    }
                });
        // Always returns false; the user's choice arrives later through the result listener, not
        // as this return value.
        return false;
    }
    
    // Opens the Chrome page in the Play Store app, falling back to the web store.
    private static final void openChromeInPlayStore(Fragment fragment) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + "com.android.chrome"));
        // NEW_TASK starts the store in its own task instead of on top of the caller's back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            fragment.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            fragment.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + "com.android.chrome")));
        }
    }
}
