/*
 * Contract for setting a novel's publish state, given a page number and the target WorkStatus.
 */
package jp.brabemex.android.estarap1.domain.service

import jp.brabemex.android.estarap1.domain.model.Novel
import jp.brabemex.android.estarap1.domain.model.WorkStatus

interface UpdateWorkStatusServiceInterface {

    suspend fun updateWorkStatus(novel: Novel, pageNo: Int, toStatus: WorkStatus): UpdateWorkStatusService.Result
}
