/*
 * Follows one backed-up page from start to finish. A local change conflicts with a newer server
 * change, and the next fetch keeps the server's body. The user then goes from the editor through
 * the settings, the backups, a backup's pages and the detail screen, restores the local text, and
 * syncs it back. Each screen is started from the intent recorded by the one before it, and results
 * are handed back by hand with receiveResult in reverse order. The final checks read PageDao and
 * the server's JSON through NovelApiHandler.
 */
package jp.brabemex.android.estarap1.ui.editor.settings

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import jp.brabemex.android.estarap1.App
import jp.brabemex.android.estarap1.R
import jp.brabemex.android.estarap1.ViewIds
import jp.brabemex.android.estarap1.dao.PageDao
import jp.brabemex.android.estarap1.data.api.NetworkModule
import jp.brabemex.android.estarap1.databinding.FragmentEditorBinding
import jp.brabemex.android.estarap1.domain.model.PageStatus
import jp.brabemex.android.estarap1.domain.service.FetchNovelService
import jp.brabemex.android.estarap1.domain.service.SaveNovelService
import jp.brabemex.android.estarap1.repository.NovelApiRepository
import jp.brabemex.android.estarap1.ui.component.view.BackupListView
import jp.brabemex.android.estarap1.ui.component.view.NovelEditText
import jp.brabemex.android.estarap1.ui.editor.EditorActivity
import jp.brabemex.android.estarap1.ui.editor.focusable.EditPageFragment
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.server.NovelApiHandler
import standin.server.StandInServer
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class BackupScreensTest {
    @Test
    fun backedUpPageIsListedShownAndRestoredIntoTheNovel() = runBlocking {
        StandInServer.start()
        // The cast fails the test unless the first fetch succeeds.
        val novel = (FetchNovelService().fetchNovel("s1") as FetchNovelService.Result.Success).novel
        novel.pages[1].body = "風はやんでいた。"
        // Marking the page Unsaved makes the saved change local only, so it can conflict with the
        // server.
        novel.pages[1].status = PageStatus.Unsaved
        SaveNovelService().saveNovelLocally(novel)
        // another device changes the same page, so the next fetch backs the local change up
        val other = PageDao().findAll("s1")[1].apply { body = "風が強くなった。" }
        // Writes the other body straight to the server through the repository, just as another
        // device would.
        NovelApiRepository(NetworkModule.provideApi()).saveNovelPages("s1", Date(), listOf(other))
        FetchNovelService().fetchNovel("s1")
        // The server's body wins in the store; the local text 風はやんでいた。 survives only in the
        // backup.
        assertEquals("風が強くなった。", PageDao().findAll("s1")[1].body)

        // the editor's settings button saves the novel, then opens the settings; its backup row the backups
        val editor = Robolectric.buildActivity(EditorActivity::class.java, EditorActivity.createIntent(App.context, "s1", null)).setup().get()
        settle()
        editorBinding(editor).bottomBar.button.performClick()
        waitFor { shadowOf(editor).peekNextStartedActivityForResult() != null }
        val toSettings = shadowOf(editor).nextStartedActivityForResult
        val settings = start(toSettings.intent)
        // The unsynced-pages row's label sits inside the row, so its parent is clicked to open the
        // backup list.
        settings.window.decorView.find(TextView::class.java) { it.text == settings.getString(R.string.binding_label_unsynced_pages) }!!
            .let { (it.parent as View).performClick() }
        settle()
        val toBackups = shadowOf(settings).nextStartedActivityForResult
        val backups = start(toBackups.intent)
        // Each step starts the screen that the previous one's first row launched: backups, then
        // the backup's pages, then the page detail.
        val pages = start(tapFirstRow(backups))
        assertEquals("風はやんでいた。", firstRow(pages).text.toString())
        val detail = start(tapFirstRow(pages))
        assertEquals("風はやんでいた。", detail.findViewById<NovelEditText>(ViewIds.bodyInput)!!.text.toString())

        // Restoring puts the backed-up body back into the store with status Saved, ready to be
        // synced.
        detail.window.decorView.find(Button::class.java) { it.text == detail.getString(R.string.binding_label_restore) }!!.performClick()
        assertEquals("風はやんでいた。", PageDao().findAll("s1")[1].body)
        assertEquals(PageStatus.Saved, PageDao().findAll("s1")[1].status)

        // back through the backups and the settings: the open editor shows the restored page and sends it as it is
        detail.onBackPressed()
        backups.onBackPressed()
        // Each activity here was started on its own, so its result code is passed to the one below
        // it by hand, first to the settings and then to the editor.
        shadowOf(settings).receiveResult(toBackups.intent, shadowOf(backups).resultCode, null)
        settings.onBackPressed()
        shadowOf(editor).receiveResult(toSettings.intent, shadowOf(settings).resultCode, null)
        settle()
        val pager = editorBinding(editor).viewPager
        val page = pager.adapter!!.instantiateItem(pager, 1) as EditPageFragment
        assertEquals("風はやんでいた。", page.requireView().findViewById<NovelEditText>(R.id.edit_page_text).text.toString())
        // The settings button syncs again, and the restored text reaches the server unchanged.
        editorBinding(editor).bottomBar.button.performClick()
        waitFor { PageDao().findAll("s1")[1].status == PageStatus.Synced }
        assertEquals("風はやんでいた。", PageDao().findAll("s1")[1].body)
        assertEquals("風はやんでいた。", NovelApiHandler.instance.novel("s1").getAsJsonArray("pages")[1].asJsonObject["body"].asString)
    }

    /**
     * Finds the editor's binding through its fragment tag; the cast assumes an AppCompatActivity.
     */
    private fun editorBinding(editor: Activity) =
        DataBindingUtil.findBinding<FragmentEditorBinding>((editor as AppCompatActivity).supportFragmentManager.findFragmentByTag("EditorFragment")!!.requireView())!!

    /**
     * The first TextView inside the screen's BackupListView; !! fails the test if the list is
     * empty.
     */
    private fun firstRow(activity: Activity) = activity.window.decorView.find(BackupListView::class.java)!!.find(TextView::class.java)!!

    /** Taps the first row of the activity's list; returns the screen it opens. */
    private fun tapFirstRow(activity: Activity): android.content.Intent {
        (firstRow(activity).parent as View).performClick()
        // Returns the intent the row click started without starting it, so the caller decides when
        // to open that screen.
        return shadowOf(activity).nextStartedActivity
    }
}
