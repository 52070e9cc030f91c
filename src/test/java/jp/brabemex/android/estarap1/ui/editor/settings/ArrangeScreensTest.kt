/*
 * Exercises ArrangeEpisodesActivity in its sort and delete modes through its ArrangableListView.
 * Results are checked in NovelDao and PageDao and, for deletes, in the server's JSON through
 * NovelApiHandler. The list and tapButton extensions find views by type or label in the activity's
 * window, and each screen is opened from the activity's own intent factory. The tests seed data in
 * one of two ways: by saving built pages straight to the store, or by fetching from the
 * StandInServer.
 */
package jp.brabemex.android.estarap1.ui.editor.settings

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import jp.brabemex.android.estarap1.App
import jp.brabemex.android.estarap1.R
import jp.brabemex.android.estarap1.dao.NovelDao
import jp.brabemex.android.estarap1.dao.PageDao
import jp.brabemex.android.estarap1.data.model.arrange.DeleteEpisodeMode
import jp.brabemex.android.estarap1.data.model.arrange.SortEpisodesMode
import jp.brabemex.android.estarap1.domain.model.Novel
import jp.brabemex.android.estarap1.domain.model.NovelCategory
import jp.brabemex.android.estarap1.domain.model.NovelPage
import jp.brabemex.android.estarap1.domain.model.PageStatus
import jp.brabemex.android.estarap1.domain.model.WorkStatus
import jp.brabemex.android.estarap1.domain.service.FetchNovelService
import jp.brabemex.android.estarap1.ui.component.view.ArrangableListView
import jp.brabemex.android.estarap1.ui.editor.settings.arrange_novel.ArrangeEpisodesActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.server.NovelApiHandler
import standin.server.StandInServer
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class ArrangeScreensTest {
    /**
     * Takes the first ArrangableListView in the window; !! fails the test if the screen has none.
     */
    private fun Activity.list() = window.decorView.find(ArrangableListView::class.java)!!

    private fun Activity.tapButton(label: Int) {
        window.decorView.find(Button::class.java) { it.text == getString(label) }!!.performClick()
        settle()
    }

    @Test
    fun sortingTwoEpisodesRenumbersThePagesInTheStore() {
        // The middle page has no title, so it belongs to episode 一. novelPageId reuses the body to
        // give each page a distinct id.
        val pages = listOf("一" to "朝。", null to "昼。", "二" to "夜。").map { (title, body) ->
            NovelPage.createEmpty("sort-1").apply { this.title = title; this.body = body; novelPageId = body; status = PageStatus.Synced }
        }.toMutableList()
        // Numbers the pages before they are stored, so the screen loads them in order: 朝 and 昼 in
        // episode one, 夜 in episode two.
        Novel.renumberPages(pages)
        NovelDao().save(Novel("sort-1", "並べる", null, null, WorkStatus.Draft(), NovelCategory.Unspecified, null, Date(), Date(), null, null, 3, pages))
        PageDao().save(pages)

        val arrange = start(ArrangeEpisodesActivity.intentFactory.createIntent(App.context, "sort-1", SortEpisodesMode))
        arrange.tapButton(R.string.label_edit)
        // Moving row 1 to row 0 puts episode 二 first, and the untitled page travels with 一. That
        // gives the bodies 夜, 朝, 昼 with episodes 1, 2, 2.
        arrange.list().move(1, 0)
        arrange.tapButton(R.string.label_done)
        waitFor { PageDao().findAll("sort-1").map { it.body } == listOf("夜。", "朝。", "昼。") }
        assertEquals(listOf(1, 2, 2), PageDao().findAll("sort-1").map { it.epNo })

        arrange.onBackPressed()
        // Result code 1 tells the caller that the order changed.
        assertEquals(1, shadowOf(arrange).resultCode)
    }

    @Test
    fun deletingAPageRemovesItOnTheServerAndLocally() {
        StandInServer.start()
        runBlocking { FetchNovelService().fetchNovel("s2") }
        val arrange = start(ArrangeEpisodesActivity.intentFactory.createIntent(App.context, "s2", DeleteEpisodeMode))
        // the first episode's pages
        (arrange.list().find(ImageView::class.java) { it !is ImageButton }!!.parent as View).performClick()
        settle()
        arrange.tapButton(R.string.label_edit)
        (arrange.list().find(TextView::class.java) { it.text == "水が速い。" }!!.parent as View).find(ImageButton::class.java)!!.performClick()

        fun serverIds() = NovelApiHandler.instance.novel("s2").getAsJsonArray("pages").map { it.asJsonObject["novelPageId"].asString }
        // Deleting the page with 水が速い。 removes s2-p2 both locally and on the server; the remaining
        // pages are renumbered into episodes 1 and 2.
        waitFor { PageDao().findAll("s2").map { it.novelPageId } == listOf("s2-p1", "s2-p3") }
        assertEquals(listOf("s2-p1", "s2-p3"), serverIds())
        assertEquals(listOf(1, 2), PageDao().findAll("s2").map { it.epNo })
    }

    @Test
    fun deletingAnEpisodesLastPageStoresTheNovelsNewPageCount() {
        StandInServer.start()
        runBlocking { FetchNovelService().fetchNovel("w3") }
        val arrange = start(ArrangeEpisodesActivity.intentFactory.createIntent(App.context, "w3", DeleteEpisodeMode))
        var row = 0 // the second episode's pages
        (arrange.list().find(ImageView::class.java) { it !is ImageButton && row++ == 1 }!!.parent as View).performClick()
        settle()
        arrange.tapButton(R.string.label_edit)
        // Both pages of 第3話 are deleted one at a time, each waiting until its body has left the
        // store. Afterward NovelDao holds a totalPages of 2.
        for ((label, body) in listOf("第3話" to "3ページ目。", "第3話" to "4ページ目。")) {
            (arrange.list().find(TextView::class.java) { it.text == label }!!.parent as View).find(ImageButton::class.java)!!.performClick()
            waitFor { PageDao().findAll("w3").none { it.body == body } }
        }
        settle()
        assertEquals(2, NovelDao().find("w3")!!.totalPages)
    }
}
