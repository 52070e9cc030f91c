package jp.brabemex.android.estarap1.domain.service;

import f.o;

import jp.brabemex.android.estarap1.domain.model.Novel;
import jp.brabemex.android.estarap1.domain.model.WorkStatus;

@o(
    d1 = {
        "\0$\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\b\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\bf\u0018\u00002\u00020\u0001J)\u0010\u0002\u001a\u00020\u00032\u0006\u0010\u0004\u001a\u00020\u00052\u0006\u0010\u0006\u001a\u00020\u00072\u0006\u0010\b\u001a\u00020\tH\u00a6@\u00f8\u0001\0\u00a2\u0006\u0002\u0010\n\u0082\u0002\u0004\n\u0002\b\u0019\u00a8\u0006\u000b"},
    d2 = {
        "Ljp/brabemex/android/estarap1/domain/service/UpdateWorkStatusServiceInterface;",
        "",
        "update",
        "Ljp/brabemex/android/estarap1/domain/service/UpdateWorkStatusService$Result;",
        "novel",
        "Ljp/brabemex/android/estarap1/domain/model/Novel;",
        "pageNo",
        "",
        "toStatus",
        "Ljp/brabemex/android/estarap1/domain/model/WorkStatus;",
        "(Ljp/brabemex/android/estarap1/domain/model/Novel;ILjp/brabemex/android/estarap1/domain/model/WorkStatus;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;",
        "app_prodRelease"
    }, k = 1, mv = {1, 6, 0}, xi = 48)
public interface UpdateWorkStatusApi {

    Object updateWorkStatus(Novel novel, int pageNo, WorkStatus toStatus, f.g0.d_2<? super UpdateWorkStatusService.Result> continuation);
}
