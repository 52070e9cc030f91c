/*
 * Records backup headers and the pages copied into them. The second NovelBackup constructor titles
 * a backup with titleDate in the default locale's date-time format, and PageBackup's own
 * constructor copies a NovelPage into the backup named by novelBackupId.
 */
package jp.brabemex.android.estarap1.domain.model

import java.text.DateFormat
import java.util.Date
import java.util.UUID

/** A backup of a novel's unsynced pages, made when a fetch found them. */
class NovelBackup(val workId: String, val userId: String, val id: String, val createdAt: Date, val title: String) {
    /** A backup titled by its date. */
    constructor(workId: String, userId: String, id: String, createdAt: Date, titleDate: Date) :
        this(workId, userId, id, createdAt, DateFormat.getDateTimeInstance().format(titleDate))
}

/** One backed-up page. */
class PageBackup(
    val pageId: String?,
    var pageTitle: String?,
    val pageChapterTitle: String?,
    val pageNo: Int,
    val pageBody: String,
    val status: Int,
    val updatedAt: Date,
    val localId: String,
    val novelBackupId: String,
    val workId: String,
) {
    /**
     * Each copy gets a new random localId and no chapter title, and stores the page status as its
     * number.
     */
    constructor(novelBackupId: String, page: NovelPage, createdAt: Date, updatedAt: Date) : this(
        page.novelPageId, page.title, null, page.pageNo, page.body, page.status.value, updatedAt,
        UUID.randomUUID().toString(), novelBackupId, page.workId
    )

    var title by ::pageTitle
    val body get() = pageBody
}
