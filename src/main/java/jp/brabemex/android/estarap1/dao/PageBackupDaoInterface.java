package jp.brabemex.android.estarap1.dao;

import java.util.List;

import jp.brabemex.android.estarap1.domain.model.PageBackup;

public interface PageBackupDaoInterface {
    void save(List<PageBackup> pages);
}
