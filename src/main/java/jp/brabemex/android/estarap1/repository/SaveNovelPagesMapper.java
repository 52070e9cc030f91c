package jp.brabemex.android.estarap1.repository;

import kotlin.Metadata;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.List;

import jp.brabemex.android.estarap1.data.api.model.novel.SaveNovelPagesResponse;

@Metadata(d1 = "\0\u0012\n\0\n\u0002\u0010 \n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\u0010\0\u001a\b\u0012\u0004\u0012\u00020\u00020\u00012\u0006\u0010\u0003\u001a\u00020\u0004H\n¢\u0006\u0002\b\u0005", d2 = {"<anonymous>", "", "Ljp/brabemex/android/estarap1/data/api/model/novel/SaveNovelPagesResponse$SavedNovelPages;", "it", "Ljp/brabemex/android/estarap1/data/api/model/novel/SaveNovelPagesResponse;", "invoke"}, k = 3, mv = {1, 6, 0}, xi = 48)
final class SaveNovelPagesMapper extends Lambda<List<? extends SaveNovelPagesResponse.SavedNovelPages>> implements Function1<SaveNovelPagesResponse, List<? extends SaveNovelPagesResponse.SavedNovelPages>> {
    public static final SaveNovelPagesMapper instance = new SaveNovelPagesMapper();

    SaveNovelPagesMapper() {
        super(1);
    }

    @Override
    public final List<SaveNovelPagesResponse.SavedNovelPages> invoke(SaveNovelPagesResponse it) {
        Intrinsics.checkNotNullParameter(it, "it");
        return it.getSaveNovelPages().getSavedPages();
    }
}
