package jp.brabemex.android.estarap1.dao;

import android.content.Context;
import android.content.SharedPreferences;

import f.j0.d.g_2;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.Locale;

import jp.brabemex.android.estarap1.App;

@f.o(d1 = "\u00004\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0004\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000b\n\u0002\b\u0002\n\u0002\u0010\u0002\n\u0002\b\u0006\u0018\0 \u00162\u00020\u0001:\u0001\u0016B\u000f\u0012\b\b\u0002\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\u0004J\n\u0010\u000b\u001a\u0004\u0018\u00010\fH\u0016J\b\u0010\r\u001a\u00020\u000eH\u0016J\b\u0010\u000f\u001a\u00020\u000eH\u0016J\u0012\u0010\u0010\u001a\u00020\u00112\b\u0010\u0012\u001a\u0004\u0018\u00010\fH\u0016J\u0010\u0010\u0013\u001a\u00020\u00112\u0006\u0010\u0014\u001a\u00020\u000eH\u0016J\b\u0010\u0015\u001a\u00020\u0011H\u0016R\u0011\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\b\n\0\u001a\u0004\b\u0005\u0010\u0006R\u000e\u0010\u0007\u001a\u00020\bX\u0082\u0004\u00a2\u0006\u0002\n\0R\u000e\u0010\t\u001a\u00020\nX\u0082\u0004\u00a2\u0006\u0002\n\0\u00a8\u0006\u0017", d2 = {"Ljp/brabemex/android/estarap1/data/dao/UserConfigDao;", "Ljp/brabemex/android/estarap1/data/dao/UserConfigDaoInterface;", "context", "Landroid/content/Context;", "(Landroid/content/Context;)V", "getContext", "()Landroid/content/Context;", "dateFormat", "Ljava/text/DateFormat;", "prefs", "Landroid/content/SharedPreferences;", "getDateOfLastDialogShown", "Ljava/util/Date;", "getIsAutoSaveOn", "", "getIsPushMigrationDone", "setDateOfLastDialogShown", "", "date", "setIsAutoSaveOn", "isOn", "setIsPushMigrationDone", "Companion", "app_prodRelease"}, k = 1, mv = {1, 6, 0}, xi = 48)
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

    // Falls back to the application context when bit 0 of the mask is set
    public UserConfigDao(Context context, int mask, g_2 marker) {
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

    @f.o(d1 = "\0\u0014\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\u0004\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002R\u000e\u0010\u0003\u001a\u00020\u0004X\u0082T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0005\u001a\u00020\u0004X\u0082T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0006\u001a\u00020\u0004X\u0082T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0007\u001a\u00020\u0004X\u0082T\u00a2\u0006\u0002\n\0\u00a8\u0006\b", d2 = {"Ljp/brabemex/android/estarap1/data/dao/UserConfigDao$Companion;", "", "()V", "DATE_OF_LAST_DIALOG_SHOWN", "", "IS_AUTO_SAVE_ON", "IS_PUSH_MIGRATION_DONE", "NAME", "app_prodRelease"}, k = 1, mv = {1, 6, 0}, xi = 48)
    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(g_2 marker) {
            this();
        }
    }
}
