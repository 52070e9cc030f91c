package jp.brabemex.android.estarap1.repository;

import f.d0.m;
import kotlin.Metadata;
import kotlin.Triple;
import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.brabemex.android.estarap1.data.api.ApiResponse;
import jp.brabemex.android.estarap1.data.api.GraphQLRequest;
import jp.brabemex.android.estarap1.api.response.handler.APIResponseHandler;
import jp.brabemex.android.estarap1.data.api.interfaces.NovelApi;
import jp.brabemex.android.estarap1.data.api.model.novel.DeleteEpisodesRequest;
import jp.brabemex.android.estarap1.data.api.model.novel.DeletePagesRequest;
import jp.brabemex.android.estarap1.data.api.model.novel.FetchNovelRequest;
import jp.brabemex.android.estarap1.data.api.model.novel.HidePageAfterRequest;
import jp.brabemex.android.estarap1.data.api.model.novel.PublishPageBeforeRequest;
import jp.brabemex.android.estarap1.data.api.model.novel.SaveNovelPagesRequest;
import jp.brabemex.android.estarap1.data.api.model.novel.SaveNovelPagesResponse;
import jp.brabemex.android.estarap1.data.api.model.novel.ScheduledPublishPageRequest;
import jp.brabemex.android.estarap1.data.api.model.novel.UpdatedPage;
import jp.brabemex.android.estarap1.domain.model.Novel;
import jp.brabemex.android.estarap1.domain.model.NovelPage;

@Metadata(d1 = "\0X\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0018\u0002\n\u0002\b\u0004\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000e\n\u0002\b\u0002\n\u0002\u0010 \n\u0002\b\u0005\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0010\b\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\b\u0004\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0005\u0018\u00002\u00020\u0001B\r\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\u0004J\u001f\u0010\u0007\u001a\b\u0012\u0004\u0012\u00020\t0\b2\u0006\u0010\n\u001a\u00020\u000bH\u0086@\u00f8\u0001\0\u00a2\u0006\u0002\u0010\fJ-\u0010\r\u001a\u000e\u0012\n\u0012\b\u0012\u0004\u0012\u00020\u000b0\u000e0\b2\u0006\u0010\u000f\u001a\u00020\u000b2\u0006\u0010\u0010\u001a\u00020\u000bH\u0086@\u00f8\u0001\0\u00a2\u0006\u0002\u0010\u0011J-\u0010\u0012\u001a\u000e\u0012\n\u0012\b\u0012\u0004\u0012\u00020\u000b0\u000e0\b2\u0006\u0010\u000f\u001a\u00020\u000b2\u0006\u0010\u0010\u001a\u00020\u000bH\u0086@\u00f8\u0001\0\u00a2\u0006\u0002\u0010\u0011J;\u0010\u0013\u001a\u001a\u0012\u0016\u0012\u0014\u0012\u0004\u0012\u00020\u0015\u0012\u0004\u0012\u00020\u0016\u0012\u0004\u0012\u00020\u00170\u00140\b2\u0006\u0010\u000f\u001a\u00020\u000b2\b\u0010\u0018\u001a\u0004\u0018\u00010\u0017H\u0086@\u00f8\u0001\0\u00a2\u0006\u0002\u0010\u0019J-\u0010\u001a\u001a\u000e\u0012\n\u0012\b\u0012\u0004\u0012\u00020\u001b0\u000e0\b2\u0006\u0010\u000f\u001a\u00020\u000b2\u0006\u0010\u001c\u001a\u00020\u0016H\u0086@\u00f8\u0001\0\u00a2\u0006\u0002\u0010\u001dJ-\u0010\u001e\u001a\u000e\u0012\n\u0012\b\u0012\u0004\u0012\u00020\u001b0\u000e0\b2\u0006\u0010\u000f\u001a\u00020\u000b2\u0006\u0010\u001c\u001a\u00020\u0016H\u0086@\u00f8\u0001\0\u00a2\u0006\u0002\u0010\u001dJ;\u0010\u001f\u001a\u000e\u0012\n\u0012\b\u0012\u0004\u0012\u00020 0\u000e0\b2\u0006\u0010\u000f\u001a\u00020\u000b2\u0006\u0010!\u001a\u00020\u00172\f\u0010\"\u001a\b\u0012\u0004\u0012\u00020#0\u000eH\u0086@\u00f8\u0001\0\u00a2\u0006\u0002\u0010$J5\u0010%\u001a\u000e\u0012\n\u0012\b\u0012\u0004\u0012\u00020\u001b0\u000e0\b2\u0006\u0010\u000f\u001a\u00020\u000b2\u0006\u0010\u001c\u001a\u00020\u00162\u0006\u0010&\u001a\u00020\u0017H\u0086@\u00f8\u0001\0\u00a2\u0006\u0002\u0010'R\u0011\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\b\n\0\u001a\u0004\b\u0005\u0010\u0006\u0082\u0002\u0004\n\u0002\b\u0019\u00a8\u0006(", d2 = {"Ljp/brabemex/android/estarap1/data/repository/NovelApiRepository;", "", "api", "Ljp/brabemex/android/estarap1/data/api/interfaces/NovelApi;", "(Ljp/brabemex/android/estarap1/data/api/interfaces/NovelApi;)V", "getApi", "()Ljp/brabemex/android/estarap1/data/api/interfaces/NovelApi;", "createNovel", "Ljp/brabemex/android/estarap1/data/api/ApiResponse;", "Ljp/brabemex/android/estarap1/data/api/model/novel/CreateNovelResponse;", "title", "", "(Ljava/lang/String;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;", "deleteEpisodes", "", "workID", "pageID", "(Ljava/lang/String;Ljava/lang/String;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;", "deletePages", "fetchNovel", "Lkotlin/Triple;", "Ljp/brabemex/android/estarap1/domain/model/Novel;", "", "Ljava/util/Date;", "lastFetchedAt", "(Ljava/lang/String;Ljava/util/Date;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;", "hidePageAfter", "Ljp/brabemex/android/estarap1/data/api/model/novel/UpdatedPage;", "pageNo", "(Ljava/lang/String;ILkotlin/coroutines/Continuation;)Ljava/lang/Object;", "publishPageBefore", "saveNovelPages", "Ljp/brabemex/android/estarap1/data/api/model/novel/SaveNovelPagesResponse$SavedNovelPages;", "pageLastSavedAt", "pages", "Ljp/brabemex/android/estarap1/domain/model/NovelPage;", "(Ljava/lang/String;Ljava/util/Date;Ljava/util/List;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;", "scheduledPublishPage", "publishAt", "(Ljava/lang/String;ILjava/util/Date;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;", "app_prodRelease"}, k = 1, mv = {1, 6, 0}, xi = 48)
public final class NovelApiRepository {
    private final NovelApi api;

    public NovelApiRepository(NovelApi api) {
        Intrinsics.checkNotNullParameter(api, "api");
        
        this.api = api;
    }

    public final Object deleteEpisodes(String workID, String pageID, Continuation<? super ApiResponse<List<String>>> continuation) {
        return APIResponseHandler.INSTANCE.exec(this.api.deleteEpisodes(new GraphQLRequest<>("native/deleteEpisodes", new DeleteEpisodesRequest(workID, new String[]{pageID}))), DeleteEpisodesMapper.instance).await(continuation);
    }

    public final Object deletePages(String workID, String pageID, Continuation<? super ApiResponse<List<String>>> continuation) {
        return APIResponseHandler.INSTANCE.exec(this.api.deletePages(new GraphQLRequest<>("native/deleteNovelPages", new DeletePagesRequest(workID, new String[]{pageID}))), DeletePagesMapper.instance).await(continuation);
    }

    public final Object fetchNovel(String workID, Date lastFetchedAt, Continuation<? super ApiResponse<Triple<Novel, Integer, Date>>> continuation) {
        return APIResponseHandler.INSTANCE.exec(this.api.fetchNovel(new GraphQLRequest<>("native/editableNovel", new FetchNovelRequest(workID, lastFetchedAt))), FetchNovelMapper.instance).await(continuation);
    }

    public final Object hidePageAfter(String workID, int pageNo, Continuation<? super ApiResponse<List<UpdatedPage>>> continuation) {
        return APIResponseHandler.INSTANCE.exec(this.api.hidePageAfter(new GraphQLRequest<>("native/hidePageAfter", new HidePageAfterRequest(workID, pageNo))), HidePageAfterMapper.instance).await(continuation);
    }

    public final Object publishPageBefore(String workID, int pageNo, Continuation<? super ApiResponse<List<UpdatedPage>>> continuation) {
        return APIResponseHandler.INSTANCE.exec(this.api.publishPageBefore(new GraphQLRequest<>("native/publishPageBefore", new PublishPageBeforeRequest(workID, pageNo))), PublishPageBeforeMapper.instance).await(continuation);
    }

    public final Object saveNovelPages(String workID, Date pageLastSavedAt, List<NovelPage> pages, Continuation<? super ApiResponse<List<SaveNovelPagesResponse.SavedNovelPages>>> continuation) {
        ArrayList<SaveNovelPagesRequest.Page> requestPages = new ArrayList<>(m.m(pages, 10));
        for (NovelPage novelPage : pages) {
            requestPages.add(new SaveNovelPagesRequest.Page(novelPage.getPageId(), novelPage.getPageNo(), novelPage.getTitle(), novelPage.getBody(), novelPage.getStatus()));
        }
        return APIResponseHandler.INSTANCE.exec(this.api.saveNovelPages(new GraphQLRequest<>("native/saveNovelPages", new SaveNovelPagesRequest(workID, pageLastSavedAt, requestPages))), SaveNovelPagesMapper.instance).await(continuation);
    }

    public final Object scheduledPublishPage(String workID, int pageNo, Date publishAt, Continuation<? super ApiResponse<List<UpdatedPage>>> continuation) {
        return APIResponseHandler.INSTANCE.exec(this.api.scheduledPublishPage(new GraphQLRequest<>("native/schedulePagePublishing", new ScheduledPublishPageRequest(workID, pageNo, publishAt))), ScheduledPublishPageMapper.instance).await(continuation);
    }
}
