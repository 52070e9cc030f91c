package jp.brabemex.android.estarap1.repository;

import f.d0.m;
import kotlin.Metadata;
import kotlin.Triple;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.Collections;
import java.util.Date;

import jp.brabemex.android.estarap1.data.api.model.novel.FetchNovelResponse;
import jp.brabemex.android.estarap1.domain.model.Novel;

@Metadata(d1 = "\0\u001c\n\0\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0010\b\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\u0010\0\u001a\u001c\u0012\u0004\u0012\u00020\u0002\u0012\u0004\u0012\u00020\u0003\u0012\f\u0012\n \u0005*\u0004\u0018\u00010\u00040\u00040\u00012\u0006\u0010\u0006\u001a\u00020\u0007H\n¢\u0006\u0002\b\b", d2 = {"<anonymous>", "Lkotlin/Triple;", "Ljp/brabemex/android/estarap1/domain/model/Novel;", "", "Ljava/util/Date;", "kotlin.jvm.PlatformType", "it", "Ljp/brabemex/android/estarap1/data/api/model/novel/FetchNovelResponse;", "invoke"}, k = 3, mv = {1, 6, 0}, xi = 48)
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
        Date updatedAt = Collections.max(m.g(dateArr));
        return new Triple<>(it.getNovel().convertToNovel(it.getTimestamp(), it.getNovel().getPageCount()), it.getNovel().getPageCount(), updatedAt);
    }
}
