/*
 * Sends each novel edit to the API as a GraphQLRequest named by its operation string, runs the
 * call through APIResponseHandler.exec with the mapper for that call, and suspends on await until
 * the mapped answer comes back. Every method is one such call, and none keeps state between calls.
 */
package jp.brabemex.android.estarap1.repository

import java.util.Date

import jp.brabemex.android.estarap1.data.api.GraphQLRequest
import jp.brabemex.android.estarap1.api.response.handler.APIResponseHandler
import jp.brabemex.android.estarap1.data.api.interfaces.NovelApi
import jp.brabemex.android.estarap1.data.api.model.novel.DeleteEpisodesRequest
import jp.brabemex.android.estarap1.data.api.model.novel.DeletePagesRequest
import jp.brabemex.android.estarap1.data.api.model.novel.FetchNovelRequest
import jp.brabemex.android.estarap1.data.api.model.novel.HidePageAfterRequest
import jp.brabemex.android.estarap1.data.api.model.novel.PublishPageBeforeRequest
import jp.brabemex.android.estarap1.data.api.model.novel.SaveNovelPagesRequest
import jp.brabemex.android.estarap1.data.api.model.novel.ScheduledPublishPageRequest
import jp.brabemex.android.estarap1.domain.model.NovelPage

class NovelApiRepository(private val api: NovelApi) {

    /**
     * Only one page id is sent, wrapped in a one-element array.
     */
    suspend fun deleteEpisodes(workID: String, pageID: String) =
        APIResponseHandler.exec(api.deleteEpisodes(GraphQLRequest("native/deleteEpisodes", DeleteEpisodesRequest(workID, arrayOf(pageID)))), DeleteEpisodesMapper.instance).await()

    suspend fun deletePages(workID: String, pageID: String) =
        APIResponseHandler.exec(api.deletePages(GraphQLRequest("native/deleteNovelPages", DeletePagesRequest(workID, arrayOf(pageID)))), DeletePagesMapper.instance).await()

    /**
     * lastFetchedAt may be null and is passed on as given.
     */
    suspend fun fetchNovel(workID: String, lastFetchedAt: Date?) =
        APIResponseHandler.exec(api.fetchNovel(GraphQLRequest("native/editableNovel", FetchNovelRequest(workID, lastFetchedAt))), FetchNovelMapper.instance).await()

    /**
     * This call and publishPageBefore name the page by its number, not its id.
     */
    suspend fun hidePageAfter(workID: String, pageNo: Int) =
        APIResponseHandler.exec(api.hidePageAfter(GraphQLRequest("native/hidePageAfter", HidePageAfterRequest(workID, pageNo))), HidePageAfterMapper.instance).await()

    suspend fun publishPageBefore(workID: String, pageNo: Int) =
        APIResponseHandler.exec(api.publishPageBefore(GraphQLRequest("native/publishPageBefore", PublishPageBeforeRequest(workID, pageNo))), PublishPageBeforeMapper.instance).await()

    /**
     * Each page is sent with its server id, null for a page not yet on the server, and its publish
     * state as statusName, so a Hidden page sends "HIDDEN".
     */
    suspend fun saveNovelPages(workID: String, pageLastSavedAt: Date, pages: List<NovelPage>) =
        APIResponseHandler.exec(api.saveNovelPages(GraphQLRequest("native/saveNovelPages", SaveNovelPagesRequest(workID, pageLastSavedAt,
            pages.mapTo(ArrayList()) { SaveNovelPagesRequest.Page(it.pageId, it.pageNo, it.title, it.body, it.workStatus.statusName) }))), SaveNovelPagesMapper.instance).await()

    suspend fun scheduledPublishPage(workID: String, pageNo: Int, publishAt: Date) =
        APIResponseHandler.exec(api.scheduledPublishPage(GraphQLRequest("native/schedulePagePublishing", ScheduledPublishPageRequest(workID, pageNo, publishAt))), ScheduledPublishPageMapper.instance).await()
}
