package jp.brabemex.android.estarap1.repository;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.List;

import jp.brabemex.android.estarap1.data.api.model.novel.HidePageAfterResponse;
import jp.brabemex.android.estarap1.data.api.model.novel.UpdatedPage;

final class HidePageAfterMapper extends Lambda<List<? extends UpdatedPage>> implements Function1<HidePageAfterResponse, List<? extends UpdatedPage>> {
    public static final HidePageAfterMapper instance = new HidePageAfterMapper();

    HidePageAfterMapper() {
        super(1);
    }

    @Override
    public final List<UpdatedPage> invoke(HidePageAfterResponse it) {
        Intrinsics.checkNotNullParameter(it, "it");
        return it.getHidePageAfter().getUpdatedPages();
    }
}
