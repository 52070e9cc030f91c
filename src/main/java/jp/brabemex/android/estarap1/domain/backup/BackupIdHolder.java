/*
 * Holds one shared backup id string for the process. InstanceProvider.getInstance creates the
 * holder lazily, using a double-checked lock, and stores it through setInstance.
 */
package jp.brabemex.android.estarap1.domain.backup;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class BackupIdHolder {

    public final static jp.brabemex.android.estarap1.domain.backup.BackupIdHolder.InstanceProvider provider = new jp.brabemex.android.estarap1.domain.backup.BackupIdHolder.InstanceProvider((DefaultConstructorMarker) null);
    /**
     * Stays null until InstanceProvider.getInstance or setInstance assigns it.
     */
    private static BackupIdHolder sInstance;
    private String backupId;

    public static final BackupIdHolder getInstance() {
        // Never creates an instance and can return null; use the provider to get one that is
        // created on demand.
        return BackupIdHolder.sInstance;
    }

    public static final void setInstance(BackupIdHolder instance) {
        BackupIdHolder.sInstance = instance;
    }

    public final String getBackupId() {
        return this.backupId;
    }

    public final void setBackupId(String backupId) {
        this.backupId = backupId;
    }

    public static final class InstanceProvider {

        public final BackupIdHolder getInstance() {
            BackupIdHolder localInstance = BackupIdHolder.getInstance();
            if (localInstance == null) {
                // The lock is the provider object. The second check inside it stops two threads
                // that both saw null from each creating and storing a separate holder.
                synchronized (this) {
                    localInstance = BackupIdHolder.getInstance();
                    if (localInstance == null) {
                        localInstance = new BackupIdHolder();
                        BackupIdHolder.setInstance(localInstance);
                    }

                }
                return localInstance;
            } else {
                return localInstance;
            }
        }

        private InstanceProvider() {
        }

        public InstanceProvider(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
