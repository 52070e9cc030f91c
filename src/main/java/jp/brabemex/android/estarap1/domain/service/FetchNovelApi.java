package jp.brabemex.android.estarap1.domain.service;

public interface FetchNovelApi {

    Object fetchNovel(String workId, kotlin.coroutines.Continuation<? super FetchNovelService.Result> continuation);
}
