package jp.brabemex.android.estarap1.dialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Metadata;
import kotlin.jvm.internal.DefaultConstructorMarker;

@Metadata(d1 = "\0&\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0003\u0018\0 \f2\u00020\u0001:\u0001\fB\u0005\u00a2\u0006\u0002\u0010\u0002J\b\u0010\u0005\u001a\u00020\u0006H\u0016J\u0012\u0010\u0007\u001a\u00020\b2\b\u0010\t\u001a\u0004\u0018\u00010\nH\u0016J\b\u0010\u000b\u001a\u00020\u0006H\u0016R\u0010\u0010\u0003\u001a\u0004\u0018\u00010\u0004X\u0082\u000e\u00a2\u0006\u0002\n\0\u00a8\u0006\r",
    d2 = {"Ljp/brabemex/android/estarap1/ui/component/dialog/DatePickerFragment;", "Landroidx/fragment/app/DialogFragment;", "()V", "mListener", "Landroid/app/DatePickerDialog$OnDateSetListener;", "dismiss", "", "onCreateDialog", "Landroid/app/Dialog;", "savedInstanceState", "Landroid/os/Bundle;", "onPause", "Companion", "app_prodRelease"},
    k = 1,
    mv = {1, 6, 0},
    xi = 48
)
public final class DatePickerFragment extends DialogFragment {
    public static final DatePickerFragment.DatePickerFactory FACTORY = new DatePickerFragment.DatePickerFactory(null);
    private static final String ARG_YEAR = "year";
    private static final String ARG_MONTH = "month";
    private static final String ARG_MIN_TIME = "minTimeInMillis";
    private static final String ARG_DAY_OF_MONTH = "dayOfMonth";
    private static final String ARG_POSITIVE = "positiveText";
    private static final String ARG_NEGATIVE = "negativeText";
    private DatePickerDialog.OnDateSetListener dateSetListener;
    public Map<Integer, View> views = new LinkedHashMap();

    public DatePickerFragment() {
    }

    private static final void onPositiveButton(DatePickerFragment fragment, DialogInterface dialog, int which) {
        DatePicker datePicker = null;
        if (dialog instanceof DatePickerDialog) {
            datePicker = ((DatePickerDialog)dialog).getDatePicker();
        }

        if (datePicker != null) {
            DatePickerDialog.OnDateSetListener listener = fragment.dateSetListener;
            if (listener != null) {
                listener.onDateSet(datePicker, datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
            }
        }

    }

    private static final void onNegativeButton(DatePickerFragment fragment, DialogInterface dialog, int which) {
        fragment.dismiss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = this.S();
        int year = args.getInt(ARG_YEAR);
        int month = args.getInt(ARG_MONTH);
        long minDate = args.getLong(ARG_MIN_TIME, -1L);
        int dayOfMonth = args.getInt(ARG_DAY_OF_MONTH);
        String positiveText = args.getString(ARG_POSITIVE);
        String negativeText = args.getString(ARG_NEGATIVE);
        Context context = this.Y();
        DatePickerDialog dialog = new DatePickerDialog(context, this.dateSetListener, year, month, dayOfMonth);
        dialog.setButton(-1, positiveText, (di, which) -> onPositiveButton(this, di, which));
        dialog.setButton(-2, negativeText, (di, which) -> onNegativeButton(this, di, which));
        if (minDate > 0L) {
            dialog.getDatePicker().setMinDate(minDate);
        }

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

    @Override
    public void onPause() {
        super.onPause();
        this.dismiss();
    }

    @Override
    public void dismiss() {
        this.dateSetListener = null;
        super.dismiss();
    }

    @Metadata(
        d1 = {"\0(\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\u0006\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0004\n\u0002\u0018\u0002\n\0\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J0\u0010\n\u001a\u00020\u000b2\u0006\u0010\f\u001a\u00020\r2\b\u0010\u000e\u001a\u0004\u0018\u00010\r2\u0006\u0010\u000f\u001a\u00020\u00042\u0006\u0010\u0010\u001a\u00020\u00042\u0006\u0010\u0011\u001a\u00020\u0012R\u000e\u0010\u0003\u001a\u00020\u0004X\u0082D\u00a2\u0006\u0002\n\0R\u000e\u0010\u0005\u001a\u00020\u0004X\u0082D\u00a2\u0006\u0002\n\0R\u000e\u0010\u0006\u001a\u00020\u0004X\u0082D\u00a2\u0006\u0002\n\0R\u000e\u0010\u0007\u001a\u00020\u0004X\u0082D\u00a2\u0006\u0002\n\0R\u000e\u0010\b\u001a\u00020\u0004X\u0082D\u00a2\u0006\u0002\n\0R\u000e\u0010\t\u001a\u00020\u0004X\u0082D\u00a2\u0006\u0002\n\0\u00a8\u0006\u0013"},
        d2 = {"Ljp/brabemex/android/estarap1/ui/component/dialog/DatePickerFragment$Companion;", "", "()V", "ARG_DAY_OF_MONTH", "", "ARG_MIN_TIME_IN_MILLIS", "ARG_MONTH", "ARG_NEGATIVE_TEXT", "ARG_POSITIVE_TEXT", "ARG_YEAR", "newInstance", "Ljp/brabemex/android/estarap1/ui/component/dialog/DatePickerFragment;", "date", "Ljava/util/Calendar;", "minDate", "positiveText", "negativeText", "listener", "Landroid/app/DatePickerDialog$OnDateSetListener;", "app_prodRelease"},
        k = 1,
        mv = {1, 6, 0},
        xi = 48
    )
    public static final class DatePickerFactory {
        private DatePickerFactory() {
        }

        public DatePickerFactory(DefaultConstructorMarker marker) {
            this();
        }

        public final DatePickerFragment newInstance(Calendar date, Calendar minDate, String positiveText, String negativeText, DatePickerDialog.OnDateSetListener listener) {
            DatePickerFragment fragment = new DatePickerFragment();
            Bundle bundle = new Bundle();
            bundle.putInt(DatePickerFragment.ARG_YEAR, date.get(1));
            bundle.putInt(DatePickerFragment.ARG_MONTH, date.get(2));
            if (minDate != null) {
                bundle.putLong(DatePickerFragment.ARG_MIN_TIME, minDate.getTimeInMillis());
            }

            bundle.putInt(DatePickerFragment.ARG_DAY_OF_MONTH, date.get(5));
            bundle.putString(DatePickerFragment.ARG_POSITIVE, positiveText);
            bundle.putString(DatePickerFragment.ARG_NEGATIVE, negativeText);
            fragment.g2(bundle);
            fragment.dateSetListener = listener;
            return fragment;
        }
    }
}
