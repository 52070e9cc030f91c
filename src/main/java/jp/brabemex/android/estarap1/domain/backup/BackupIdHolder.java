package jp.brabemex.android.estarap1.domain.backup;

import f.j0.d.g_2;
import f.o;

@o(
    d1 = {"\0\u0014\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\u0006\u0018\0 \t2\u00020\u0001:\u0001\tB\u0005\u00a2\u0006\u0002\u0010\u0002R\u001c\u0010\u0003\u001a\u0004\u0018\u00010\u0004X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0005\u0010\u0006\"\u0004\b\u0007\u0010\b\u00a8\u0006\n"},
    d2 = {
        "Ljp/brabemex/android/estarap1/domain/common/BackupNovelEvent;",
        "",
        "()V",
        "backupId",
        "",
        "getBackupId",
        "()Ljava/lang/String;",
        "setBackupId",
        "(Ljava/lang/String;)V",
        "Companion",
        "app_prodRelease"
    }, k = 1, mv = {1, 6, 0}, xi = 48)
public final class BackupIdHolder {

    public final static jp.brabemex.android.estarap1.domain.backup.BackupIdHolder.InstanceProvider provider = new jp.brabemex.android.estarap1.domain.backup.BackupIdHolder.InstanceProvider((g_2) null);
    private static BackupIdHolder sInstance;
    private String backupId;

    public static final BackupIdHolder getInstance() {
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

    @o(
        d1 = {"\0\u0014\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\u0006\u0010\u0005\u001a\u00020\u0004R\u0010\u0010\u0003\u001a\u0004\u0018\u00010\u0004X\u0082\u000e\u00a2\u0006\u0002\n\0\u00a8\u0006\u0006"},
        d2 = {
            "Ljp/brabemex/android/estarap1/domain/common/BackupNovelEvent$Companion;",
            "",
            "()V",
            "sInstance",
            "Ljp/brabemex/android/estarap1/domain/common/BackupNovelEvent;",
            "getInstance",
            "app_prodRelease"
        }, k = 1, mv = {1, 6, 0}, xi = 48)
    public static final class InstanceProvider {

        public final BackupIdHolder getInstance() {
            BackupIdHolder localInstance = BackupIdHolder.getInstance();
            if (localInstance == null) {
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

        public InstanceProvider(g_2 $constructor_marker) {
            this();
        }
    }
}
