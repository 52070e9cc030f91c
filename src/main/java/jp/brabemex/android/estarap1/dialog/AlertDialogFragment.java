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

import kotlin.Metadata;
import kotlin.jvm.internal.DefaultConstructorMarker;

@Metadata(d1 = "\0\u001a\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\u0018\0 \u00072\u00020\u0001:\u0001\u0007B\u0005\u00a2\u0006\u0002\u0010\u0002J\u0012\u0010\u0003\u001a\u00020\u00042\b\u0010\u0005\u001a\u0004\u0018\u00010\u0006H\u0016\u00a8\u0006\b", d2 = {"Ljp/brabemex/android/estarap1/ui/component/dialog/AlertDialogFragment;", "Landroidx/fragment/app/DialogFragment;", "()V", "onCreateDialog", "Landroid/app/Dialog;", "savedInstanceState", "Landroid/os/Bundle;", "Companion", "app_prodRelease"}, k = 1, mv = {1, 6, 0}, xi = 48)
public final class AlertDialogFragment extends DialogFragment {
    public static final AlertDialogFragment.AlertDialogFactory FACTORY = new AlertDialogFragment.AlertDialogFactory(null);
    private static final String ARG_TITLE = "title";
    private static final String ARG_MESSAGE = "message";
    private static final String ARG_POSITIVE = "positive";
    private static final String ARG_NEGATIVE = "negative";
    private static final String ARG_STYLE = "style";
    private static final String REQUEST_KEY = "AlertDialogRequest";
    private static final String RESULT_KEY = "AlertDialogResult";
    private static final String RESULT_POSITIVE = "positive";
    private static final String RESULT_NEGATIVE = "negative";
    public Map<Integer, View> views = new LinkedHashMap();

    public AlertDialogFragment() {
    }

    private static final void onPositiveClick(AlertDialogFragment fragment, DialogInterface dialog, int which) {
        Bundle result = new Bundle();
        result.putString(RESULT_KEY, RESULT_POSITIVE);
        fragment.o0().q1(REQUEST_KEY, result);
        fragment.dismiss();
    }

    private static final void onNegativeClick(AlertDialogFragment fragment, DialogInterface dialog, int which) {
        Bundle result = new Bundle();
        result.putString(RESULT_KEY, RESULT_NEGATIVE);
        fragment.o0().q1(REQUEST_KEY, result);
        fragment.dismiss();
    }

    private static final boolean onKey(AlertDialogFragment fragment, DialogInterface dialog, int keyCode, KeyEvent event) {
        // Releasing the back key reports the negative result
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled()) {
            dialog.cancel();
            Bundle result = new Bundle();
            result.putString(RESULT_KEY, RESULT_NEGATIVE);
            fragment.o0().q1(REQUEST_KEY, result);
            fragment.dismiss();
            return true;
        }
        return false;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = S();
        int style = -1;
        if (args != null) {
            style = args.getInt(ARG_STYLE, -1);
        }
        AlertDialog.Builder builder = style >= 0 ? new AlertDialog.Builder(a2(), style) : new AlertDialog.Builder(a2());
        if (args != null) {
            String title = args.getString(ARG_TITLE);
            if (title != null) {
                builder.r(title);
            }
        }
        if (args != null) {
            String message = args.getString(ARG_MESSAGE);
            if (message != null) {
                builder.i(message);
            }
        }
        if (args != null) {
            String positive = args.getString(ARG_POSITIVE);
            if (positive != null) {
                builder.o(positive, (di, which) -> onPositiveClick(this, di, which));
            }
        }
        if (args != null) {
            String negative = args.getString(ARG_NEGATIVE);
            if (negative != null) {
                builder.k(negative, (di, which) -> onNegativeClick(this, di, which));
            }
        }
        builder.setOnKeyListener((di, keyCode, event) -> onKey(this, di, keyCode, event));
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    public void clearViews() {
        views.clear();
    }

    @Override
    public void f1() {
        super.f1();
        clearViews();
    }

    @Metadata(
        d1 = {"\0\"\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\u000e\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0010\b\n\0\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J.\u0010\u0012\u001a\u00020\u00132\b\u0010\u0014\u001a\u0004\u0018\u00010\u00042\b\u0010\u0015\u001a\u0004\u0018\u00010\u00042\b\u0010\u0016\u001a\u0004\u0018\u00010\u00042\b\u0010\u0017\u001a\u0004\u0018\u00010\u0004J6\u0010\u0012\u001a\u00020\u00132\b\u0010\u0014\u001a\u0004\u0018\u00010\u00042\b\u0010\u0015\u001a\u0004\u0018\u00010\u00042\b\u0010\u0016\u001a\u0004\u0018\u00010\u00042\b\u0010\u0017\u001a\u0004\u0018\u00010\u00042\u0006\u0010\u0018\u001a\u00020\u0019R\u000e\u0010\u0003\u001a\u00020\u0004X\u0082D\u00a2\u0006\u0002\n\0R\u000e\u0010\u0005\u001a\u00020\u0004X\u0082D\u00a2\u0006\u0002\n\0R\u000e\u0010\u0006\u001a\u00020\u0004X\u0082D\u00a2\u0006\u0002\n\0R\u000e\u0010\u0007\u001a\u00020\u0004X\u0082D\u00a2\u0006\u0002\n\0R\u000e\u0010\b\u001a\u00020\u0004X\u0082D\u00a2\u0006\u0002\n\0R\u0014\u0010\t\u001a\u00020\u0004X\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b\n\u0010\u000bR\u0014\u0010\f\u001a\u00020\u0004X\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b\r\u0010\u000bR\u0014\u0010\u000e\u001a\u00020\u0004X\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b\u000f\u0010\u000bR\u0014\u0010\u0010\u001a\u00020\u0004X\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b\u0011\u0010\u000b\u00a8\u0006\u001a"},
        d2 = {"Ljp/brabemex/android/estarap1/ui/component/dialog/AlertDialogFragment$Companion;", "", "()V", "ARG_MESSAGE", "", "ARG_NEGATIVE", "ARG_POSITIVE", "ARG_STYLE", "ARG_TITLE", "RSLT_NEGATIVE", "getRSLT_NEGATIVE", "()Ljava/lang/String;", "RSLT_POSITIVE", "getRSLT_POSITIVE", "request", "getRequest", "result", "getResult", "create", "Ljp/brabemex/android/estarap1/ui/component/dialog/AlertDialogFragment;", "title", "message", "positive", "negative", "style", "", "app_prodRelease"},
        k = 1,
        mv = {1, 6, 0},
        xi = 48
    )
    public static final class AlertDialogFactory {
        private AlertDialogFactory() {
        }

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

        public final AlertDialogFragment create(String title, String message, String positive, String negative) {
            AlertDialogFragment fragment = new AlertDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putString(AlertDialogFragment.ARG_TITLE, title);
            bundle.putString(AlertDialogFragment.ARG_MESSAGE, message);
            bundle.putString(AlertDialogFragment.ARG_POSITIVE, positive);
            bundle.putString(AlertDialogFragment.ARG_NEGATIVE, negative);
            fragment.g2(bundle);
            return fragment;
        }

        public final AlertDialogFragment create(String title, String message, String positive, String negative, int style) {
            AlertDialogFragment fragment = new AlertDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putString(AlertDialogFragment.ARG_TITLE, title);
            bundle.putString(AlertDialogFragment.ARG_MESSAGE, message);
            bundle.putString(AlertDialogFragment.ARG_POSITIVE, positive);
            bundle.putString(AlertDialogFragment.ARG_NEGATIVE, negative);
            bundle.putInt(AlertDialogFragment.ARG_STYLE, style);
            fragment.g2(bundle);
            return fragment;
        }
    }
}
