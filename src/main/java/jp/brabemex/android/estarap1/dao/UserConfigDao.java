package jp.brabemex.android.estarap1.dao;

import android.content.Context;
import android.content.SharedPreferences;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.Locale;

import jp.brabemex.android.estarap1.App;

public final class UserConfigDao implements UserConfigDaoInterface {
    private static final String DATE_OF_LAST_DIALOG_SHOWN = "DATE_OF_LAST_DIALOG_SHOWN";
    public static final Companion Companion = new Companion(null);
    private static final String IS_AUTO_SAVE_ON = "IS_AUTO_SAVE_ON";
    private static final String IS_PUSH_MIGRATION_DONE = "IS_PUSH_MIGRATION_DONE";
    private static final String NAME = "ESTAR_APP";
    private final DateFormat dateFormat;
    private final Context context;
    private final SharedPreferences prefs;

    public UserConfigDao(Context context) {
        this.context = context;
        SharedPreferences sharedPreferences = context.getSharedPreferences(NAME, 0);
        this.prefs = sharedPreferences;
        DateFormat dateTimeInstance = DateFormat.getDateTimeInstance(3, 3, Locale.JAPANESE);
        this.dateFormat = dateTimeInstance;
    }

    /** The application context's settings, as the Kotlin callers make it. */
    public UserConfigDao() {
        this(null, 1, null);
    }

    // Falls back to the application context when bit 0 of the mask is set
    public UserConfigDao(Context context, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? App.Companion.getContext() : context);
    }

    @Override
    public boolean getIsAutoSaveOn() {
        return this.prefs.getBoolean(IS_AUTO_SAVE_ON, false);
    }

    @Override
    public void setIsAutoSaveOn(boolean isOn) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putBoolean(IS_AUTO_SAVE_ON, isOn);
        editor.apply();
    }

    public Date getDateOfLastDialogShown() {
        Date restoredDate = null;
        String dateString = this.prefs.getString(DATE_OF_LAST_DIALOG_SHOWN, null);
        if (dateString != null) {
            try {
                restoredDate = this.dateFormat.parse(dateString);
            } catch (ParseException e) {
                // an unparsable value is treated as absent
            }
        }
        return restoredDate;
    }

    public boolean getIsPushMigrationDone() {
        return this.prefs.getBoolean(IS_PUSH_MIGRATION_DONE, false);
    }

    public void setDateOfLastDialogShown(Date date) {
        String dateString = date != null ? this.dateFormat.format(date) : null;
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putString(DATE_OF_LAST_DIALOG_SHOWN, dateString);
        editor.apply();
    }

    public void setIsPushMigrationDone() {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putBoolean(IS_PUSH_MIGRATION_DONE, true);
        editor.apply();
    }

    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
