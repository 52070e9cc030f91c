package jp.brabemex.android.estarap1.dao;

import io.realm.Realm;

import kotlin.collections.CollectionsKt;

import jp.brabemex.android.estarap1.data.entity.NovelEntity;
import jp.brabemex.android.estarap1.domain.model.Novel;
import jp.brabemex.android.estarap1.domain.model.WorkStatus;
import jp.brabemex.android.estarap1.domain.model.WritingStatus;

/**
    小説Dao
 */
public final class NovelDao implements jp.brabemex.android.estarap1.dao.NovelDaoInterface {
    private final jp.brabemex.android.estarap1.dao.PageDaoInterface pageDao = new PageDao();
    public static final jp.brabemex.android.estarap1.dao.NovelDao.Companion Companion = new Companion();
    
    public NovelDao() {
        super();
    }
    
    @java.lang.Override()
    public jp.brabemex.android.estarap1.domain.model.Novel find(java.lang.String byWorkId) {
        Realm realm = Realm.getDefaultInstance();
        NovelEntity entity = realm.where(NovelEntity.class).equalTo("workId", byWorkId).findFirst();
        if (entity != null) {
            Novel novel = Companion.convert(entity);
            // ページは別テーブルから取得して設定
            novel.setPages(pageDao.findAll(byWorkId));
            novel.setFetchedAt(entity.getFetchedAt());
            realm.close();
            return novel;
        }
        realm.close();
        return null;
    }
    
    @java.lang.Override()
    public void save(jp.brabemex.android.estarap1.domain.model.Novel novel) {
        Realm realm = Realm.getDefaultInstance();
        NovelEntity entity = Companion.convert(novel);
        realm.executeTransaction((r) -> r.insertOrUpdate(entity));
        realm.close();
    }
    
    public static final class Companion {
        
        private Companion() {
            super();
        }
        
        public final jp.brabemex.android.estarap1.data.entity.NovelEntity convert(jp.brabemex.android.estarap1.domain.model.Novel novel) {
            return new NovelEntity(novel.getWorkId(), novel.getTitle(), novel.getCatchCopy(), novel.getGenre(), novel.getStatus().getValue(),
                    novel.getWritingStatus().getValue(), novel.getPublishedAt(), novel.getCreatedAt(), novel.getUpdatedAt(), novel.getPageCount(),
                    novel.getIntroduction(), novel.getKeywords(), novel.getFetchedAt());
        }
        
        public final jp.brabemex.android.estarap1.domain.model.Novel convert(jp.brabemex.android.estarap1.data.entity.NovelEntity novel) {
            return new Novel(novel.getWorkId(), novel.getTitle(), novel.getCatchCopy(), novel.getGenre(),
                    WorkStatus.Companion.from(novel.getStatus(), null), WritingStatus.Companion.from(novel.getWritingStatus()),
                    novel.getPublishedAt(), novel.getCreatedAt(), novel.getUpdatedAt(), novel.getPageCount(), novel.getIntroduction(),
                    novel.getKeywords(), CollectionsKt.emptyList());
        }
    }
}
