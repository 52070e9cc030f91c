/*
 * Keeps a novel's fields and its ordered pages, numbering pages and episodes from the page labels.
 * Changes to pages post the list to pageChanges, and updateBodyParser posts the summed body count
 * to totalBodyCount. After a fetch, updatePages merges the fetched pages into the saved ones and
 * returns the replaced saved pages for a backup. insertPage does not renumber, so updateNumbers
 * must follow it when the numbers matter.
 */
package jp.brabemex.android.estarap1.domain.model

import androidx.lifecycle.MutableLiveData
import jp.brabemex.android.estarap1.arch.lifecycle.ListLiveData
import jp.brabemex.android.estarap1.domain.common.BodyParser
import java.util.Date

/**
 * A novel being edited, with its pages. fetchedAt is the server time of the last fetch, and
 * totalPages the page count on the server.
 */
class Novel(
    val workId: String,
    var title: String?,
    var catchCopy: String?,
    var genre: String?,
    var status: WorkStatus,
    val category: NovelCategory,
    var publishedAt: Date?,
    val createdAt: Date,
    var updatedAt: Date,
    var fetchedAt: Date?,
    var backupId: String?,
    var totalPages: Int,
    pages: List<NovelPage>,
) {
    var writingStatus: WritingStatus = WritingStatus.Writing
    var introduction: String? = null
    var keywords: String? = null

    /** The local store's form. */
    constructor(
        workId: String, title: String?, catchCopy: String?, genre: String?, status: WorkStatus, writingStatus: WritingStatus,
        publishedAt: Date?, createdAt: Date, updatedAt: Date, pageCount: Int, introduction: String?, keywords: String?,
        pages: List<NovelPage>,
    ) : this(workId, title, catchCopy, genre, status, NovelCategory.Unspecified, publishedAt, createdAt, updatedAt, null, null, pageCount, pages) {
        // These assignments run after all property initializers, so they replace the defaults set
        // above.
        this.writingStatus = writingStatus
        this.introduction = introduction
        this.keywords = keywords
    }

    /**
     * Starts with the list passed to the constructor, not the mutable copy that pages holds.
     */
    val pageChanges = ListLiveData(pages)
    val totalBodyCount = MutableLiveData(0)

    /** Setting the pages notifies pageChanges. */
    var pages: MutableList<NovelPage> = pages.toMutableList()
        set(value) {
            field = value
            pageChanges.postValue(value)
        }

    // other callers' names
    val id get() = workId
    val workID get() = workId
    var pageCount by ::totalPages
    fun setTotalNumberOfPages(count: Int) { totalPages = count }
    fun pageList() = pageChanges

    /**
     * Rebuilt on each read; groupBy keeps first-seen order, so pages numbered 1,1,2 give episode 1
     * with two pages and episode 2 with one.
     */
    val episodes: List<NovelEpisode>
        get() = pages.groupBy { it.epNo }.map { (no, pages) -> NovelEpisode(no, pages) }

    fun pagesOf(epNo: Int) = pages.filter { it.epNo == epNo }

    fun findPageByEpisodeNo(epNo: Int) = pages.firstOrNull { it.epNo == epNo }

    /**
     * True when no page has a body or a non-empty title, and also when there are no pages at all.
     */
    fun isEmpty() = pages.all { it.body.isEmpty() && it.pageLabel == null }

    fun hasChanges() = pages.any { it.status == PageStatus.Unsaved }

    fun isReadOnly() = writingStatus == WritingStatus.Finished

    fun insertPage(page: NovelPage, position: Int) {
        // Neither pageNo nor epNo changes here; the posted list keeps its old numbers until
        // updateNumbers runs.
        pages.add(position, page)
        pageChanges.postValue(pages)
    }

    fun addPage(page: NovelPage, index: Int) = insertPage(page, index)

    fun updateNumbers() = renumberPages(pages)

    fun updateBodyParser(parser: BodyParser) {
        pages.forEach { it.bodyParser = parser }
        totalBodyCount.postValue(pages.sumOf { it.bodyCount() })
    }

    /** Whether every fetched page is one of the given (saved) pages. */
    fun matches(saved: List<NovelPage>) = pages.all { page -> saved.any { it.novelPageId == page.novelPageId } }

    /**
     * Takes the saved pages, each replaced by its fetched version where one was fetched, and
     * the server's page count. Returns the saved pages so replaced when backup is asked for.
     */
    fun updatePages(saved: List<NovelPage>, total: Int, backup: Boolean): List<NovelPage> {
        val fetched = pages.associateBy { it.novelPageId }
        val replaced = saved.filter { it.novelPageId in fetched }
        // a fetch of changed pages only numbered them among themselves: number them in the whole novel
        pages = saved.map { fetched[it.novelPageId] ?: it }.toMutableList().also { renumberPages(it) }
        totalPages = total
        return if (backup) replaced else listOf()
    }

    companion object {
        /** Numbers the pages from 1 and their episodes from 1, a new episode at each labelled page. */
        fun renumberPages(pages: MutableList<NovelPage>) {
            // Zero until the first page, so the first page always opens episode 1 whether labelled
            // or not. Labels on pages 1 and 3 of four pages give episodes 1,1,2,2.
            var epNo = 0
            pages.forEachIndexed { index, page ->
                if (epNo == 0 || page.isLabelOwner) epNo++
                page.pageNo = index + 1
                page.epNo = epNo
            }
        }
    }
}
