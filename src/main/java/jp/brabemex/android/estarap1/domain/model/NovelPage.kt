/*
 * Holds one page's text, numbers and states; a non-empty title makes the page the start of an
 * episode, which Novel.renumberPages reads through isLabelOwner.
 */
package jp.brabemex.android.estarap1.domain.model

import jp.brabemex.android.estarap1.domain.common.BodyParser
import java.util.Date
import java.util.UUID

/**
 * One page of a novel. A page with a title (its label) starts an episode; epNo counts episodes
 * from 1. novelPageId is null until the server has the page.
 */
class NovelPage(
    val localId: String,
    var novelPageId: String?,
    val workId: String,
    var title: String?,
    var body: String,
    var pageNo: Int,
    var epNo: Int,
    var workStatus: WorkStatus,
    var status: PageStatus,
    var revision: Int,
    val createdAt: Date,
    var updatedAt: Date,
) {
    /**
     * Each page gets its own parser until Novel.updateBodyParser sets a shared one.
     */
    var bodyParser = BodyParser()

    // other callers' names for the same fields
    val pageId get() = novelPageId
    val id get() = novelPageId
    val novelId get() = workId
    val episodeId get() = epNo
    val pageNumber get() = pageNo
    val number get() = pageNo
    val episodeNo get() = epNo
    var chapter by ::epNo
    val name get() = title
    var publishStatus by ::workStatus
    var pageStatus by ::status

    /**
     * Non-null only for a Hidden state that carries a date.
     */
    val publishScheduledAt get() = (workStatus as? WorkStatus.Hidden)?.publishScheduledAt
    val publishType get() = publishScheduledAt

    /** The episode title this page carries, or null. */
    var pageLabel: String?
        get() = title?.ifEmpty { null }
        set(value) { title = value }

    /**
     * An empty title counts as no label, so a page titled "" never starts an episode.
     */
    val isLabelOwner get() = pageLabel != null

    fun isEpisode() = isLabelOwner

    fun bodyCount() = bodyParser.count(body)

    fun lineCount() = bodyParser.lineCount(body)

    companion object {
        fun createEmpty(workId: String): NovelPage {
            val now = Date()
            // A fresh local id, no server id, page and episode 1, draft and unsaved, with the
            // created and updated times equal.
            return NovelPage(UUID.randomUUID().toString(), null, workId, null, "", 1, 1, WorkStatus.Draft(), PageStatus.Unsaved, 0, now, now)
        }

        fun newPage(workId: String) = createEmpty(workId)
    }
}
