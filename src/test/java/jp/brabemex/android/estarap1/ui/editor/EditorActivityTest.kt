/*
 * Drives EditorActivity under Robolectric against the StandInServer. Each test fetches a novel by
 * work id with FetchNovelService, opens the editor on it, and works the UI through the
 * FragmentEditorBinding of the fragment tagged "EditorFragment". Outcomes are checked in three
 * places: the view model and views, the local store through PageDao, and the server's JSON through
 * NovelApiHandler. Subscriptions and saves finish off the main thread, so every UI action is
 * followed by settle(), or by waitFor when the result lands later. open must run before any helper
 * that reads binding or activity, and bind must run again after controller.recreate().
 */
package jp.brabemex.android.estarap1.ui.editor

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Looper
import android.view.View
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
import jp.brabemex.android.estarap1.domain.backup.BackupIdHolder
import jp.brabemex.android.estarap1.domain.model.NovelPage
import jp.brabemex.android.estarap1.domain.model.PageStatus
import jp.brabemex.android.estarap1.domain.service.FetchNovelService
import com.squareup.picasso.PicassoProvider
import jp.brabemex.android.estarap1.ui.autoevent.AutoEventListener
import jp.brabemex.android.estarap1.ui.component.view.NovelEditText
import jp.brabemex.android.estarap1.ui.editor.focusable.EditPageFragment
import jp.brabemex.android.estarap1.util.autoevent.AutoEvent
import jp.brabemex.android.estarap1.util.autoevent.AutoEventDelay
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import standin.server.NovelApiHandler
import standin.server.StandInServer
import java.io.ByteArrayInputStream
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class EditorActivityTest {
    /**
     * Kept so a test can recreate the same activity; activity and binding are then refreshed from
     * it by bind().
     */
    private lateinit var controller: ActivityController<EditorActivity>
    private lateinit var activity: EditorActivity
    private lateinit var binding: FragmentEditorBinding

    @Before
    fun startServer() {
        // Runs before every test, so the fetch in open and the reads in serverPages always have
        // the server to talk to.
        StandInServer.start()
        // a fetch in another test may have left a backup for the editor to announce
        jp.brabemex.android.estarap1.domain.backup.BackupIdHolder.provider.instance.backupId = null
    }

    /** Lets the event subscriptions (on pool threads) and the main looper's work happen. */
    private fun settle() = repeat(3) {
        // The sleep gives pool threads time to post, and idleFor then runs main-looper work due
        // within 900 ms, so delayed posts fire as well. Three rounds let work queued by that work
        // run too: about 90 ms of real time and 2.7 s of looper time per settle.
        Thread.sleep(30)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900))
    }

    /**
     * Checks the condition up to 200 times with a settle between, so it sleeps at most about 200 ×
     * 3 × 30 ms = 18 s. The closing assertTrue turns a timeout into a failure instead of a silent
     * return.
     */
    private fun waitFor(done: () -> Boolean) {
        repeat(200) {
            if (done()) return
            settle()
        }
        assertTrue(done())
    }

    /**
     * The fetch is awaited first so the editor opens on a novel already in the store. backupId is
     * set after the fetch so it overrides whatever the fetch left; with the default null, no
     * unsaved-pages prompt appears unless a test asks for one.
     */
    private fun open(workId: String, backupId: String? = null) {
        runBlocking { FetchNovelService().fetchNovel(workId) }
        BackupIdHolder.provider.instance.backupId = backupId
        val intent = EditorActivity.createIntent(RuntimeEnvironment.getApplication(), workId, null)
        // setup() takes the activity through create, start and resume, so the editor fragment's
        // view exists before bind reads it.
        controller = Robolectric.buildActivity(EditorActivity::class.java, intent).setup()
        bind()
    }

    private fun bind() {
        activity = controller.get()
        // The !! fails the test at once if no fragment was added under this tag.
        val fragment = activity.supportFragmentManager.findFragmentByTag("EditorFragment")!!
        binding = DataBindingUtil.findBinding(fragment.requireView())!!
        settle()
    }

    /**
     * The tab click is what moves the pager. The page fragment is then taken from the pager
     * adapter at the same index, so callers get that page's own view.
     */
    private fun showPage(index: Int): EditPageFragment {
        binding.recyclerView.findViewHolderForAdapterPosition(index)!!.itemView.performClick()
        settle()
        return binding.viewPager.adapter!!.instantiateItem(binding.viewPager, index) as EditPageFragment
    }

    private fun body(page: EditPageFragment) = page.requireView().findViewById<NovelEditText>(R.id.edit_page_text)

    /**
     * Reads the row's status bar background as a plain ColorDrawable; the cast fails if the
     * background is anything else.
     */
    private fun tabColor(index: Int) =
        (binding.recyclerView.findViewHolderForAdapterPosition(index)!!.itemView.findViewById<android.view.View>(R.id.status_bar).background as ColorDrawable).color

    private fun color(id: Int) = ContextCompat.getColor(activity, id)

    /**
     * The latest dialog is cast to the appcompat AlertDialog. The date and time dialogs later are
     * cast to the platform AlertDialog instead.
     */
    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog

    /**
     * Clicks the first view in the editor whose text matches the string resource; views[0] throws
     * if none matches.
     */
    private fun click(text: Int) {
        val views = ArrayList<View>()
        binding.root.findViewsWithText(views, activity.getString(text), View.FIND_VIEWS_WITH_TEXT)
        views[0].performClick()
        settle()
    }

    /**
     * Clicks the publish button's first child, then the chosen row of the list dialog it opens. In
     * these tests choice 0 publishes at once and choice 2 schedules.
     */
    private fun publish(page: EditPageFragment, choice: Int) {
        DataBindingUtil.findBinding<NovelPageEditorBinding>(page.requireView())!!.episodeTitleInput.publishButton.getChildAt(0).performClick()
        settle()
        dialog().listView.performItemClick(null, choice, choice.toLong())
        settle()
    }

    private fun message() = dialog().findViewById<TextView>(android.R.id.message)!!.text.toString()

    /**
     * Reads the pages as the server now holds them, so assertions see what the editor actually
     * sent.
     */
    private fun serverPages(workId: String) = NovelApiHandler.instance.novel(workId).getAsJsonArray("pages").map { it.asJsonObject }

    @Test
    fun opensAFetchedNovelWithItsPagesAsTabsColouredByStatus() {
        open("e1")
        assertEquals(3, binding.recyclerView.adapter!!.itemCount)
        assertEquals(3, binding.viewPager.adapter!!.count)
        // Expected colours are compared as resolved ints, so the resource ids go through color().
        // For e1 that is blue for page 0 and red for pages 1 and 2.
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
        // The menu's action button saves locally. The next two checks show that the save alone
        // leaves the server holding the old body 砂が白い。.
        waitFor { PageDao().findAll("e7")[1].status == PageStatus.Saved }
        assertEquals("砂が青い。", PageDao().findAll("e7")[1].body)
        assertEquals("砂が白い。", serverPages("e7")[1]["body"].asString)

        // the drawer's settings button syncs the novel, then opens the settings screen
        binding.bottomBar.button.performClick()
        // The settings screen is started only after the sync, so once it appears the server and
        // the store can be checked for 砂が青い。 and Synced.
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
        // The fab opens a list dialog; row 1 inserts an empty page after page 0. The pages become
        // 1, 2, 3 and the pager moves to the new page at index 1.
        binding.fab.performClick()
        dialog().listView.performItemClick(null, 1, 1)
        settle()
        val novel = binding.viewModel!!.novel
        assertEquals(listOf("道は細い。", "", "雲が低い。"), novel.pages.map { it.body })
        assertEquals(listOf(1, 2, 3), novel.pages.map { it.pageNo })
        assertEquals(3, binding.recyclerView.adapter!!.itemCount)
        assertEquals(1, binding.viewPager.currentItem)

        // e4 is a finished novel, so the fab shows an alert instead of adding a page, and the page
        // count stays 1.
        open("e4")
        binding.fab.performClick()
        assertEquals(activity.getString(R.string.alert_message_cannot_add_new_page_because_novel_finished),
            message())
        assertEquals(1, binding.viewModel!!.novel.pages.size)
    }

    @Test
    fun publishingAPageMarksItAndThePagesBeforeItPublished() {
        open("e3")
        // Publishing page index 1 also publishes page 0 on the server, while page 2 stays DRAFT;
        // the tabs then turn blue, blue, red.
        publish(showPage(1), 0)
        waitFor { serverPages("e3")[1]["status"].asString == "PUBLISHED" }
        assertEquals(listOf("PUBLISHED", "PUBLISHED", "DRAFT"), serverPages("e3").map { it["status"].asString })
        waitFor { tabColor(1) == color(R.color.blue_base) }
        assertEquals(listOf(R.color.blue_base, R.color.blue_base, R.color.red_base).map { color(it) }, (0..2).map { tabColor(it) })

        // the last page scheduled: a date, then a time
        publish(showPage(2), 2)
        // The first positive click confirms the date dialog and the second the time dialog.
        repeat(2) {
            (ShadowDialog.getLatestDialog() as android.app.AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            settle()
        }
        // A scheduled page is HIDDEN on the server with a non-null publishScheduledAt, and its tab
        // turns yellow.
        waitFor { serverPages("e3")[2]["status"].asString == "HIDDEN" }
        assertFalse(serverPages("e3")[2]["publishScheduledAt"].isJsonNull)
        waitFor { tabColor(2) == color(R.color.yellow_base) }
    }

    @Test
    fun aNewNovelOpensBlankAndAServerErrorShowsItsMessage() {
        // local-1 opens with the title 未設定 and no pages. The fab then adds one page without a
        // dialog, and publishing it ends in the snackbar's error text.
        open("local-1")
        assertEquals("未設定", binding.viewModel!!.title.value)
        assertEquals(0, binding.viewPager.adapter!!.count)
        binding.fab.performClick()
        settle()
        assertEquals(1, binding.viewPager.adapter!!.count)
        publish(showPage(0), 0)
        waitFor { activity.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text?.toString() ==
            activity.getString(R.string.error_message_not_published) }
    }

    @Test
    fun aNovelStopsAt3000Pages() {
        // Uses the view model alone, without an activity: after 3000 empty pages, addNewPageToLast
        // leaves pageCount at 3000.
        val viewModel = EditorViewModel().apply { initialize("local-cap", null); fetchNovel() }
        viewModel.novel.pages = MutableList(3000) { NovelPage.createEmpty("local-cap") }
        viewModel.addNewPageToLast()
        assertEquals(3000, viewModel.pageCount)
    }

    @Test
    fun closingWithUnsavedChangesAsksFirst() {
        open("e5")
        body(showPage(0)).setText("星が出た。")
        settle()
        // With a typed change, a back press keeps the activity open and asks first. The positive
        // button then closes it, and the store keeps the old body 月が出た。.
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
        // The cursor goes to the end, so the ruby markup from nextButton's dialog is appended:
        // 紙を広げた。 plus ｜机《つくえ》.
        input.setSelection(input.length())
        binding.editorMenu.nextButton.performClick()
        settle()
        dialog().findViewById<EditText>(R.id.dialog_writing_edittext)!!.setText("机")
        dialog().findViewById<EditText>(R.id.dialog_reading_edittext)!!.setText("つくえ")
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        settle()
        assertEquals("紙を広げた。｜机《つくえ》", binding.viewModel!!.novel.pages[0].body)

        // previousButton opens the emphasis dialog, whose text goes in as 《《今》》. That change is
        // checked on the input, while ruby was checked on the view model.
        binding.editorMenu.previousButton.performClick()
        settle()
        dialog().findViewById<EditText>(R.id.bouten_moji)!!.setText("今")
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        settle()
        assertEquals("紙を広げた。｜机《つくえ》《《今》》", input.text.toString())

        // backButton takes back the last insertion, so the body goes back to the text holding only
        // the ruby.
        binding.editorMenu.backButton.performClick()
        settle()
        assertEquals("紙を広げた。｜机《つくえ》", binding.viewModel!!.novel.pages[0].body)
    }

    @Test
    fun imageGoesInThroughThePermissionAndThePickerWithItsExifRotation() {
        // Registers PicassoProvider under this authority before the editor opens.
        Robolectric.setupContentProvider(PicassoProvider::class.java, "jp.brabemex.android.estarap1.com.squareup.picasso")
        open("e6")
        val input = body(showPage(0))
        input.requestFocus()
        input.setSelection(0)
        // Robolectric answers getCurrentFocus only with what it is told
        shadowOf(activity).setCurrentFocus(input)
        // Here deleteButton starts the image insert, and the insert first asks for
        // READ_MEDIA_IMAGES.
        binding.editorMenu.deleteButton.performClick()
        settle()
        val shadow = shadowOf(activity)
        assertTrue(Manifest.permission.READ_MEDIA_IMAGES in shadow.lastRequestedPermission.requestedPermissions)
        // Only READ_MEDIA_IMAGES is granted in the answer, and that is enough for the editor to
        // start the document picker.
        activity.onRequestPermissionsResult(0, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_IMAGES),
            intArrayOf(PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED))
        val picker = shadow.nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.action)
        val uri = Uri.parse("content://images/1")
        // a JPEG holding only an EXIF orientation of 6 (rotated 90°)
        val jpeg = listOf(0xFF, 0xD8, 0xFF, 0xE1, 0x00, 0x22, 0x45, 0x78, 0x69, 0x66, 0x00, 0x00, 0x4D, 0x4D, 0x00, 0x2A, 0x00, 0x00, 0x00, 0x08,
            0x00, 0x01, 0x01, 0x12, 0x00, 0x03, 0x00, 0x00, 0x00, 0x01, 0x00, 0x06, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0xFF, 0xD9)
        shadowOf(activity.contentResolver).registerInputStream(uri, ByteArrayInputStream(jpeg.map { it.toByte() }.toByteArray()))
        shadow.receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(uri))
        // The marker goes in at cursor 0, before the body. Its _r query carries the rotation read
        // from the registered stream.
        waitFor { input.text.toString() == "[image:content://images/1?_r=6]紙を広げた。" }
    }

    @Test
    fun previewShowsTheCurrentPageAndComesBackOnThePageItReturns() {
        open("e1")
        showPage(1)
        click(R.string.editor_preview)
        assertEquals(activity.getString(R.string.alert_preview_without_saving_message), message())
        // Previewing asks for confirmation first; the positive button then starts the web view.
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        settle()
        val preview = shadowOf(activity).nextStartedActivityForResult
        assertEquals("jp.brabemex.android.estarap1.ui.webview.ClosableWebViewActivity", preview.intent.component!!.className)
        // Pager index 1 shows as page=2 in the viewer URL. The returned URL with page=3 must bring
        // the pager to index 2.
        assertEquals("https://localhost:18080/novels/e1/viewer?preview=1&episode=1&page=2", preview.intent.getStringExtra("URL"))
        shadowOf(activity).receiveResult(preview.intent, Activity.RESULT_OK,
            Intent().putExtra("RESULT_ARG_URL", "https://localhost:18080/novels/e1/viewer?preview=1&episode=2&page=3"))
        settle()
        assertEquals(2, binding.viewPager.currentItem)
    }

    /** Stands for the settings screen's fragment, which the task names by its class name. */
    class SettingsFragment : AutoEventListener {
        /**
         * The last task handed to this listener; null until AutoEvent delivers one.
         */
        var task: AutoEvent.Task? = null

        override fun onAutoEventExecute(task: AutoEvent.Task) {
            this.task = task
        }
    }

    @Test
    fun unsavedPagesPromptLeadsThroughTheSettingsToTheBackup() {
        // Opening e5 with backupId backup-1 makes the editor show the unsaved-pages prompt once
        // the novel is on screen.
        open("e5", "backup-1")
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertEquals(activity.getString(R.string.alert_message_unsaved_pages), message())
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor { shadowOf(activity).peekNextStartedActivityForResult() != null }
        assertEquals("jp.brabemex.android.estarap1.ui.editor.settings.SettingsActivity",
            shadowOf(activity).nextStartedActivityForResult.intent.component!!.className)
        val settings = SettingsFragment()
        // The listener is added only after the settings screen was started, yet the task still
        // arrives, carrying the backup id and BackupNovelFragment as its target.
        AutoEvent.getInstance().addListener(settings)
        assertEquals("backup-1", (settings.task!!.data as AutoEventDelay).backupId)
        assertEquals("BackupNovelFragment", settings.task!!.target.name)
        settings.task!!.finish()
    }

    @Test
    fun rotationKeepsThePageAndTheCursor() {
        open("e2")
        val input = body(showPage(1))
        input.requestFocus()
        input.setSelection(2)
        // After recreate, the old activity and binding belong to the destroyed instance, so bind()
        // must fetch them again. Pager index 1 and selection 2 must survive the recreation.
        controller.recreate()
        bind()
        settle()
        assertEquals(1, binding.viewPager.currentItem)
        val focused = activity.window.decorView.findFocus() as NovelEditText
        assertEquals("雲が低い。", focused.text.toString())
        assertEquals(2, focused.selectionStart)
    }
}
