package jp.brabemex.android.estarap1.dao;

import io.realm.Realm;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.collections.CollectionsKt;

import jp.brabemex.android.estarap1.data.entity.PageBackupEntity;
import jp.brabemex.android.estarap1.domain.model.PageBackup;

/**
 * ページバックアップDao
 */
@kotlin.Metadata(d1 = "\0.\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000e\n\0\n\u0002\u0010!\n\u0002\b\u0002\n\u0002\u0010\u0002\n\0\n\u0002\u0010 \n\u0002\b\u0002\u0018\0 \u000e2\u00020\u0001:\u0001\u000eB\u0005\u00a2\u0006\u0002\u0010\u0002J\u0012\u0010\u0003\u001a\u0004\u0018\u00010\u00042\u0006\u0010\u0005\u001a\u00020\u0006H\u0016J\u0016\u0010\u0007\u001a\b\u0012\u0004\u0012\u00020\u00040\b2\u0006\u0010\t\u001a\u00020\u0006H\u0016J\u0016\u0010\n\u001a\u00020\u000b2\f\u0010\f\u001a\b\u0012\u0004\u0012\u00020\u00040\rH\u0016\u00a8\u0006\u000f", d2 = {"Ljp/brabemex/android/estarap1/data/dao/PageBackupDao;", "Ljp/brabemex/android/estarap1/data/dao/PageBackupDaoInterface;", "()V", "get", "Ljp/brabemex/android/estarap1/domain/model/PageBackup;", "byLocalId", "", "retrive", "", "byBackupId", "save", "", "pages", "", "Companion", "app_prodRelease"}, k = 1, mv = {1, 6, 0}, xi = 48)
public final class PageBackupDao implements jp.brabemex.android.estarap1.data.dao.PageBackupDaoInterface {
    public static final jp.brabemex.android.estarap1.dao.PageBackupDao.Companion Companion = new Companion();
    
    public PageBackupDao() {
        super();
    }
    
    /**
     * 保存
     */
    @java.lang.Override()
    public void save(java.util.List<jp.brabemex.android.estarap1.domain.model.PageBackup> pages) {
        Realm realm = Realm.getDefaultInstance();
        realm.w0((r) -> {
            Collection<PageBackupEntity> entities = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(pages, 10));
            for (PageBackup page : pages) {
                entities.add(Companion.convert(page));
            }
            realm.p0(entities);
        });
        realm.close();
    }
    
    /**
     * idを指定して取得
     */
    public jp.brabemex.android.estarap1.domain.model.PageBackup findByLocalId(java.lang.String byLocalId) {
        Realm realm = Realm.getDefaultInstance();
        PageBackupEntity entity = realm.where(PageBackupEntity.class).c("localId", byLocalId).g();
        PageBackup page = entity != null ? Companion.convert(entity) : null;
        realm.close();
        return page;
    }
    
    /**
     * 指定したバックアップに紐づくページを取得
     */
    public java.util.List<jp.brabemex.android.estarap1.domain.model.PageBackup> retrieveByBackupId(java.lang.String byBackupId) {
        Realm realm = Realm.getDefaultInstance();
        Iterable<PageBackupEntity> entities = realm.where(PageBackupEntity.class).c("novelBackupId", byBackupId).sort("pageNo", Sort.ASCENDING).f();
        Collection<PageBackup> pages = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(entities, 10));
        for (PageBackupEntity entity : entities) {
            pages.add(Companion.convert(entity));
        }
        List<PageBackup> list = CollectionsKt.toMutableList(pages);
        realm.close();
        return list;
    }
    
    @kotlin.Metadata(d1 = "\0\u001a\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\u000e\u0010\u0003\u001a\u00020\u00042\u0006\u0010\u0005\u001a\u00020\u0006J\u000e\u0010\u0003\u001a\u00020\u00062\u0006\u0010\u0007\u001a\u00020\u0004\u00a8\u0006\b", d2 = {"Ljp/brabemex/android/estarap1/data/dao/PageBackupDao$Companion;", "", "()V", "convert", "Ljp/brabemex/android/estarap1/domain/model/PageBackup;", "e", "Ljp/brabemex/android/estarap1/data/entity/PageBackupEntity;", "page", "app_prodRelease"}, k = 1, mv = {1, 6, 0}, xi = 48)
    public static final class Companion {
        
        private Companion() {
            super();
        }
        
        public final jp.brabemex.android.estarap1.data.entity.PageBackupEntity convert(jp.brabemex.android.estarap1.domain.model.PageBackup page) {
            return new PageBackupEntity(page.getLocalId(), page.getPageTitle(), page.getPageId(), page.getPageNo(), page.getPageChapterTitle(),
                    page.getStatus(), page.getUpdatedAt(), page.getNovelBackupId(), page.getPageBody(), page.getWorkId());
        }
        
        public final jp.brabemex.android.estarap1.domain.model.PageBackup convert(jp.brabemex.android.estarap1.data.entity.PageBackupEntity e) {
            return new PageBackup(e.getPageId(), e.getPageTitle(), e.getPageChapterTitle(), e.getPageNo(), e.getPageBody(), e.getStatus(),
                    e.getUpdatedAt(), e.getLocalId(), e.getNovelBackupId(), e.getWorkId());
        }
    }
}
