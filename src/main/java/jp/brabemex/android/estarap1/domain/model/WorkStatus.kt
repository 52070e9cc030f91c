/*
 * Maps the integer and name forms of each state to its type; an unknown value falls back to the
 * default of its kind: Draft, Writing or Unsaved.
 */
package jp.brabemex.android.estarap1.domain.model

import java.util.Date

/** Publish state of a novel or a page. */
sealed class WorkStatus(val value: Int) {
    /** The name the API gives this state. */
    val statusName get() = listOf("DRAFT", "PUBLISHED", "HIDDEN")[value]

    object Published : WorkStatus(1)

    data class Hidden(val publishScheduledAt: Date? = null) : WorkStatus(2) {
        // other callers' names for the publish date
        val reservedAt get() = publishScheduledAt
        val scheduledDate get() = publishScheduledAt
    }

    /**
     * Open and built anew each time, so test it with is, not identity; Unpublished shares its
     * value 0 and so its statusName "DRAFT".
     */
    open class Draft : WorkStatus(0)

    /** A novel not yet on the server. */
    class Unpublished : Draft()

    companion object {
        /**
         * Values other than 1 and 2 give Draft, never Unpublished.
         */
        fun from(value: Int, publishScheduledAt: Date?): WorkStatus = when (value) {
            1 -> Published
            2 -> Hidden(publishScheduledAt)
            else -> Draft()
        }

        /**
         * Case is ignored: "hidden" gives Hidden.
         */
        fun fromStatusName(name: String, publishScheduledAt: Date?): WorkStatus = when (name.uppercase()) {
            "PUBLISHED" -> Published
            "HIDDEN" -> Hidden(publishScheduledAt)
            else -> Draft()
        }

        /**
         * Goes by the constant's name, so an enum constant named Published maps to Published.
         */
        fun fromStatus(status: Enum<*>, publishScheduledAt: Date?) = fromStatusName(status.name, publishScheduledAt)
    }
}

/** Whether the author still writes the novel. */
sealed class WritingStatus(val value: Int) {
    object Writing : WritingStatus(0)
    object Finished : WritingStatus(1) {
        val instance get() = this
    }

    companion object {
        /**
         * Only 1 gives Finished.
         */
        fun from(value: Int): WritingStatus = if (value == Finished.value) Finished else Writing
    }
}

/** Sync state of a page: on the server, saved on the device only, or changed in the editor. */
enum class PageStatus(val value: Int) {
    Synced(0), Saved(1), Unsaved(2);

    companion object {
        /**
         * An unknown value such as 5 gives Unsaved, so the page counts as changed.
         */
        fun from(value: Int) = values().firstOrNull { it.value == value } ?: Unsaved
    }
}

typealias SaveStatus = PageStatus

enum class NovelCategory { Unspecified }
