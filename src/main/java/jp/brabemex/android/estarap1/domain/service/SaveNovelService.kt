/*
 * Writes a novel to the device store and then pushes its unsynced pages through
 * NovelApiRepository, recording the server ids and sync state back into the pages and the store.
 * saveNovel always saves locally first, so a server failure leaves the edits stored as Saved.
 */
package jp.brabemex.android.estarap1.domain.service

import jp.brabemex.android.estarap1.dao.NovelDao
import jp.brabemex.android.estarap1.dao.NovelDaoInterface
import jp.brabemex.android.estarap1.dao.PageDao
import jp.brabemex.android.estarap1.dao.PageDaoInterface
import jp.brabemex.android.estarap1.data.api.NetworkModule
import jp.brabemex.android.estarap1.data.error.ESError
import jp.brabemex.android.estarap1.domain.model.Novel
import jp.brabemex.android.estarap1.domain.model.PageStatus
import jp.brabemex.android.estarap1.repository.NovelApiRepository
import java.util.Date

/** Saves a novel in the local store, and its unsynced pages to the server. */
class SaveNovelService : SaveNovelServiceInterface {
    private val novelDao: NovelDaoInterface = NovelDao()
    private val pageDao: PageDaoInterface = PageDao()
    /**
     * Built on first use, so a local-only save never builds the repository.
     */
    private val novelApiRepository by lazy { NovelApiRepository(NetworkModule.provideApi()) }

    /** Stores the novel and all its pages; edited pages become saved (not yet synced). */
    override suspend fun saveNovelLocally(novel: Novel): SaveResult {
        novel.pages.filter { it.status == PageStatus.Unsaved }.forEach {
            it.status = PageStatus.Saved
            it.updatedAt = Date()
        }
        // Clearing the work's pages first keeps pages removed from the novel out of the store.
        pageDao.delete(novel.workId)
        novelDao.save(novel)
        pageDao.save(novel.pages)
        return SaveResult.SaveResultSuccess
    }

    /** Saves locally, then sends the unsynced pages; those the server saved become synced, new ones get its id. */
    override suspend fun saveNovel(novel: Novel): SaveResult {
        saveNovelLocally(novel)
        // After the local save no page is Unsaved, so this picks the Saved ones.
        val unsynced = novel.pages.filter { it.status != PageStatus.Synced }
        if (unsynced.isEmpty()) return SaveResult.SaveResultSuccess
        // With no fetch time, the epoch, Date(0), is sent.
        val response = novelApiRepository.saveNovelPages(novel.workId, novel.fetchedAt ?: Date(0), unsynced)
        response.errorBody?.let { return SaveResult.SaveResultFailure(it.error) }
        // Matched by page number because new pages have no id yet; a returned page matching none
        // is ignored.
        response.successBody!!.data.forEach { saved ->
            unsynced.find { it.pageNo == saved.pageNo }?.let {
                it.novelPageId = saved.novelPageId
                it.status = PageStatus.Synced
            }
        }
        // Only the pages are rewritten, to keep their new ids and Synced state.
        pageDao.delete(novel.workId)
        pageDao.save(novel.pages)
        return SaveResult.SaveResultSuccess
    }

    /** saveNovel under the name the arrange screen calls. */
    suspend fun save(novel: Novel) = saveNovel(novel)

    sealed class SaveResult {
        object SaveResultSuccess : SaveResult()
        data class SaveResultFailure(val error: ESError) : SaveResult()
    }
}
