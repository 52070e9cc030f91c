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
public final class PageBackupDao implements jp.brabemex.android.estarap1.dao.PageBackupDaoInterface {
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
        realm.executeTransaction((r) -> {
            Collection<PageBackupEntity> entities = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(pages, 10));
            for (PageBackup page : pages) {
                entities.add(Companion.convert(page));
            }
            realm.insertOrUpdate(entities);
        });
        realm.close();
    }
    
    /**
     * idを指定して取得
     */
    public jp.brabemex.android.estarap1.domain.model.PageBackup findByLocalId(java.lang.String byLocalId) {
        Realm realm = Realm.getDefaultInstance();
        PageBackupEntity entity = realm.where(PageBackupEntity.class).equalTo("localId", byLocalId).findFirst();
        PageBackup page = entity != null ? Companion.convert(entity) : null;
        realm.close();
        return page;
    }
    
    /**
     * 指定したバックアップに紐づくページを取得
     */
    public java.util.List<jp.brabemex.android.estarap1.domain.model.PageBackup> retrieveByBackupId(java.lang.String byBackupId) {
        Realm realm = Realm.getDefaultInstance();
        Iterable<PageBackupEntity> entities = realm.where(PageBackupEntity.class).equalTo("novelBackupId", byBackupId).sort("pageNo", Sort.ASCENDING).findAll();
        Collection<PageBackup> pages = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(entities, 10));
        for (PageBackupEntity entity : entities) {
            pages.add(Companion.convert(entity));
        }
        List<PageBackup> list = CollectionsKt.toMutableList(pages);
        realm.close();
        return list;
    }
    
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
