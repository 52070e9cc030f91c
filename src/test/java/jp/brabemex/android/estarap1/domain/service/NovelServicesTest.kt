/*
 * Runs the novel services against the local database and the HTTP server started before each test.
 * One test checks that UpdateWorkStatusService refuses to schedule a page earlier than a page
 * before it. The other makes an unsaved local edit, changes the novel on the server, and checks
 * that FetchNovelService keeps the server copy in both the result and NovelDao while moving the
 * local edit into a backup. fetch blocks on the coroutine and unwraps a Success, so any other
 * result fails the test at the cast.
 */
package jp.brabemex.android.estarap1.domain.service

import jp.brabemex.android.estarap1.dao.NovelBackupDao
import jp.brabemex.android.estarap1.dao.NovelDao
import jp.brabemex.android.estarap1.dao.PageBackupDao
import jp.brabemex.android.estarap1.data.api.NetworkModule
import jp.brabemex.android.estarap1.domain.backup.BackupIdHolder
import jp.brabemex.android.estarap1.domain.model.Novel
import jp.brabemex.android.estarap1.domain.model.NovelPage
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
import standin.server.StandInServer
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class NovelServicesTest {
    @Before
    fun startServer() {
        StandInServer.start()
    }

    /**
     * The cast throws for any result other than Success, failing the test there.
     */
    private fun fetch(workId: String) = runBlocking { FetchNovelService().fetchNovel(workId) as FetchNovelService.Result.Success }.novel

    @Test
    fun scheduleBeforeAnEarlierPagesScheduleIsRefused() = runBlocking {
        val pages = listOf(NovelPage.createEmpty("local"), NovelPage.createEmpty("local"))
        // A draft novel built locally with two empty pages; the 2 before the page list matches
        // their number.
        val novel = Novel("local", null, null, null, WorkStatus.Draft(), jp.brabemex.android.estarap1.domain.model.NovelCategory.Unspecified,
            null, Date(), Date(), null, null, 2, pages)
        // Numbers the pages before the service looks up page 2.
        Novel.renumberPages(novel.pages)
        // Date takes milliseconds, so page 1 is hidden until 2,000,000 ms. Asking for page 2 to be
        // hidden until 1,000,000 ms, earlier than that, gets the reservation-order failure.
        novel.pages[0].workStatus = WorkStatus.Hidden(Date(2_000_000))
        val result = UpdateWorkStatusService().updateWorkStatus(novel, 2, WorkStatus.Hidden(Date(1_000_000)))
        assertEquals(UpdateWorkStatusService.Result.FailedForExistingPreviousPageWithFutureReservation, result)
    }

    @Test
    fun fetchAfterAServerChangeBacksUpUnsyncedPages() = runBlocking {
        val novel = fetch("w4")
        // A local edit to the second page, marked Unsaved and stored only in the local database.
        novel.pages[1].body = "町は青い。"
        novel.pages[1].status = SaveStatus.Unsaved
        SaveNovelService().saveNovelLocally(novel)
        // another device adds a page
        NovelApiRepository(NetworkModule.provideApi()).saveNovelPages("w4", Date(), listOf(NovelPage.createEmpty("w4").apply { pageNo = 3 }))

        // The local novel now differs from the server's, which has gained a third, empty page.
        val fetched = fetch("w4")
        // The server's bodies win, both in the returned novel and in what NovelDao keeps.
        assertEquals(listOf("雪が降る。", "町は白い。", ""), fetched.pages.map { it.body })
        assertEquals(listOf("雪が降る。", "町は白い。", ""), NovelDao().find("w4")!!.pages.map { it.body })
        assertTrue(NovelBackupDao().exists("w4", ""))
        // The overwritten local body is kept in PageBackupDao under the current backup id.
        assertEquals(listOf("町は青い。"), PageBackupDao().retrieveByBackupId(BackupIdHolder.provider.instance.backupId).map { it.body })
    }
}
