package jp.brabemex.android.estarap1.repository;

import kotlin.collections.ArraysKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.List;

import jp.brabemex.android.estarap1.data.api.model.novel.DeleteEpisodesResponse;

final class DeleteEpisodesMapper extends Lambda<List<? extends String>> implements Function1<DeleteEpisodesResponse, List<? extends String>> {
    public static final DeleteEpisodesMapper instance = new DeleteEpisodesMapper();

    DeleteEpisodesMapper() {
        super(1);
    }

    @Override
    public final List<String> invoke(DeleteEpisodesResponse it) {
        Intrinsics.checkNotNullParameter(it, "it");
        return ArraysKt.toList(it.getDeleteEpisodes().getNovelPageIds());
    }
}
