package jp.brabemex.android.estarap1.repository;

import kotlin.collections.CollectionsKt;
import kotlin.Triple;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.Collections;
import java.util.Date;

import jp.brabemex.android.estarap1.data.api.model.novel.FetchNovelResponse;
import jp.brabemex.android.estarap1.domain.model.Novel;

final class FetchNovelMapper extends Lambda<Triple<? extends Novel, ? extends Integer, ? extends Date>> implements Function1<FetchNovelResponse, Triple<? extends Novel, ? extends Integer, ? extends Date>> {
    public static final FetchNovelMapper instance = new FetchNovelMapper();

    FetchNovelMapper() {
        super(1);
    }

    @Override
    public final Triple<Novel, Integer, Date> invoke(FetchNovelResponse it) {
        Intrinsics.checkNotNullParameter(it, "it");
        // the later of updatedAt and pageLastSavedAt (epoch when never saved)
        Date[] dateArr = new Date[2];
        dateArr[0] = it.getNovel().getUpdatedAt();
        Date pageLastSavedAt = it.getNovel().getPageLastSavedAt();
        dateArr[1] = pageLastSavedAt == null ? new Date(0) : pageLastSavedAt;
        Date updatedAt = Collections.max(CollectionsKt.listOf(dateArr));
        return new Triple<>(it.getNovel().convertToNovel(it.getTimestamp(), it.getNovel().getPageCount()), it.getNovel().getPageCount(), updatedAt);
    }
}
