package jp.brabemex.android.estarap1.repository;

import f.d0.g_2;
import kotlin.Metadata;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.List;

import jp.brabemex.android.estarap1.data.api.model.novel.DeleteEpisodesResponse;

@Metadata(d1 = "\0\u0012\n\0\n\u0002\u0010 \n\u0002\u0010\u000e\n\0\n\u0002\u0018\u0002\n\0\u0010\0\u001a\b\u0012\u0004\u0012\u00020\u00020\u00012\u0006\u0010\u0003\u001a\u00020\u0004H\n¢\u0006\u0002\b\u0005", d2 = {"<anonymous>", "", "", "it", "Ljp/brabemex/android/estarap1/data/api/model/novel/DeleteEpisodesResponse;", "invoke"}, k = 3, mv = {1, 6, 0}, xi = 48)
final class DeleteEpisodesMapper extends Lambda<List<? extends String>> implements Function1<DeleteEpisodesResponse, List<? extends String>> {
    public static final DeleteEpisodesMapper instance = new DeleteEpisodesMapper();

    DeleteEpisodesMapper() {
        super(1);
    }

    @Override
    public final List<String> invoke(DeleteEpisodesResponse it) {
        Intrinsics.checkNotNullParameter(it, "it");
        return g_2.M(it.getDeleteEpisodes().getNovelPageIds());
    }
}
