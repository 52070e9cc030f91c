package jp.brabemex.android.estarap1.ui.editor.settings

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.TextView
import jp.brabemex.android.estarap1.App
import jp.brabemex.android.estarap1.R
import jp.brabemex.android.estarap1.ViewIds
import jp.brabemex.android.estarap1.dao.PageDao
import jp.brabemex.android.estarap1.data.api.NetworkModule
import jp.brabemex.android.estarap1.domain.model.PageStatus
import jp.brabemex.android.estarap1.domain.service.FetchNovelService
import jp.brabemex.android.estarap1.domain.service.SaveNovelService
import jp.brabemex.android.estarap1.repository.NovelApiRepository
import jp.brabemex.android.estarap1.ui.component.view.BackupListView
import jp.brabemex.android.estarap1.ui.component.view.NovelEditText
import jp.brabemex.android.estarap1.ui.editor.settings.backup_novel.BackupNovelActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.server.StandInServer
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class BackupScreensTest {
    @Test
    fun backedUpPageIsListedShownAndRestoredIntoTheNovel() = runBlocking {
        StandInServer.start()
        val novel = (FetchNovelService().fetchNovel("s1") as FetchNovelService.Result.Success).novel
        novel.pages[1].body = "風はやんでいた。"
        novel.pages[1].status = PageStatus.Unsaved
        SaveNovelService().saveNovelLocally(novel)
        // another device changes the same page, so the next fetch backs the local change up
        val other = PageDao().findAll("s1")[1].apply { body = "風が強くなった。" }
        NovelApiRepository(NetworkModule.provideApi()).saveNovelPages("s1", Date(), listOf(other))
        FetchNovelService().fetchNovel("s1")
        assertEquals("風が強くなった。", PageDao().findAll("s1")[1].body)

        val backups = start(BackupNovelActivity.intents.createIntent(App.context, "s1"))
        val pages = start(tapFirstRow(backups))
        assertEquals("風はやんでいた。", firstRow(pages).text.toString())
        val detail = start(tapFirstRow(pages))
        assertEquals("風はやんでいた。", detail.findViewById<NovelEditText>(ViewIds.bodyInput)!!.text.toString())

        detail.window.decorView.find(Button::class.java) { it.text == detail.getString(R.string.binding_label_restore) }!!.performClick()
        assertEquals("風はやんでいた。", PageDao().findAll("s1")[1].body)
        assertEquals(PageStatus.Saved, PageDao().findAll("s1")[1].status)
    }

    private fun firstRow(activity: Activity) = activity.window.decorView.find(BackupListView::class.java)!!.find(TextView::class.java)!!

    /** Taps the first row of the activity's list; returns the screen it opens. */
    private fun tapFirstRow(activity: Activity): android.content.Intent {
        (firstRow(activity).parent as View).performClick()
        return shadowOf(activity).nextStartedActivity
    }
}
