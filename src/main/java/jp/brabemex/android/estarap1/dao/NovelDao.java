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
@kotlin.Metadata(d1 = "\0(\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000e\n\0\n\u0002\u0010\u0002\n\u0002\b\u0003\u0018\0 \u000e2\u00020\u0001:\u0001\u000eB\u0005\u00a2\u0006\u0002\u0010\u0002J\u0012\u0010\u0007\u001a\u0004\u0018\u00010\b2\u0006\u0010\t\u001a\u00020\nH\u0016J\u0010\u0010\u000b\u001a\u00020\f2\u0006\u0010\r\u001a\u00020\bH\u0016R\u0011\u0010\u0003\u001a\u00020\u0004\u00a2\u0006\b\n\0\u001a\u0004\b\u0005\u0010\u0006\u00a8\u0006\u000f", d2 = {"Ljp/brabemex/android/estarap1/data/dao/NovelDao;", "Ljp/brabemex/android/estarap1/data/dao/NovelDaoInterface;", "()V", "pageDao", "Ljp/brabemex/android/estarap1/data/dao/PageDaoInterface;", "getPageDao", "()Ljp/brabemex/android/estarap1/data/dao/PageDaoInterface;", "find", "Ljp/brabemex/android/estarap1/domain/model/Novel;", "byWorkId", "", "save", "", "novel", "Companion", "app_prodRelease"}, k = 1, mv = {1, 6, 0}, xi = 48)
public final class NovelDao implements jp.brabemex.android.estarap1.data.dao.NovelDaoInterface {
    private final jp.brabemex.android.estarap1.dao.PageDaoInterface pageDao = new PageDao();
    public static final jp.brabemex.android.estarap1.dao.NovelDao.Companion Companion = new Companion();
    
    public NovelDao() {
        super();
    }
    
    @java.lang.Override()
    public jp.brabemex.android.estarap1.domain.model.Novel find(java.lang.String byWorkId) {
        Realm realm = Realm.getDefaultInstance();
        NovelEntity entity = realm.where(NovelEntity.class).c("workId", byWorkId).g();
        if (entity != null) {
            Novel novel = Companion.convert(entity);
            // ページは別テーブルから取得して設定
            novel.setPages(pageDao.retrieve(byWorkId));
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
        realm.w0((r) -> r.q0(entity));
        realm.close();
    }
    
    @kotlin.Metadata(d1 = "\0\u0018\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\u000e\u0010\u0003\u001a\u00020\u00042\u0006\u0010\u0005\u001a\u00020\u0006J\u000e\u0010\u0003\u001a\u00020\u00062\u0006\u0010\u0005\u001a\u00020\u0004\u00a8\u0006\u0007", d2 = {"Ljp/brabemex/android/estarap1/data/dao/NovelDao$Companion;", "", "()V", "convert", "Ljp/brabemex/android/estarap1/domain/model/Novel;", "novel", "Ljp/brabemex/android/estarap1/data/entity/NovelEntity;", "app_prodRelease"}, k = 1, mv = {1, 6, 0}, xi = 48)
    public static final class Companion {
        
        private Companion() {
            super();
        }
        
        public final jp.brabemex.android.estarap1.data.entity.NovelEntity convert(jp.brabemex.android.estarap1.domain.model.Novel novel) {
            return new NovelEntity(novel.getWorkId(), novel.getTitle(), novel.getCatchCopy(), novel.getGenre(), novel.getStatus().getValue(),
                    novel.getWritingStatus().getValue(), novel.getPublishedAt(), novel.getCreatedAt(), novel.getUpdatedAt(), novel.getPageCount(),
                    novel.getIntroduction(), novel.getKeywords());
        }
        
        public final jp.brabemex.android.estarap1.domain.model.Novel convert(jp.brabemex.android.estarap1.data.entity.NovelEntity novel) {
            return new Novel(novel.getWorkId(), novel.getTitle(), novel.getCatchCopy(), novel.getGenre(),
                    WorkStatus.Companion.from(novel.getStatus(), null), WritingStatus.Companion.from(novel.getWritingStatus()),
                    novel.getPublishedAt(), novel.getCreatedAt(), novel.getUpdatedAt(), novel.getPageCount(), novel.getIntroduction(),
                    novel.getKeywords(), CollectionsKt.emptyList());
        }
    }
}
