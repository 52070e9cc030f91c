/*
 * Gson shapes of the novel GraphQL operations, plus the step from a fetched novel to the domain
 * model. convertToNovel sorts the fetched pages by pageNo and turns each into a NovelPage with a
 * fresh local id. It then hands the list to Novel.renumberPages before building the Novel. The
 * other classes carry ids, page numbers and dates, all matched to JSON keys by property name.
 */
package jp.brabemex.android.estarap1.data.api.model.novel

import jp.brabemex.android.estarap1.domain.model.Novel
import jp.brabemex.android.estarap1.domain.model.NovelCategory
import jp.brabemex.android.estarap1.domain.model.NovelPage
import jp.brabemex.android.estarap1.domain.model.PageStatus
import jp.brabemex.android.estarap1.domain.model.WorkStatus
import jp.brabemex.android.estarap1.domain.model.WritingStatus
import java.util.Date
import java.util.UUID

// Variables and replies of the novel operations of the GraphQL API (native/*).

class FetchNovelRequest(val workId: String, val lastFetchedAt: Date?)
class FetchNovelResponse(val novel: EditableNovel, val timestamp: Date)

/** A novel as the server sends it, with the pages saved since lastFetchedAt (all when none). */
class EditableNovel(
    val workId: String, val title: String?, val catchCopy: String?, val genre: String?, val status: String,
    val writingStatus: String, val publishedAt: Date?, val createdAt: Date, val updatedAt: Date,
    val pageLastSavedAt: Date?, val pageCount: Int, val pages: List<ApiPage>,
) {
    /**
     * The pageCount argument, not the property of the same name, goes into the Novel, because the
     * parameter shadows it. The category is always Unspecified, whatever genre holds.
     */
    fun convertToNovel(timestamp: Date, pageCount: Int): Novel {
        // Sorting first gives renumberPages the pages in page-number order; for example, pageNos 5
        // and 2 arrive as 2, then 5.
        val novelPages = pages.sortedBy { it.pageNo }.map { it.toNovelPage(workId) }.toMutableList()
        Novel.renumberPages(novelPages)
        return Novel(workId, title, catchCopy, genre, WorkStatus.fromStatusName(status, null), NovelCategory.Unspecified, publishedAt,
            createdAt, updatedAt, timestamp, null, pageCount, novelPages).also {
            // Only the exact string FINISHED gives Finished; any other value, including another
            // letter case, gives Writing.
            it.writingStatus = if (writingStatus == "FINISHED") WritingStatus.Finished else WritingStatus.Writing
        }
    }
}

class ApiPage(
    val novelPageId: String, val pageNo: Int, val title: String?, val body: String, val status: UpdatedPage.Status,
    val publishScheduledAt: Date?, val revision: Int, val createdAt: Date, val updatedAt: Date,
) {
    /**
     * Makes a new random local id on every call, so converting one page twice gives two ids. The
     * page state is always Synced.
     */
    fun toNovelPage(workId: String) = NovelPage(UUID.randomUUID().toString(), novelPageId, workId, title, body, pageNo, 1,
        WorkStatus.fromStatus(status, publishScheduledAt), PageStatus.Synced, revision, createdAt, updatedAt)
}

class DeleteEpisodesRequest(val workId: String, val novelPageIds: Array<String>)
class DeletePagesRequest(val workId: String, val novelPageIds: Array<String>)
class DeletedPages(val novelPageIds: Array<String>)
class DeleteEpisodesResponse(val deleteEpisodes: DeletedPages)
class DeletePagesResponse(val deleteNovelPages: DeletedPages)

class PublishPageBeforeRequest(val workId: String, val pageNo: Int)
class HidePageAfterRequest(val workId: String, val pageNo: Int)
class ScheduledPublishPageRequest(val workId: String, val pageNo: Int, val publishAt: Date)
class UpdatedPages(val updatedPages: List<UpdatedPage>)
class ScheduledPages(val scheduledPages: List<UpdatedPage>)
/**
 * Property names here, such as schedulePagePublishing, are the JSON keys, so renaming one stops
 * Gson from filling it.
 */
class PublishPageBeforeResponse(val publishPageBefore: UpdatedPages)
class HidePageAfterResponse(val hidePageAfter: UpdatedPages)
class ScheduledPublishPageResponse(val schedulePagePublishing: ScheduledPages)

/** A page whose publish state an operation changed. */
class UpdatedPage(val novelPageId: String, val pageNo: Int, val status: Status, val publishScheduledAt: Date?) {
    /**
     * Gson matches the status by constant name; a string outside these three decodes to null.
     */
    enum class Status { DRAFT, PUBLISHED, HIDDEN }
}

/** Pages to save (pageId null for a new page); status is the page's publish state. */
class SaveNovelPagesRequest(val workId: String, val pageLastSavedAt: Date, val pages: ArrayList<Page>) {
    class Page(val pageId: String?, val pageNo: Int, val title: String?, val body: String, val status: String)
}

class SaveNovelPagesResponse(val saveNovelPages: SavedPages) {
    class SavedPages(val savedPages: List<SavedNovelPages>)
    class SavedNovelPages(val novelPageId: String, val pageNo: Int, val updatedAt: Date)
}
