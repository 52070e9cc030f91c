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
@kotlin.Metadata(d1 = "\u00004\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0010\u000b\n\0\n\u0002\u0010\u000e\n\u0002\b\u0002\n\u0002\u0010!\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u0002\n\u0002\b\u0003\u0018\0 \u00122\u00020\u0001:\u0001\u0012B\u0005\u00a2\u0006\u0002\u0010\u0002J\u0018\u0010\u0007\u001a\u00020\b2\u0006\u0010\t\u001a\u00020\n2\u0006\u0010\u000b\u001a\u00020\nH\u0016J\u0016\u0010\f\u001a\b\u0012\u0004\u0012\u00020\u000e0\r2\u0006\u0010\t\u001a\u00020\nH\u0016J\u0010\u0010\u000f\u001a\u00020\u00102\u0006\u0010\u0011\u001a\u00020\u000eH\u0016R\u0011\u0010\u0003\u001a\u00020\u0004\u00a2\u0006\b\n\0\u001a\u0004\b\u0005\u0010\u0006\u00a8\u0006\u0013", d2 = {"Ljp/brabemex/android/estarap1/data/dao/NovelBackupDao;", "Ljp/brabemex/android/estarap1/data/dao/NovelBackupDaoInterface;", "()V", "pageBackupDao", "Ljp/brabemex/android/estarap1/data/dao/PageBackupDaoInterface;", "getPageBackupDao", "()Ljp/brabemex/android/estarap1/data/dao/PageBackupDaoInterface;", "exists", "", "byWorkId", "", "userId", "retrieve", "", "Ljp/brabemex/android/estarap1/domain/model/NovelBackup;", "save", "", "backup", "Companion", "app_prodRelease"}, k = 1, mv = {1, 6, 0}, xi = 48)
public final class NovelBackupDao implements jp.brabemex.android.estarap1.dao.NovelBackupDaoInterface {
    private final jp.brabemex.android.estarap1.data.dao.PageBackupDaoInterface pageBackupDao = new PageBackupDao();
    public static final jp.brabemex.android.estarap1.dao.NovelBackupDao.Companion Companion = new Companion();
    
    public NovelBackupDao() {
        super();
    }
    
    @java.lang.Override()
    public boolean exists(java.lang.String byWorkId, java.lang.String userId) {
        return !Realm.getDefaultInstance().where(NovelBackupEntity.class).c("workId", byWorkId).c("userId", userId).f().isEmpty();
    }
    
    @java.lang.Override()
    public void save(jp.brabemex.android.estarap1.domain.model.NovelBackup backup) {
        Realm realm = Realm.getDefaultInstance();
        NovelBackupEntity entity = Companion.convert(backup);
        realm.w0((r) -> r.q0(entity));
        realm.close();
    }
    
    public java.util.List<jp.brabemex.android.estarap1.domain.model.NovelBackup> retrieve(java.lang.String byWorkId) {
        Iterable<NovelBackupEntity> entities = Realm.getDefaultInstance().where(NovelBackupEntity.class).c("workId", byWorkId).sort("createdAt", Sort.DESCENDING).f();
        Collection<NovelBackup> backups = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(entities, 10));
        for (NovelBackupEntity entity : entities) {
            backups.add(Companion.convert(entity));
        }
        return CollectionsKt.toMutableList(backups);
    }
    
    @kotlin.Metadata(d1 = "\0\u001a\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\u000e\u0010\u0003\u001a\u00020\u00042\u0006\u0010\u0005\u001a\u00020\u0006J\u000e\u0010\u0003\u001a\u00020\u00062\u0006\u0010\u0007\u001a\u00020\u0004\u00a8\u0006\b", d2 = {"Ljp/brabemex/android/estarap1/data/dao/NovelBackupDao$Companion;", "", "()V", "convert", "Ljp/brabemex/android/estarap1/domain/model/NovelBackup;", "novelBackupEntity", "Ljp/brabemex/android/estarap1/data/entity/NovelBackupEntity;", "novelBackup", "app_prodRelease"}, k = 1, mv = {1, 6, 0}, xi = 48)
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
