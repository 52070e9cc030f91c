package jp.brabemex.android.estarap1.repository;

import kotlin.collections.ArraysKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.List;

import jp.brabemex.android.estarap1.data.api.model.novel.DeletePagesResponse;

final class DeletePagesMapper extends Lambda<List<? extends String>> implements Function1<DeletePagesResponse, List<? extends String>> {
    public static final DeletePagesMapper instance = new DeletePagesMapper();

    DeletePagesMapper() {
        super(1);
    }

    @Override
    public final List<String> invoke(DeletePagesResponse it) {
        Intrinsics.checkNotNullParameter(it, "it");
        return ArraysKt.toList(it.getDeleteNovelPages().getNovelPageIds());
    }
}
