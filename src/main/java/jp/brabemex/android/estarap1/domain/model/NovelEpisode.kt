/*
 * Groups one episode's pages; title and body read its first page, and are null when it has none.
 */
package jp.brabemex.android.estarap1.domain.model

/** The pages of one episode, in order; the first page carries the episode title. */
class NovelEpisode(val number: Int, val pages: List<NovelPage>) {
    val title get() = pages.firstOrNull()?.title
    val body get() = pages.firstOrNull()?.body
}
