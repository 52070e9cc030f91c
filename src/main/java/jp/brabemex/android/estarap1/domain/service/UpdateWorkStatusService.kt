/*
 * Changes one page's work status by saving the novel locally, asking the remote API to publish,
 * hide or schedule pages by page number, and copying the returned statuses back into local
 * storage. A failed local save, a Draft target, a conflicting reservation or an API error body
 * each return a Result variant early, before any page is rewritten locally. On success the novel's
 * pages are deleted and saved again from the updated in-memory list. The novel is then saved with
 * a fresh timestamp and page count.
 */
package jp.brabemex.android.estarap1.domain.service

import jp.brabemex.android.estarap1.data.api.NetworkModule
import jp.brabemex.android.estarap1.dao.NovelDao
import jp.brabemex.android.estarap1.dao.NovelDaoInterface
import jp.brabemex.android.estarap1.dao.PageDao
import jp.brabemex.android.estarap1.dao.PageDaoInterface
import jp.brabemex.android.estarap1.data.error.ESError
import jp.brabemex.android.estarap1.repository.NovelApiRepository
import jp.brabemex.android.estarap1.domain.model.Novel
import jp.brabemex.android.estarap1.domain.model.WorkStatus
import jp.brabemex.android.estarap1.ui.extensions.DateExtKt
import java.util.Date

class UpdateWorkStatusService(
    val saveNovelService: SaveNovelServiceInterface = SaveNovelService()
) : UpdateWorkStatusServiceInterface {

    /**
     * These stores and the repository are built inside each instance; only saveNovelService can be
     * replaced through the constructor.
     */
    private val novelDao: NovelDaoInterface = NovelDao()
    private val pageDao: PageDaoInterface = PageDao()
    private val novelApiRepository =
        NovelApiRepository(NetworkModule.provideApi())

    override suspend fun updateWorkStatus(novel: Novel, pageNo: Int, toStatus: WorkStatus): Result {
        val saveNovelResult = saveNovelService.saveNovelLocally(novel)
        when (saveNovelResult) {
            is SaveNovelService.SaveResult.SaveResultFailure -> return Result.Failure(saveNovelResult.error)
            is SaveNovelService.SaveResult.SaveResultSuccess -> {}
        }

        val apiResponse = when (toStatus) {
            is WorkStatus.Published -> {
                novelApiRepository.publishPageBefore(novel.id, pageNo)
            }
            is WorkStatus.Hidden -> {
                val publishScheduledAt = toStatus.publishScheduledAt
                if (publishScheduledAt == null) {
                    novelApiRepository.hidePageAfter(novel.id, pageNo)
                } else {
                    // An earlier page reserved later than the new time blocks scheduling; for
                    // example, page 2 reserved for 10:00 blocks page 3 at 09:00.
                    if (novel.pages.any {
                            it.pageNo < pageNo
                                    && (it.publishScheduledAt?.let { date -> date > publishScheduledAt } == true)
                    })
                        return Result.FailedForExistingPreviousPageWithFutureReservation

                    // A later page reserved before the new time also blocks it. Pages with no
                    // reservation never block either check.
                    if (novel.pages.any {
                            it.pageNo > pageNo
                                    && it.publishScheduledAt?.let { date -> date < publishScheduledAt } == true
                    })
                        return Result.FailedForExistingAfterPageWithPastReservation

                    // Without a scheduling response, the page is hidden instead
                    novelApiRepository.scheduledPublishPage(novel.id, pageNo, publishScheduledAt)
                        ?: novelApiRepository.hidePageAfter(novel.id, pageNo)
                }
            }
            is WorkStatus.Draft -> return Result.Failure(ESError.UnexpectedError)
        }

        apiResponse.errorBody?.let { errorBody ->
            return Result.Failure(errorBody.error)
        }

        val updatedPages = apiResponse.successBody!!.data
        // Only response pages whose novelPageId matches a local page are applied; if ids repeat,
        // findLast updates the last match.
        updatedPages.forEach { updatedPage ->
            novel.pages.findLast { it.novelPageId == updatedPage.novelPageId }?.let { page ->
                page.workStatus = WorkStatus.fromStatusName(updatedPage.status.name, updatedPage.publishScheduledAt)
            }
        }

        // Pages are deleted by novel id and then saved from the in-memory list, which now carries
        // the API statuses.
        pageDao.delete(novel.id)
        pageDao.save(novel.pages)

        // If the response has no entry for pageNo, the requested toStatus is returned as the
        // result.
        val status = updatedPages.find { it.pageNo == pageNo }
            ?.let { WorkStatus.fromStatus(it.status, it.publishScheduledAt) } ?: toStatus

        apiResponse.successBody?.let {
            // updatedAt is set one second after the current time.
            novel.updatedAt = DateExtKt.addSeconds(Date(), 1)
            novel.pageCount = novel.pages.size

            novelDao.save(novel)
        }

        return Result.Success(status)
    }

    /**
     * The two reservation failures come only from the scheduled Hidden branch.
     */
    sealed class Result {
        data class Success(val toStatus: WorkStatus) : Result()
        object FailedForExistingPreviousPageWithFutureReservation : Result()
        object FailedForExistingAfterPageWithPastReservation : Result()
        data class Failure(val error: ESError) : Result()
    }
}
