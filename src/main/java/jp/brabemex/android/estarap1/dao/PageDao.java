package jp.brabemex.android.estarap1.dao;

import f.j0.d.g_2;

import io.realm.Realm;
import io.realm.Sort;
import io.realm.h0;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import jp.brabemex.android.estarap1.data.entity.NovelPageEntity;
import jp.brabemex.android.estarap1.domain.model.NovelPage;
import jp.brabemex.android.estarap1.domain.model.PageStatus;
import jp.brabemex.android.estarap1.domain.model.WorkStatus;

@f.o(d1 = "\0D\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u0002\n\0\n\u0002\u0010\u000e\n\u0002\b\u0003\n\u0002\u0010\b\n\u0002\b\u0003\n\u0002\u0010!\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0010 \n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0004\u0018\0 \u00192\u00020\u0001:\u0003\u0019\u001a\u001bB\u0005\u00a2\u0006\u0002\u0010\u0002J\u0010\u0010\u0003\u001a\u00020\u00042\u0006\u0010\u0005\u001a\u00020\u0006H\u0016J\u0018\u0010\u0007\u001a\u00020\u00042\u0006\u0010\b\u001a\u00020\u00062\u0006\u0010\t\u001a\u00020\nH\u0016J\u0010\u0010\u000b\u001a\u00020\u00042\u0006\u0010\f\u001a\u00020\u0006H\u0016J\u0016\u0010\r\u001a\b\u0012\u0004\u0012\u00020\u000f0\u000e2\u0006\u0010\u0010\u001a\u00020\u0006H\u0016J\u0016\u0010\u0011\u001a\u00020\u00042\f\u0010\u0012\u001a\b\u0012\u0004\u0012\u00020\u000f0\u0013H\u0016J\u0016\u0010\u0014\u001a\u00020\u00042\f\u0010\u0015\u001a\b\u0012\u0004\u0012\u00020\u00160\u0013H\u0016J\u0016\u0010\u0017\u001a\u00020\u00042\f\u0010\u0015\u001a\b\u0012\u0004\u0012\u00020\u00180\u0013H\u0016\u00a8\u0006\u001c", d2 = {"Ljp/brabemex/android/estarap1/data/dao/PageDao;", "Ljp/brabemex/android/estarap1/data/dao/PageDaoInterface;", "()V", "delete", "", "withWorkId", "", "deleteByEpNo", "workId", "epNo", "", "deleteById", "novelPageId", "findAll", "", "Ljp/brabemex/android/estarap1/domain/model/NovelPage;", "byWorkId", "save", "pages", "", "updateStatus", "dtos", "Ljp/brabemex/android/estarap1/data/dao/PageDao$UpdateStatusDto;", "updateTitleAndNumber", "Ljp/brabemex/android/estarap1/data/dao/PageDao$UpdateTitleAndNumber;", "Companion", "UpdateStatusDto", "UpdateTitleAndNumber", "app_prodRelease"}, k = 1, mv = {1, 6, 0}, xi = 48)
public final class PageDao implements PageDaoInterface {
    public static final Companion Companion = new Companion(null);

    private static final void deleteResults(h0 results, Realm realm) {
        results.e();
    }

    private static final void saveConverted(Realm realm, List pages, Realm transactionRealm) {
        Collection entities = new ArrayList<>(f.d0.m.m(pages, 10));
        for (NovelPage page : (List<NovelPage>) pages) {
            entities.add(Companion.convert(page));
        }
        realm.p0(entities);
    }

    @Override
    public void save(List<NovelPage> pages) {
        Realm realm = Realm.getDefaultInstance();
        realm.w0(transactionRealm -> saveConverted(realm, pages, transactionRealm));
        realm.close();
    }

    @Override
    public List<NovelPage> findAll(String byWorkId) {
        Realm realm = Realm.getDefaultInstance();
        Iterable all = realm.where(NovelPageEntity.class).c("workId", byWorkId).sort("pageNo", Sort.ASCENDING).f();
        Collection converted = new ArrayList<>(f.d0.m.m(all, 10));
        for (NovelPageEntity entity : (Iterable<NovelPageEntity>) all) {
            converted.add(Companion.convert(entity));
        }
        List pages = f.d0.m.o0(converted);
        realm.close();
        return pages;
    }

    @Override
    public void delete(String withWorkId) {
        Realm realm = Realm.getDefaultInstance();
        h0 results = realm.where(NovelPageEntity.class).c("workId", withWorkId).f();
        realm.w0(transactionRealm -> deleteResults(results, transactionRealm));
        realm.close();
    }

    @f.o(d1 = "\0\u001a\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\u000e\u0010\u0003\u001a\u00020\u00042\u0006\u0010\u0005\u001a\u00020\u0006J\u000e\u0010\u0003\u001a\u00020\u00062\u0006\u0010\u0007\u001a\u00020\u0004\u00a8\u0006\b", d2 = {"Ljp/brabemex/android/estarap1/data/dao/PageDao$Companion;", "", "()V", "convert", "Ljp/brabemex/android/estarap1/domain/model/NovelPage;", "e", "Ljp/brabemex/android/estarap1/data/entity/NovelPageEntity;", "page", "app_prodRelease"}, k = 1, mv = {1, 6, 0}, xi = 48)
    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(g_2 marker) {
            this();
        }

        public final NovelPageEntity convert(NovelPage page) {
            return new NovelPageEntity(page.getLocalId(), page.getNovelPageId(), page.getWorkId(), page.getTitle(), page.getBody(), page.getPageNo(), page.getEpNo(), page.getPublishStatus().getValue(), page.getPageStatus().getValue(), page.getRevision(), page.getPublishType(), page.getCreatedAt(), page.getUpdatedAt());
        }

        public final NovelPage convert(NovelPageEntity e) {
            return new NovelPage(e.getLocalId(), e.getNovelPageId(), e.getWorkId(), e.getTitle(), e.getBody(), e.getPageNo(), e.getEpNo(), WorkStatus.Companion.from(e.getPublishStatus(), e.getPublishType()), PageStatus.Companion.from(e.getPageStatus()), e.getRevision(), e.getCreatedAt(), e.getUpdatedAt());
        }
    }
}
