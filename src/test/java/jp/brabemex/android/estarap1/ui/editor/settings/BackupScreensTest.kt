package jp.brabemex.android.estarap1.ui.editor.settings

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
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
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.server.StandInServer
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class BackupScreensTest {
    private val repository get() = NovelApiRepository(NetworkModule.provideApi())

    @Test
    fun backedUpPageIsListedShownAndRestoredIntoTheNovel() = runBlocking {
        StandInServer.start()
        val novel = (FetchNovelService().fetchNovel("w1") as FetchNovelService.Result.Success).novel
        val original = novel.pages[1].body
        novel.pages[1].body = "霧は晴れていた。"
        novel.pages[1].status = PageStatus.Unsaved
        SaveNovelService().saveNovelLocally(novel)
        // another device changes the same page, so the next fetch backs the local change up
        val other = PageDao().findAll("w1")[1]
        repository.saveNovelPages("w1", Date(), listOf(other.apply { body = "霧が濃くなった。" }))
        FetchNovelService().fetchNovel("w1")
        try {
            assertEquals("霧が濃くなった。", PageDao().findAll("w1")[1].body)

            val backups = start(BackupNovelActivity.intents.createIntent(App.context, "w1"))
            val pages = start(tapFirstRow(backups))
            assertEquals("霧は晴れていた。", firstRow(pages).text.toString())
            val detail = start(tapFirstRow(pages))
            assertEquals("霧は晴れていた。", detail.findViewById<NovelEditText>(ViewIds.bodyInput)!!.text.toString())

            detail.window.decorView.find(Button::class.java) { it.text == detail.getString(R.string.binding_label_restore) }!!.performClick()
            assertEquals("霧は晴れていた。", PageDao().findAll("w1")[1].body)
            assertEquals(PageStatus.Saved, PageDao().findAll("w1")[1].status)
        } finally {
            repository.saveNovelPages("w1", Date(), listOf(other.apply { body = original }))
        }
    }

    private fun start(intent: android.content.Intent): Activity =
        Robolectric.buildActivity(Activity::class.java.classLoader!!.loadClass(intent.component!!.className).asSubclass(Activity::class.java), intent)
            .setup().get().also { shadowOf(Looper.getMainLooper()).idle() }

    private fun firstRow(activity: Activity) = activity.window.decorView.find(BackupListView::class.java)!!.find(TextView::class.java)!!

    /** Taps the first row of the activity's list; returns the screen it opens. */
    private fun tapFirstRow(activity: Activity): android.content.Intent {
        (firstRow(activity).parent as View).performClick()
        return shadowOf(activity).nextStartedActivity
    }
}

fun <T : View> View.find(type: Class<T>, test: (T) -> Boolean = { true }): T? {
    if (type.isInstance(this) && test(type.cast(this)!!)) return type.cast(this)
    if (this is ViewGroup) for (i in 0 until childCount) getChildAt(i).find(type, test)?.let { return it }
    return null
}
