package jp.brabemex.android.estarap1.domain.service;

import jp.brabemex.android.estarap1.domain.model.Novel;
import jp.brabemex.android.estarap1.domain.model.WorkStatus;

public interface UpdateWorkStatusApi {

    Object updateWorkStatus(Novel novel, int pageNo, WorkStatus toStatus, kotlin.coroutines.Continuation<? super UpdateWorkStatusService.Result> continuation);
}
