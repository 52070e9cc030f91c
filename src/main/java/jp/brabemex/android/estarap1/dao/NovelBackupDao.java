package jp.brabemex.android.estarap1.dao;

import io.realm.Realm;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Collection;

import kotlin.collections.CollectionsKt;

import jp.brabemex.android.estarap1.data.entity.NovelBackupEntity;
import jp.brabemex.android.estarap1.domain.model.NovelBackup;

/**
 * 小説バックアップDao
 */
public final class NovelBackupDao implements jp.brabemex.android.estarap1.dao.NovelBackupDaoInterface {
    private final jp.brabemex.android.estarap1.dao.PageBackupDaoInterface pageBackupDao = new PageBackupDao();
    public static final jp.brabemex.android.estarap1.dao.NovelBackupDao.Companion Companion = new Companion();
    
    public NovelBackupDao() {
        super();
    }
    
    @java.lang.Override()
    public boolean exists(java.lang.String byWorkId, java.lang.String userId) {
        return !Realm.getDefaultInstance().where(NovelBackupEntity.class).equalTo("workId", byWorkId).equalTo("userId", userId).findAll().isEmpty();
    }
    
    @java.lang.Override()
    public void save(jp.brabemex.android.estarap1.domain.model.NovelBackup backup) {
        Realm realm = Realm.getDefaultInstance();
        NovelBackupEntity entity = Companion.convert(backup);
        realm.executeTransaction((r) -> r.insertOrUpdate(entity));
        realm.close();
    }
    
    public java.util.List<jp.brabemex.android.estarap1.domain.model.NovelBackup> retrieve(java.lang.String byWorkId) {
        Iterable<NovelBackupEntity> entities = Realm.getDefaultInstance().where(NovelBackupEntity.class).equalTo("workId", byWorkId).sort("createdAt", Sort.DESCENDING).findAll();
        Collection<NovelBackup> backups = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(entities, 10));
        for (NovelBackupEntity entity : entities) {
            backups.add(Companion.convert(entity));
        }
        return CollectionsKt.toMutableList(backups);
    }
    
    public static final class Companion {
        
        private Companion() {
            super();
        }
        
        public final jp.brabemex.android.estarap1.data.entity.NovelBackupEntity convert(jp.brabemex.android.estarap1.domain.model.NovelBackup novelBackup) {
            return new NovelBackupEntity(novelBackup.getId(), novelBackup.getWorkId(), novelBackup.getUserId(), novelBackup.getCreatedAt(),
                    novelBackup.getTitle());
        }
        
        public final jp.brabemex.android.estarap1.domain.model.NovelBackup convert(jp.brabemex.android.estarap1.data.entity.NovelBackupEntity novelBackupEntity) {
            return new NovelBackup(novelBackupEntity.getWorkId(), novelBackupEntity.getUserId(), novelBackupEntity.getId(), novelBackupEntity.getCreatedAt(),
                    novelBackupEntity.getTitle());
        }
    }
}
