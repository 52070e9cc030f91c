package jp.brabemex.android.estarap1.dao;

import kotlin.jvm.internal.DefaultConstructorMarker;

import io.realm.Realm;
import io.realm.Sort;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import jp.brabemex.android.estarap1.data.entity.NovelPageEntity;
import jp.brabemex.android.estarap1.domain.model.NovelPage;
import jp.brabemex.android.estarap1.domain.model.PageStatus;
import jp.brabemex.android.estarap1.domain.model.WorkStatus;

public final class PageDao implements PageDaoInterface {
    public static final Companion Companion = new Companion(null);

    private static final void deleteResults(RealmResults results, Realm realm) {
        results.deleteAllFromRealm();
    }

    private static final void saveConverted(Realm realm, List pages, Realm transactionRealm) {
        Collection entities = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(pages, 10));
        for (NovelPage page : (List<NovelPage>) pages) {
            entities.add(Companion.convert(page));
        }
        realm.insertOrUpdate(entities);
    }

    @Override
    public void save(List<NovelPage> pages) {
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(transactionRealm -> saveConverted(realm, pages, transactionRealm));
        realm.close();
    }

    @Override
    public List<NovelPage> findAll(String byWorkId) {
        Realm realm = Realm.getDefaultInstance();
        Iterable all = realm.where(NovelPageEntity.class).equalTo("workId", byWorkId).sort("pageNo", Sort.ASCENDING).findAll();
        Collection converted = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(all, 10));
        for (NovelPageEntity entity : (Iterable<NovelPageEntity>) all) {
            converted.add(Companion.convert(entity));
        }
        List pages = kotlin.collections.CollectionsKt.toMutableList(converted);
        realm.close();
        return pages;
    }

    @Override
    public void delete(String withWorkId) {
        Realm realm = Realm.getDefaultInstance();
        RealmResults results = realm.where(NovelPageEntity.class).equalTo("workId", withWorkId).findAll();
        realm.executeTransaction(transactionRealm -> deleteResults(results, transactionRealm));
        realm.close();
    }

    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker marker) {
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
