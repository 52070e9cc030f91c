/*
 * Wraps a DatePickerDialog in a DialogFragment. The initial date, optional earliest date and
 * button labels come from an arguments bundle, and the selection callback comes from a field that
 * DatePickerFactory.newInstance sets. The positive button reads the picker's current date and
 * passes it to that callback, while the negative button only dismisses. Dismissing, including the
 * automatic dismiss in onPause, clears the callback, so no date is reported once the dialog has
 * closed.
 */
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

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class DatePickerFragment extends DialogFragment {
    public static final DatePickerFragment.DatePickerFactory FACTORY = new DatePickerFragment.DatePickerFactory(null);
    private static final String ARG_YEAR = "year";
    private static final String ARG_MONTH = "month";
    private static final String ARG_MIN_TIME = "minTimeInMillis";
    private static final String ARG_DAY_OF_MONTH = "dayOfMonth";
    private static final String ARG_POSITIVE = "positiveText";
    private static final String ARG_NEGATIVE = "negativeText";
    /**
     * Held only in memory, not in the arguments; set by the factory and cleared in dismiss.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener;
    public Map<Integer, View> views = new LinkedHashMap();

    public DatePickerFragment() {
    }

    private static final void onPositiveButton(DatePickerFragment fragment, DialogInterface dialog, int which) {
        DatePicker datePicker = null;
        // Reads the date shown at click time, with the month zero-based as in Calendar. Nothing
        // happens once the callback has been cleared.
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
        // Expects the bundle set by the factory; only ARG_MIN_TIME may be absent.
        Bundle args = this.getArguments();
        int year = args.getInt(ARG_YEAR);
        int month = args.getInt(ARG_MONTH);
        long minDate = args.getLong(ARG_MIN_TIME, -1L);
        int dayOfMonth = args.getInt(ARG_DAY_OF_MONTH);
        String positiveText = args.getString(ARG_POSITIVE);
        String negativeText = args.getString(ARG_NEGATIVE);
        Context context = this.getContext();
        DatePickerDialog dialog = new DatePickerDialog(context, this.dateSetListener, year, month, dayOfMonth);
        // -1 and -2 are the positive and negative button ids; replacing them routes clicks to the
        // handlers above.
        dialog.setButton(-1, positiveText, (di, which) -> onPositiveButton(this, di, which));
        dialog.setButton(-2, negativeText, (di, which) -> onNegativeButton(this, di, which));
        // A missing min time reads as -1 and is skipped, so only a positive millisecond value
        // limits the picker.
        if (minDate > 0L) {
            dialog.getDatePicker().setMinDate(minDate);
        }

        return dialog;
    }

    public void clearViews() {
        views.clear();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViews();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closing on pause means the in-memory listener is never needed after the fragment
        // resumes.
        this.dismiss();
    }

    @Override
    public void dismiss() {
        // Cleared before the dialog closes, so a later positive click reports nothing.
        this.dateSetListener = null;
        super.dismiss();
    }

    public static final class DatePickerFactory {
        private DatePickerFactory() {
        }

        public DatePickerFactory(DefaultConstructorMarker marker) {
            this();
        }

        public final DatePickerFragment newInstance(Calendar date, Calendar minDate, String positiveText, String negativeText, DatePickerDialog.OnDateSetListener listener) {
            DatePickerFragment fragment = new DatePickerFragment();
            Bundle bundle = new Bundle();
            // Calendar fields 1, 2 and 5 are YEAR, MONTH (zero-based) and DAY_OF_MONTH.
            bundle.putInt(DatePickerFragment.ARG_YEAR, date.get(1));
            bundle.putInt(DatePickerFragment.ARG_MONTH, date.get(2));
            if (minDate != null) {
                bundle.putLong(DatePickerFragment.ARG_MIN_TIME, minDate.getTimeInMillis());
            }

            bundle.putInt(DatePickerFragment.ARG_DAY_OF_MONTH, date.get(5));
            bundle.putString(DatePickerFragment.ARG_POSITIVE, positiveText);
            bundle.putString(DatePickerFragment.ARG_NEGATIVE, negativeText);
            fragment.setArguments(bundle);
            // Set directly on the instance, since the listener is not stored in the arguments
            // bundle.
            fragment.dateSetListener = listener;
            return fragment;
        }
    }
}
