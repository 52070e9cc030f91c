/*
 * Opens SettingsActivity for a work id and checks what its rows do. The checks cover the auto-save
 * switch stored in UserConfigDao, the unsynced-pages row being enabled only when NovelBackupDao
 * holds a backup, and each row's started activity with its request code and MODE extra. The last
 * test posts an AutoEvent task before the screen opens, so the settings pass it straight on to the
 * backup pages. Rows are found by the TextView carrying their label and clicked through its
 * parent.
 */
package jp.brabemex.android.estarap1.ui.editor.settings

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Switch
import android.widget.TextView
import com.google.android.gms.oss.licenses.OssLicensesMenuActivity
import jp.brabemex.android.estarap1.App
import jp.brabemex.android.estarap1.R
import jp.brabemex.android.estarap1.dao.NovelBackupDao
import jp.brabemex.android.estarap1.dao.UserConfigDao
import jp.brabemex.android.estarap1.data.model.arrange.DeleteEpisodeMode
import jp.brabemex.android.estarap1.data.model.arrange.SortEpisodesMode
import jp.brabemex.android.estarap1.domain.model.NovelBackup
import jp.brabemex.android.estarap1.ui.editor.settings.arrange_novel.ArrangeEpisodesActivity
import jp.brabemex.android.estarap1.ui.editor.settings.backup_novel.BackupNovelActivity
import jp.brabemex.android.estarap1.ui.editor.settings.backup_novel.BackupPagesActivity
import jp.brabemex.android.estarap1.util.autoevent.AutoEvent
import jp.brabemex.android.estarap1.util.autoevent.AutoEventDelay
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class SettingsScreensTest {
    /**
     * Starts the settings screen with only the WORK_ID extra set.
     */
    private fun open(workId: String) = start(Intent(App.context, SettingsActivity::class.java).putExtra("WORK_ID", workId))

    private fun Activity.row(label: Int) = window.decorView.find(TextView::class.java) { it.text == getString(label) }!!.parent as View

    /**
     * Saves a backup whose id is the work id plus -backup, which the event test later looks for.
     */
    private fun backup(workId: String) = NovelBackupDao().save(NovelBackup(workId, "", "$workId-backup", Date(), Date()))

    @Test
    fun autoSaveSwitchIsStoredForTheEditorAndNotSetByBackups() {
        backup("set-1")
        val settings = open("set-1")
        val switch = settings.window.decorView.find(Switch::class.java)!!
        // Before the first click, neither the switch nor the stored setting is on.
        assertFalse(switch.isChecked || UserConfigDao().isAutoSaveEnabled())
        assertTrue(settings.row(R.string.binding_label_unsynced_pages).isEnabled)

        // A click turns the stored setting on, for the editor to read.
        switch.performClick()
        settle()
        assertTrue(UserConfigDao().isAutoSaveEnabled())
        // no backups: the unsynced-pages row can't be used
        assertFalse(open("set-none").row(R.string.binding_label_unsynced_pages).isEnabled)
    }

    @Test
    fun eachRowOpensItsScreenAndAChangedNovelIsReported() {
        backup("set-2")
        val settings = open("set-2")
        // Clicks a row, settles, and returns the activity the row started for a result.
        fun tap(label: Int) = settings.row(label).performClick().let { settle(); shadowOf(settings).nextStartedActivityForResult }

        val unsynced = tap(R.string.binding_label_unsynced_pages)
        // The backups screen is started with request code 2 and the arrange screens with request
        // code 1.
        assertEquals(BackupNovelActivity::class.java.name to 2, unsynced.intent.component!!.className to unsynced.requestCode)
        assertEquals(OssLicensesMenuActivity::class.java.name, tap(R.string.binding_label_license_list).intent.component!!.className)
        val delete = tap(R.string.binding_label_delete_episode)
        assertEquals(ArrangeEpisodesActivity::class.java.name to 1, delete.intent.component!!.className to delete.requestCode)
        assertEquals(DeleteEpisodeMode, delete.intent.getSerializableExtra("MODE"))
        val sort = tap(R.string.binding_label_arrange_episodes)
        assertEquals(SortEpisodesMode, sort.intent.getSerializableExtra("MODE"))

        // Handing result 1 back from the sort screen makes the settings return 1 on back, which
        // reports a changed novel to the editor.
        shadowOf(settings).receiveResult(sort.intent, 1, null)
        settings.onBackPressed()
        assertEquals(1, shadowOf(settings).resultCode)
    }

    @Test
    fun editorsGoBackedUpPageEventOpensTheBackupsPages() {
        UserConfigDao().setIsAutoSaveOn(true)
        backup("set-3")
        // as the editor posts it when a fetch backed pages up
        AutoEvent.getInstance().post(AutoEvent.Task("goBackedUpPage").addTarget("SettingsFragment")
            .addTarget("BackupNovelFragment").withPayload(AutoEventDelay("set-3-backup", 0)))
        // The settings start the backups screen at once, and that screen starts the pages for
        // set-3-backup without any taps.
        val backups = start(shadowOf(open("set-3")).nextStartedActivity)
        val pages = shadowOf(backups).nextStartedActivity
        assertEquals(BackupPagesActivity::class.java.name, pages.component!!.className)
        assertEquals("set-3-backup", pages.getStringExtra("BACKUP_ID"))
    }
}
