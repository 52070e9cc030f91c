package jp.brabemex.android.estarap1.repository;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.List;

import jp.brabemex.android.estarap1.data.api.model.novel.ScheduledPublishPageResponse;
import jp.brabemex.android.estarap1.data.api.model.novel.UpdatedPage;

final class ScheduledPublishPageMapper extends Lambda<List<? extends UpdatedPage>> implements Function1<ScheduledPublishPageResponse, List<? extends UpdatedPage>> {
    public static final ScheduledPublishPageMapper instance = new ScheduledPublishPageMapper();

    ScheduledPublishPageMapper() {
        super(1);
    }

    @Override
    public final List<UpdatedPage> invoke(ScheduledPublishPageResponse it) {
        Intrinsics.checkNotNullParameter(it, "it");
        return it.getSchedulePagePublishing().getScheduledPages();
    }
}
