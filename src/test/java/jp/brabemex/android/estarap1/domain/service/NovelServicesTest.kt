package jp.brabemex.android.estarap1.domain.service

import jp.brabemex.android.estarap1.dao.NovelBackupDao
import jp.brabemex.android.estarap1.dao.NovelDao
import jp.brabemex.android.estarap1.dao.PageBackupDao
import jp.brabemex.android.estarap1.dao.PageDao
import jp.brabemex.android.estarap1.data.api.NetworkModule
import jp.brabemex.android.estarap1.data.error.ESError
import jp.brabemex.android.estarap1.domain.backup.BackupIdHolder
import jp.brabemex.android.estarap1.domain.model.Novel
import jp.brabemex.android.estarap1.domain.model.NovelPage
import jp.brabemex.android.estarap1.domain.model.PageStatus
import jp.brabemex.android.estarap1.domain.model.SaveStatus
import jp.brabemex.android.estarap1.domain.model.WorkStatus
import jp.brabemex.android.estarap1.repository.NovelApiRepository
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.server.NovelApiHandler
import standin.server.StandInServer
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class NovelServicesTest {
    @Before
    fun startServer() {
        StandInServer.start()
    }

    private fun fetch(workId: String) = runBlocking { FetchNovelService().fetchNovel(workId) as FetchNovelService.Result.Success }.novel

    private fun serverPages(workId: String) = NovelApiHandler.instance.novel(workId).getAsJsonArray("pages").map { it.asJsonObject }

    @Test
    fun fetchedNovelIsStoredWithItsEpisodes() {
        fetch("w1")
        val stored = NovelDao().find("w1")!!
        assertEquals(listOf("駅に着いた。", "霧が出ていた。", "森を抜けた。"), stored.pages.map { it.body })
        assertEquals(listOf(1, 1, 2), stored.pages.map { it.epNo })
        assertEquals(listOf("第一話 朝", "第二話 昼"), stored.episodes.map { it.title })
        assertTrue(stored.pages.all { it.status == PageStatus.Synced } && stored.fetchedAt != null)
    }

    @Test
    fun changedPageIsSavedLocallyThenOnTheServer() = runBlocking {
        val novel = fetch("w2")
        novel.pages[1].body = "家は新しい。"
        novel.pages[1].status = SaveStatus.Unsaved
        SaveNovelService().saveNovelLocally(novel)
        assertEquals(PageStatus.Saved, PageDao().findAll("w2")[1].status)
        assertEquals("家は古い。", serverPages("w2")[1]["body"].asString)

        SaveNovelService().saveNovel(novel)
        assertEquals("家は新しい。", serverPages("w2")[1]["body"].asString)
        assertEquals(PageStatus.Synced, PageDao().findAll("w2")[1].status)
    }

    @Test
    fun publishUpToAPageThenHideFromALaterOne() = runBlocking {
        val novel = fetch("w3")
        val service = UpdateWorkStatusService()
        assertEquals(WorkStatus.Published, (service.updateWorkStatus(novel, 2, WorkStatus.Published) as UpdateWorkStatusService.Result.Success).toStatus)
        service.updateWorkStatus(novel, 3, WorkStatus.Hidden())
        val expected = listOf(WorkStatus.Published, WorkStatus.Published, WorkStatus.Hidden(), WorkStatus.Hidden())
        assertEquals(expected, PageDao().findAll("w3").map { it.workStatus })
        assertEquals(expected.map { it.statusName }, serverPages("w3").map { it["status"].asString })
    }

    @Test
    fun scheduleBeforeAnEarlierPagesScheduleIsRefused() = runBlocking {
        val pages = listOf(NovelPage.createEmpty("local"), NovelPage.createEmpty("local"))
        val novel = Novel("local", null, null, null, WorkStatus.Draft(), jp.brabemex.android.estarap1.domain.model.NovelCategory.Unspecified,
            null, Date(), Date(), null, null, 2, pages)
        Novel.renumberPages(novel.pages)
        novel.pages[0].workStatus = WorkStatus.Hidden(Date(2_000_000))
        val result = UpdateWorkStatusService().updateWorkStatus(novel, 2, WorkStatus.Hidden(Date(1_000_000)))
        assertEquals(UpdateWorkStatusService.Result.FailedForExistingPreviousPageWithFutureReservation, result)
    }

    @Test
    fun fetchAfterAServerChangeBacksUpUnsyncedPages() = runBlocking {
        val novel = fetch("w4")
        novel.pages[1].body = "町は青い。"
        novel.pages[1].status = SaveStatus.Unsaved
        SaveNovelService().saveNovelLocally(novel)
        // another device adds a page
        NovelApiRepository(NetworkModule.provideApi()).saveNovelPages("w4", Date(), listOf(NovelPage.createEmpty("w4").apply { pageNo = 3 }))

        val fetched = fetch("w4")
        assertEquals(listOf("雪が降る。", "町は白い。", ""), fetched.pages.map { it.body })
        assertEquals(listOf("雪が降る。", "町は白い。", ""), NovelDao().find("w4")!!.pages.map { it.body })
        assertTrue(NovelBackupDao().exists("w4", ""))
        assertEquals(listOf("町は青い。"), PageBackupDao().retrieveByBackupId(BackupIdHolder.provider.instance.backupId).map { it.body })
    }

    @Test
    fun apiErrorBecomesTheMatchingESError() = runBlocking {
        val result = FetchNovelService().fetchNovel("no-such-work") as FetchNovelService.Result.Failure
        assertTrue(result.error is ESError.APIError.NotFound && result.error is ESError.APIError.NotPublished)
    }
}
