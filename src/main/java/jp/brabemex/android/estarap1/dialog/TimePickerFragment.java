/*
 * Builds a dialog around a 24-hour TimePicker preset from hour and minute arguments, and reports
 * the chosen time to a listener when the positive button is pressed. The companion factory writes
 * the hour, minute and button labels into the arguments bundle and puts the listener in a field.
 * onCreateDialog reads them back to build the picker, and onDetach clears the listener so a
 * detached fragment no longer calls it.
 */
package jp.brabemex.android.estarap1.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

import jp.brabemex.android.estarap1.ui.extensions.TimePickerExtKt;

/**
 * Shows a 24-hour time picker. Hour, minute and button labels come only from the arguments that
 * FACTORY.newInstance sets.
 */
public final class TimePickerFragment extends DialogFragment {
    public static final Companion FACTORY = new Companion();
    private static final java.lang.String ARG_HOUR = "hour";
    private static final java.lang.String ARG_MINUTE = "minute";
    private static final java.lang.String ARG_POSITIVE_TEXT = "positiveText";
    private static final java.lang.String ARG_NEGATIVE_TEXT = "negativeText";
    /**
     * Set only by newInstance. It is null after onDetach or when the fragment was created without
     * the factory, and then the positive button reports nothing.
     */
    private android.app.TimePickerDialog.OnTimeSetListener mListener;
    
    public TimePickerFragment() {
        super();
    }
    
    @java.lang.Override()
    public android.app.Dialog onCreateDialog(android.os.Bundle savedInstanceState) {
        // Assumes the arguments were set by newInstance; without them this bundle is null and the
        // reads below cannot run, and a missing int key reads as 0.
        Bundle arguments = getArguments();
        int hour = arguments.getInt(ARG_HOUR);
        int minute = arguments.getInt(ARG_MINUTE);
        String positiveText = arguments.getString(ARG_POSITIVE_TEXT);
        String negativeText = arguments.getString(ARG_NEGATIVE_TEXT);
        TimePicker picker = new TimePicker(requireContext());
        picker.setIs24HourView(Boolean.TRUE);
        TimePickerExtKt.setHours(picker, hour);
        TimePickerExtKt.setMinutes(picker, minute);
        AlertDialog dialog = new AlertDialog.Builder(requireContext())
                .setPositiveButton(positiveText, (dialogInterface, which) -> {
                    // The field is read at click time, so a listener cleared by onDetach is
                    // skipped rather than called.
                    TimePickerDialog.OnTimeSetListener listener = mListener;
                    if (listener != null) {
                        // Passes the picker itself as the view, with its current values; a user
                        // who picks 14:05 yields hour 14 and minute 5.
                        listener.onTimeSet(picker, TimePickerExtKt.getHours(picker),
                                TimePickerExtKt.getMinutes(picker));
                    }
                })
                .setNegativeButton(negativeText, (dialogInterface, which) -> {})
                .setView(picker)
                .create();
        return dialog;
    }
    
    @java.lang.Override()
    public void onDetach() {
        super.onDetach();
        // Drops the reference so that a listener tied to the departing host is neither kept alive
        // nor called.
        mListener = null;
    }
    
    public static final class Companion {
        
        private Companion() {
            super();
        }
        
        public final jp.brabemex.android.estarap1.dialog.TimePickerFragment newInstance(
        java.util.Calendar date,
        java.lang.String positiveText,
        java.lang.String negativeText,
        android.app.TimePickerDialog.OnTimeSetListener listener) {
            TimePickerFragment fragment = new TimePickerFragment();
            Bundle bundle = new Bundle();
            // HOUR_OF_DAY gives 0 to 23, which matches the 24-hour picker; a Calendar at 6:30 PM
            // stores 18 and 30.
            bundle.putInt(ARG_HOUR, date.get(Calendar.HOUR_OF_DAY));
            bundle.putInt(ARG_MINUTE, date.get(Calendar.MINUTE));
            bundle.putString(ARG_POSITIVE_TEXT, positiveText);
            bundle.putString(ARG_NEGATIVE_TEXT, negativeText);
            fragment.setArguments(bundle);
            // The listener is held in memory only; it is not restored after recreation.
            fragment.mListener = listener;
            return fragment;
        }
    }
}
