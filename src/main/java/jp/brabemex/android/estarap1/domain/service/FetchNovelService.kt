package jp.brabemex.android.estarap1.domain.service

import java.util.Date
import java.util.UUID
import jp.brabemex.android.estarap1.data.api.NetworkModule
import jp.brabemex.android.estarap1.dao.NovelBackupDao
import jp.brabemex.android.estarap1.dao.NovelBackupDaoInterface
import jp.brabemex.android.estarap1.dao.NovelDao
import jp.brabemex.android.estarap1.dao.NovelDaoInterface
import jp.brabemex.android.estarap1.dao.PageBackupDao
import jp.brabemex.android.estarap1.dao.PageBackupDaoInterface
import jp.brabemex.android.estarap1.dao.PageDao
import jp.brabemex.android.estarap1.dao.PageDaoInterface
import jp.brabemex.android.estarap1.data.error.ESError
import jp.brabemex.android.estarap1.repository.NovelApiRepository
import jp.brabemex.android.estarap1.domain.backup.BackupIdHolder
import jp.brabemex.android.estarap1.domain.model.Novel
import jp.brabemex.android.estarap1.domain.model.NovelBackup
import jp.brabemex.android.estarap1.domain.model.NovelPage
import jp.brabemex.android.estarap1.domain.model.PageBackup
import jp.brabemex.android.estarap1.domain.model.PageStatus
import jp.brabemex.android.estarap1.ui.Logger

/**
 * Builds its own DAO instances and an API repository from NetworkModule, and keeps no other state
 * between calls.
 */
class FetchNovelService : FetchNovelServiceInterface {

    private val novelDao: NovelDaoInterface = NovelDao()
    private val pageDao: PageDaoInterface = PageDao()
    private val novelBackupDao: NovelBackupDaoInterface = NovelBackupDao()
    private val pageBackupDao: PageBackupDaoInterface = PageBackupDao()

    private val novelApiRepository = NovelApiRepository(
        NetworkModule.provideApi()
    )

    /**
     * Merges the server copy of a work with the stored copy, backs up stored pages that are not
     * synced before they can be replaced, then saves the novel and its pages. It returns Failure
     * only when the API response has an error body.
     */
    override suspend fun fetchNovel(workID: String): Result {

        val savedNovel = novelDao.find(workID)
        // The stored fetch time is passed along, or null when nothing is stored, and the server
        // may answer with no pages at all.
        val response = novelApiRepository.fetchNovel(workID, savedNovel?.fetchedAt)
        // An error body ends the call before anything is written to storage.
        if (response.errorBody != null) {
            return Result.Failure(response.errorBody.error)
        }

        // Triple of (novel, total page count on the server, server date)
        val (novel, serverTotalPages, serverDate) = response.successBody!!.data

        if (savedNovel != null) {
            val savedFetchedAt = savedNovel.fetchedAt

            if (savedFetchedAt != null) {
                // Nothing new: the page total is the same, no pages came back and the server date
                // is not later than the last fetch, so the stored pages are reused.
                if (serverTotalPages == savedNovel.totalPages && novel.pages.count() == 0 && serverDate <= savedFetchedAt) {

                    // NOTE 取得ページは変更なし。現在のserverDateを保存。
                    novel.updatePages(savedNovel.pages, savedNovel.pages.count(), false)

                } else {

                    // Overwrite only when the stored page count equals the server total and
                    // novel.matches accepts the stored pages. Otherwise every stored page is a
                    // backup candidate.
                    val overwrite = (serverTotalPages == savedNovel.pages.count()) && novel.matches(savedNovel.pages)

                    val unSyncedPagesToBackup = if (overwrite) {
                        if (serverDate <= savedFetchedAt) {

                            // NOTE 取得ページの重複あり。現在のserverDateを保存。
                            novel.updatePages(savedNovel.pages, savedNovel.pages.count(), false)
                            // The server date is not newer, so the empty list makes the code skip
                            // createBackup.
                            listOf()

                        } else {

                            // NOTE 取得ページの重複あり。バージョンのある保存済みserverDateで作成されたページスナップショットをバックアップ。
                            novel.updatePages(savedNovel.pages, serverTotalPages, true)
                        }
                    } else {
                        // The stored pages are about to be replaced by a full refetch, so all of
                        // them are candidates.
                        savedNovel.pages
                    }

                    val backupId = if (unSyncedPagesToBackup.isNotEmpty()) {
                        // Only pages whose status is not Synced are backed up. For example, three
                        // stored pages with one Synced give a backup of two.
                        val targetPages = unSyncedPagesToBackup.filter { it.status != PageStatus.Synced }
                        if (targetPages.isNotEmpty()) {
                            createBackup(savedNovel, targetPages)
                        } else {
                            null
                        }
                    } else {
                        null
                    }

                    // This is called even when backupId is null, so the holder gets null when no
                    // backup was made.
                    BackupIdHolder.provider.instance.setBackupId(backupId)

                    if (!overwrite) {
                        savedNovel.backupId = null
                        savedNovel.fetchedAt = null
                        novelDao.save(savedNovel)
                        // The saved novel is stored without a backup id and fetch time, then the
                        // whole fetch runs again once, taking every page from the server.
                        return fetchNovel(workID)
                    }
                }
            }
        }

        // A novel is never saved without pages, so an empty page is added at index 0.
        if (novel.pages.isEmpty()) {
            novel.addPage(NovelPage.createEmpty(novel.id), 0)
        }

        // The stored pages for this novel id are deleted first, so pages missing from the new list
        // do not stay behind.
        pageDao.delete(novel.id)
        novelDao.save(novel)
        pageDao.save(novel.pages)

        return Result.Success(novel)
    }

    /**
     * Writes one NovelBackup and one PageBackup per page. They all share a new random id and the
     * same timestamp, and that id is returned.
     */
    private fun createBackup(novel: Novel, backupPages: List<NovelPage>): String {
        val now = Date()
        val backupId = UUID.randomUUID().toString()
        val novelBackup = NovelBackup(novel.id, "", backupId, now, now)
        novelBackupDao.save(novelBackup)

        val pageBackups = backupPages.map { page ->
            PageBackup(backupId, page, now, now)
        }
        pageBackupDao.save(pageBackups)

        Logger.log("Backed up unsynced pages.")

        return backupId
    }

    /**
     * Success carries the novel that was saved, and Failure carries the API error.
     */
    sealed class Result {
        data class Success(val novel: Novel) : Result()
        data class Failure(val error: ESError.APIError) : Result()
    }
}
