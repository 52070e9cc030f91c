package jp.brabemex.android.estarap1.domain.service;

import kotlin.Unit;

import jp.brabemex.android.estarap1.domain.model.Novel;

public interface SaveNovelApi {

    Object saveNovelLocally(Novel novel, kotlin.coroutines.Continuation<? super Unit> continuation);

    Object saveNovel(Novel novel, kotlin.coroutines.Continuation<? super SaveNovelService.Result> continuation);
}
