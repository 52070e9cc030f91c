/*
 * Contract for saving a novel on the device only, or also to the server.
 */
package jp.brabemex.android.estarap1.domain.service

import jp.brabemex.android.estarap1.domain.model.Novel

interface SaveNovelServiceInterface {

    suspend fun saveNovelLocally(novel: Novel): SaveNovelService.SaveResult

    suspend fun saveNovel(novel: Novel): SaveNovelService.SaveResult
}
