/*
 * Storage contract for novel backups: check for one by work and user id, and save one.
 */
package jp.brabemex.android.estarap1.dao;

import jp.brabemex.android.estarap1.domain.model.NovelBackup;

public interface NovelBackupDaoInterface {
    boolean exists(String byWorkId, String userId);

    void save(NovelBackup backup);
}
