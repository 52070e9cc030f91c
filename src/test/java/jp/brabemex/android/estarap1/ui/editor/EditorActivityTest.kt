package jp.brabemex.android.estarap1.ui.editor

import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import jp.brabemex.android.estarap1.R
import jp.brabemex.android.estarap1.binding.ActionButtonBinding
import jp.brabemex.android.estarap1.binding.NovelPageEditorBinding
import jp.brabemex.android.estarap1.dao.PageDao
import jp.brabemex.android.estarap1.databinding.FragmentEditorBinding
import jp.brabemex.android.estarap1.domain.model.PageStatus
import jp.brabemex.android.estarap1.domain.service.FetchNovelService
import jp.brabemex.android.estarap1.ui.component.view.NovelEditText
import jp.brabemex.android.estarap1.ui.editor.focusable.EditPageFragment
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.server.NovelApiHandler
import standin.server.StandInServer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class EditorActivityTest {
    private lateinit var activity: EditorActivity
    private lateinit var binding: FragmentEditorBinding

    @Before
    fun startServer() {
        StandInServer.start()
        // a fetch in another test may have left a backup for the editor to announce
        jp.brabemex.android.estarap1.domain.backup.BackupIdHolder.provider.instance.backupId = null
    }

    /** Lets the event subscriptions (on pool threads) and the main looper's work happen. */
    private fun settle() = repeat(3) {
        Thread.sleep(30)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900))
    }

    private fun waitFor(done: () -> Boolean) {
        repeat(200) {
            if (done()) return
            settle()
        }
        assertTrue(done())
    }

    private fun open(workId: String) {
        runBlocking { FetchNovelService().fetchNovel(workId) }
        val intent = EditorActivity.createIntent(RuntimeEnvironment.getApplication(), workId, null)
        activity = Robolectric.buildActivity(EditorActivity::class.java, intent).setup().get()
        val fragment = activity.supportFragmentManager.findFragmentByTag("EditorFragment")!!
        binding = DataBindingUtil.findBinding(fragment.requireView())!!
        settle()
    }

    private fun showPage(index: Int): EditPageFragment {
        binding.recyclerView.findViewHolderForAdapterPosition(index)!!.itemView.performClick()
        settle()
        return binding.viewPager.adapter!!.instantiateItem(binding.viewPager, index) as EditPageFragment
    }

    private fun body(page: EditPageFragment) = page.requireView().findViewById<NovelEditText>(R.id.edit_page_text)

    private fun tabColor(index: Int) =
        (binding.recyclerView.findViewHolderForAdapterPosition(index)!!.itemView.findViewById<android.view.View>(R.id.status_bar).background as ColorDrawable).color

    private fun color(id: Int) = ContextCompat.getColor(activity, id)

    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog

    private fun message() = dialog().findViewById<TextView>(android.R.id.message)!!.text.toString()

    private fun serverPages(workId: String) = NovelApiHandler.instance.novel(workId).getAsJsonArray("pages").map { it.asJsonObject }

    @Test
    fun opensAFetchedNovelWithItsPagesAsTabsColouredByStatus() {
        open("e1")
        assertEquals(3, binding.recyclerView.adapter!!.itemCount)
        assertEquals(3, binding.viewPager.adapter!!.count)
        assertEquals(listOf(R.color.blue_base, R.color.red_base, R.color.red_base).map { color(it) }, (0..2).map { tabColor(it) })
        assertEquals("波が高い。", body(showPage(1)).text.toString())
        assertEquals(1, binding.viewPager.currentItem)
    }

    @Test
    fun typedPageIsSavedLocallyAndOnTheServerAfterSync() {
        open("e7")
        body(showPage(1)).setText("砂が青い。")
        settle()
        DataBindingUtil.findBinding<ActionButtonBinding>(binding.editorMenu.loadableButton.getChildAt(0))!!.actionButton.performClick()
        waitFor { PageDao().findAll("e7")[1].status == PageStatus.Saved }
        assertEquals("砂が青い。", PageDao().findAll("e7")[1].body)
        assertEquals("砂が白い。", serverPages("e7")[1]["body"].asString)

        // the drawer's settings button syncs the novel, then opens the settings screen
        binding.bottomBar.button.performClick()
        waitFor { shadowOf(activity).peekNextStartedActivityForResult() != null }
        assertEquals("砂が青い。", serverPages("e7")[1]["body"].asString)
        assertEquals(PageStatus.Synced, PageDao().findAll("e7")[1].status)
        val settings = shadowOf(activity).nextStartedActivityForResult
        assertEquals("jp.brabemex.android.estarap1.ui.editor.settings.SettingsActivity", settings.intent.component!!.className)
        assertEquals("e7", settings.intent.getStringExtra("WORK_ID"))
    }

    @Test
    fun writeNextAddsAPageAfterTheCurrentOneUnlessTheNovelIsFinished() {
        open("e2")
        showPage(0)
        binding.fab.performClick()
        dialog().listView.performItemClick(null, 1, 1)
        settle()
        val novel = binding.viewModel!!.novel
        assertEquals(listOf("道は細い。", "", "雲が低い。"), novel.pages.map { it.body })
        assertEquals(listOf(1, 2, 3), novel.pages.map { it.pageNo })
        assertEquals(3, binding.recyclerView.adapter!!.itemCount)
        assertEquals(1, binding.viewPager.currentItem)

        open("e4")
        binding.fab.performClick()
        assertEquals(activity.getString(R.string.alert_message_cannot_add_new_page_because_novel_finished),
            message())
        assertEquals(1, binding.viewModel!!.novel.pages.size)
    }

    @Test
    fun publishingAPageMarksItAndThePagesBeforeItPublished() {
        open("e3")
        DataBindingUtil.findBinding<NovelPageEditorBinding>(showPage(1).requireView())!!.episodeTitleInput.publishButton.getChildAt(0).performClick()
        settle()
        dialog().listView.performItemClick(null, 0, 0)
        waitFor { serverPages("e3")[1]["status"].asString == "PUBLISHED" }
        assertEquals(listOf("PUBLISHED", "PUBLISHED", "DRAFT"), serverPages("e3").map { it["status"].asString })
        waitFor { tabColor(1) == color(R.color.blue_base) }
        assertEquals(listOf(R.color.blue_base, R.color.blue_base, R.color.red_base).map { color(it) }, (0..2).map { tabColor(it) })
    }

    @Test
    fun closingWithUnsavedChangesAsksFirst() {
        open("e5")
        body(showPage(0)).setText("星が出た。")
        settle()
        activity.onBackPressed()
        settle()
        assertFalse(activity.isFinishing)
        assertEquals(activity.getString(R.string.alert_close_without_saving_message), message())
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        settle()
        assertTrue(activity.isFinishing)
        assertEquals("月が出た。", PageDao().findAll("e5")[0].body)
    }

    @Test
    fun rubyAndEmphasisPutTheirMarkupIntoTheBodyAndUndoTakesItBack() {
        open("e6")
        val input = body(showPage(0))
        input.setSelection(input.length())
        binding.editorMenu.nextButton.performClick()
        settle()
        dialog().findViewById<EditText>(R.id.dialog_writing_edittext)!!.setText("机")
        dialog().findViewById<EditText>(R.id.dialog_reading_edittext)!!.setText("つくえ")
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        settle()
        assertEquals("紙を広げた。｜机《つくえ》", binding.viewModel!!.novel.pages[0].body)

        binding.editorMenu.previousButton.performClick()
        settle()
        dialog().findViewById<EditText>(R.id.bouten_moji)!!.setText("今")
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        settle()
        assertEquals("紙を広げた。｜机《つくえ》《《今》》", input.text.toString())

        binding.editorMenu.backButton.performClick()
        settle()
        assertEquals("紙を広げた。｜机《つくえ》", binding.viewModel!!.novel.pages[0].body)
    }
}
