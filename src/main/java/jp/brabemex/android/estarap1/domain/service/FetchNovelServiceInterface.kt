/*
 * Contract for fetching one novel by its work id as a suspending call.
 */
package jp.brabemex.android.estarap1.domain.service

interface FetchNovelServiceInterface {

    suspend fun fetchNovel(workID: String): FetchNovelService.Result
}
