package jp.brabemex.android.estarap1.repository;

import kotlin.Metadata;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.List;

import jp.brabemex.android.estarap1.data.api.model.novel.PublishPageBeforeResponse;
import jp.brabemex.android.estarap1.data.api.model.novel.UpdatedPage;

@Metadata(d1 = "\0\u0012\n\0\n\u0002\u0010 \n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\u0010\0\u001a\b\u0012\u0004\u0012\u00020\u00020\u00012\u0006\u0010\u0003\u001a\u00020\u0004H\n¢\u0006\u0002\b\u0005", d2 = {"<anonymous>", "", "Ljp/brabemex/android/estarap1/data/api/model/novel/UpdatedPage;", "it", "Ljp/brabemex/android/estarap1/data/api/model/novel/PublishPageBeforeResponse;", "invoke"}, k = 3, mv = {1, 6, 0}, xi = 48)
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
