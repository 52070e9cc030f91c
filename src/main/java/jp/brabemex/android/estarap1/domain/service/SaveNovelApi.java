package jp.brabemex.android.estarap1.domain.service;

import f.b0;
import f.o;

import jp.brabemex.android.estarap1.domain.model.Novel;

@o(
    d1 = {
        "\0\u001e\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u0002\n\0\bf\u0018\u00002\u00020\u0001J\u0019\u0010\u0002\u001a\u00020\u00032\u0006\u0010\u0004\u001a\u00020\u0005H\u00a6@\u00f8\u0001\0\u00a2\u0006\u0002\u0010\u0006J\u0019\u0010\u0007\u001a\u00020\b2\u0006\u0010\u0004\u001a\u00020\u0005H\u00a6@\u00f8\u0001\0\u00a2\u0006\u0002\u0010\u0006\u0082\u0002\u0004\n\u0002\b\u0019\u00a8\u0006\t"},
    d2 = {
        "Ljp/brabemex/android/estarap1/domain/service/SaveNovelServiceInterface;",
        "",
        "saveNovel",
        "Ljp/brabemex/android/estarap1/domain/service/SaveNovelService$Result;",
        "novel",
        "Ljp/brabemex/android/estarap1/domain/model/Novel;",
        "(Ljp/brabemex/android/estarap1/domain/model/Novel;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;",
        "saveNovelLocally",
        "",
        "app_prodRelease"
    }, k = 1, mv = {1, 6, 0}, xi = 48)
public interface SaveNovelApi {

    Object saveNovelLocally(Novel novel, f.g0.d_2<? super b0> continuation);

    Object saveNovel(Novel novel, f.g0.d_2<? super SaveNovelService.Result> continuation);
}
