/*
 * Measures the text of page bodies.
 */
package jp.brabemex.android.estarap1.domain.common

/** Counts what a page body holds: its characters (line breaks aside) and its lines. */
class BodyParser {
    /**
     * Counts code points, so a surrogate pair counts once; "ab\nc" gives 4 minus 1 newline, which
     * is 3.
     */
    fun count(body: String): Int = body.codePointCount(0, body.length) - body.count { it == '\n' }

    /**
     * An empty body counts as 1 line, and a trailing newline adds an empty last line.
     */
    fun lineCount(body: String): Int = body.lines().size
}
