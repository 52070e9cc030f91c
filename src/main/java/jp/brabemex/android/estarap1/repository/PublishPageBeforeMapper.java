package jp.brabemex.android.estarap1.repository;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.List;

import jp.brabemex.android.estarap1.data.api.model.novel.PublishPageBeforeResponse;
import jp.brabemex.android.estarap1.data.api.model.novel.UpdatedPage;

final class PublishPageBeforeMapper extends Lambda<List<? extends UpdatedPage>> implements Function1<PublishPageBeforeResponse, List<? extends UpdatedPage>> {
    public static final PublishPageBeforeMapper instance = new PublishPageBeforeMapper();

    PublishPageBeforeMapper() {
        super(1);
    }

    @Override
    public final List<UpdatedPage> invoke(PublishPageBeforeResponse it) {
        Intrinsics.checkNotNullParameter(it, "it");
        return it.getPublishPageBefore().getUpdatedPages();
    }
}
