package jp.brabemex.android.estarap1.dao;

import java.util.List;

import jp.brabemex.android.estarap1.domain.model.PageBackup;

@f.o(d1 = "\0*\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000e\n\0\n\u0002\u0010!\n\u0002\b\u0002\n\u0002\u0010\u0002\n\0\n\u0002\u0010 \n\0\bf\u0018\u00002\u00020\u0001J\u0012\u0010\u0002\u001a\u0004\u0018\u00010\u00032\u0006\u0010\u0004\u001a\u00020\u0005H&J\u0016\u0010\u0006\u001a\b\u0012\u0004\u0012\u00020\u00030\u00072\u0006\u0010\b\u001a\u00020\u0005H&J\u0016\u0010\t\u001a\u00020\n2\f\u0010\u000b\u001a\b\u0012\u0004\u0012\u00020\u00030\fH&\u00a8\u0006\r", d2 = {"Ljp/brabemex/android/estarap1/data/dao/PageBackupDaoInterface;", "", "get", "Ljp/brabemex/android/estarap1/domain/model/PageBackup;", "byLocalId", "", "retrive", "", "byBackupId", "save", "", "pages", "", "app_prodRelease"}, k = 1, mv = {1, 6, 0}, xi = 48)
public interface PageBackupDaoInterface {
    void save(List<PageBackup> pages);
}
