package jp.brabemex.android.estarap1.repository;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.List;

import jp.brabemex.android.estarap1.data.api.model.novel.SaveNovelPagesResponse;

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
