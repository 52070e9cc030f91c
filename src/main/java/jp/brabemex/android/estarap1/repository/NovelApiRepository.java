package jp.brabemex.android.estarap1.repository;

import kotlin.collections.CollectionsKt;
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
        ArrayList<SaveNovelPagesRequest.Page> requestPages = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(pages, 10));
        for (NovelPage novelPage : pages) {
            requestPages.add(new SaveNovelPagesRequest.Page(novelPage.getPageId(), novelPage.getPageNo(), novelPage.getTitle(), novelPage.getBody(), novelPage.getStatus()));
        }
        return APIResponseHandler.INSTANCE.exec(this.api.saveNovelPages(new GraphQLRequest<>("native/saveNovelPages", new SaveNovelPagesRequest(workID, pageLastSavedAt, requestPages))), SaveNovelPagesMapper.instance).await(continuation);
    }

    public final Object scheduledPublishPage(String workID, int pageNo, Date publishAt, Continuation<? super ApiResponse<List<UpdatedPage>>> continuation) {
        return APIResponseHandler.INSTANCE.exec(this.api.scheduledPublishPage(new GraphQLRequest<>("native/schedulePagePublishing", new ScheduledPublishPageRequest(workID, pageNo, publishAt))), ScheduledPublishPageMapper.instance).await(continuation);
    }
}
