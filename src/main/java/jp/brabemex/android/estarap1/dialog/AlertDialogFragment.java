/*
 * Shows an alert dialog whose title, message, button labels and optional theme come from an
 * arguments bundle filled by AlertDialogFactory.create. Button clicks and a released back key each
 * post a result Bundle to the parent FragmentManager under the request key, with the result key
 * set to the positive or negative string, and then dismiss the fragment. Callers listen for that
 * request key and compare the value. The same key strings are exposed through FACTORY getters,
 * Companion getters and public static fields. The content travels in the arguments, so a recreated
 * fragment rebuilds the same dialog.
 */
package jp.brabemex.android.estarap1.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class AlertDialogFragment extends DialogFragment {
    /**
     * Built once with a null marker; the static create and Companion.newInstance both go through
     * it.
     */
    public static final AlertDialogFragment.AlertDialogFactory FACTORY = new AlertDialogFragment.AlertDialogFactory(null);
    private static final String ARG_TITLE = "title";
    private static final String ARG_MESSAGE = "message";
    private static final String ARG_POSITIVE = "positive";
    private static final String ARG_NEGATIVE = "negative";
    private static final String ARG_STYLE = "style";
    /**
     * A listener registered for REQUEST_KEY receives a Bundle whose RESULT_KEY entry is
     * RESULT_POSITIVE or RESULT_NEGATIVE.
     */
    private static final String REQUEST_KEY = "AlertDialogRequest";
    private static final String RESULT_KEY = "AlertDialogResult";
    private static final String RESULT_POSITIVE = "positive";
    private static final String RESULT_NEGATIVE = "negative";
    public Map<Integer, View> views = new LinkedHashMap();
    // FACTORY as the Java callers (Companion) and the Kotlin callers (static names) reach it
    public static final AlertDialogFragment.Companion Companion = new AlertDialogFragment.Companion();
    /**
     * Same values as the private constants above, for callers that read static fields.
     */
    public static final String requestKey = REQUEST_KEY;
    public static final String resultKey = RESULT_KEY;
    public static final String resultPositive = RESULT_POSITIVE;
    public static final String RSLT_NEGATIVE = RESULT_NEGATIVE;

    public static AlertDialogFragment create(String title, String message, String positive, String negative) {
        return FACTORY.create(title, message, positive, negative);
    }

    public AlertDialogFragment() {
    }

    /**
     * The result is posted before dismiss, while the fragment is still attached to its parent
     * FragmentManager.
     */
    private static final void onPositiveClick(AlertDialogFragment fragment, DialogInterface dialog, int which) {
        Bundle result = new Bundle();
        result.putString(RESULT_KEY, RESULT_POSITIVE);
        fragment.getParentFragmentManager().setFragmentResult(REQUEST_KEY, result);
        fragment.dismiss();
    }

    private static final void onNegativeClick(AlertDialogFragment fragment, DialogInterface dialog, int which) {
        Bundle result = new Bundle();
        result.putString(RESULT_KEY, RESULT_NEGATIVE);
        fragment.getParentFragmentManager().setFragmentResult(REQUEST_KEY, result);
        fragment.dismiss();
    }

    private static final boolean onKey(AlertDialogFragment fragment, DialogInterface dialog, int keyCode, KeyEvent event) {
        // Releasing the back key reports the negative result
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled()) {
            // Only an uncanceled release matches, so one press posts one result. Returning true
            // consumes the event, while the down half and other keys return false and follow
            // normal handling.
            dialog.cancel();
            Bundle result = new Bundle();
            result.putString(RESULT_KEY, RESULT_NEGATIVE);
            fragment.getParentFragmentManager().setFragmentResult(REQUEST_KEY, result);
            fragment.dismiss();
            return true;
        }
        return false;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        // -1 means no theme. The four-argument create never stores ARG_STYLE, so the default
        // builder is used, and any value of 0 or more is passed as the theme.
        int style = -1;
        if (args != null) {
            style = args.getInt(ARG_STYLE, -1);
        }
        AlertDialog.Builder builder = style >= 0 ? new AlertDialog.Builder(requireContext(), style) : new AlertDialog.Builder(requireContext());
        // Each part is set only when its argument is non-null, so passing null for negative gives
        // a dialog with just a positive button.
        if (args != null) {
            String title = args.getString(ARG_TITLE);
            if (title != null) {
                builder.setTitle(title);
            }
        }
        if (args != null) {
            String message = args.getString(ARG_MESSAGE);
            if (message != null) {
                builder.setMessage(message);
            }
        }
        if (args != null) {
            String positive = args.getString(ARG_POSITIVE);
            if (positive != null) {
                builder.setPositiveButton(positive, (di, which) -> onPositiveClick(this, di, which));
            }
        }
        if (args != null) {
            String negative = args.getString(ARG_NEGATIVE);
            if (negative != null) {
                builder.setNegativeButton(negative, (di, which) -> onNegativeClick(this, di, which));
            }
        }
        // Set on every dialog, so the back key reports a negative result even when there is no
        // negative button.
        builder.setOnKeyListener((di, keyCode, event) -> onKey(this, di, keyCode, event));
        Dialog dialog = builder.create();
        // Outside taps cannot close the dialog, so it closes through a button or the back key, and
        // each of those posts a result.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    public void clearViews() {
        views.clear();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Entries of views are dropped here so they do not outlive the destroyed view.
        clearViews();
    }

    public static final class AlertDialogFactory {
        private AlertDialogFactory() {
        }

        /**
         * Public constructor that ignores its marker argument; FACTORY passes null.
         */
        public AlertDialogFactory(DefaultConstructorMarker marker) {
            this();
        }

        public final String getResultPositive() {
            return AlertDialogFragment.RESULT_POSITIVE;
        }

        public final String getResultNegative() {
            return AlertDialogFragment.RESULT_NEGATIVE;
        }

        public final String getRequestKey() {
            return AlertDialogFragment.REQUEST_KEY;
        }

        public final String getResultKey() {
            return AlertDialogFragment.RESULT_KEY;
        }

        /**
         * Stores no style, so onCreateDialog falls back to the default theme.
         */
        public final AlertDialogFragment create(String title, String message, String positive, String negative) {
            AlertDialogFragment fragment = new AlertDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putString(AlertDialogFragment.ARG_TITLE, title);
            bundle.putString(AlertDialogFragment.ARG_MESSAGE, message);
            bundle.putString(AlertDialogFragment.ARG_POSITIVE, positive);
            bundle.putString(AlertDialogFragment.ARG_NEGATIVE, negative);
            fragment.setArguments(bundle);
            return fragment;
        }

        public final AlertDialogFragment create(String title, String message, String positive, String negative, int style) {
            AlertDialogFragment fragment = new AlertDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putString(AlertDialogFragment.ARG_TITLE, title);
            bundle.putString(AlertDialogFragment.ARG_MESSAGE, message);
            bundle.putString(AlertDialogFragment.ARG_POSITIVE, positive);
            bundle.putString(AlertDialogFragment.ARG_NEGATIVE, negative);
            // Only this overload stores a style; a negative value behaves like no style.
            bundle.putInt(AlertDialogFragment.ARG_STYLE, style);
            fragment.setArguments(bundle);
            return fragment;
        }
    }

    public static final class Companion {
        /**
         * Same as FACTORY's five-argument create, returning a fragment ready to show.
         */
        public final AlertDialogFragment newInstance(String title, String message, String positive, String negative, int style) {
            return FACTORY.create(title, message, positive, negative, style);
        }

        public final String getREQUEST_KEY() {
            return REQUEST_KEY;
        }

        public final String getRSLT_KEY() {
            return RESULT_KEY;
        }

        public final String getRSLT_POSITIVE() {
            return RESULT_POSITIVE;
        }

        public final String getRSLT_NEGATIVE() {
            return RESULT_NEGATIVE;
        }
    }
}
