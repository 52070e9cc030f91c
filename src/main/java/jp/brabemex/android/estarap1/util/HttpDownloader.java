/*
 * Owns a lazily created, process-wide thread pool for background work, plus a reference count that
 * governs its shutdown. Callers pair startLoop with quitLoop. When the count falls back to zero,
 * the pool is shut down and discarded, and the next getExecutor call builds a fresh one.
 */
package jp.brabemex.android.estarap1.util;

import android.util.Log;

import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 *  HTTP通信などのバックグラウンド実行ヘルパークラス。
 *  スレッドプールはシングルトン的に共有される。
 */
public class HttpDownloader {
    @SuppressWarnings("unused")
    private static final String CLASSTAG = "estarap1." + HttpDownloader.class.getSimpleName();

    private static HttpDownloader sInstance = null;
    private static ThreadPoolExecutor sExecutor = null;

    private int mLoopRefCount = 0;

    
    /**
     * Wraps a runnable as a future with no result, so a queued task can be cancelled.
     */
    public static class Task extends FutureTask<Void> {
        public Task(String groupName, Runnable r) {
            super(r, null);
        }
        @Override
        public boolean cancel(boolean mayInterruptIfRunning) {
            return super.cancel(mayInterruptIfRunning);
        }
    }
    private HttpDownloader() {
    }

    public static HttpDownloader getInstance() {
        if (sInstance == null) {
            sInstance = new HttpDownloader();
        }
        return sInstance;
    }

    public static ThreadPoolExecutor getExecutor() {
        if (sExecutor == null) {
            // Five core threads and a maximum of ten. Because the queue is unbounded, extra tasks
            // wait in it and the pool never grows past five threads. The abort policy rejects
            // tasks only after shutdown.
            sExecutor = new ThreadPoolExecutor(5, 10, 10L, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>(),
                    new ThreadPoolExecutor.AbortPolicy());
        }
        return sExecutor;
    }

    public void startLoop() {
        if (mLoopRefCount == 0) {
        }
        mLoopRefCount += 1;
    }

    /** 参照カウントが0になったらスレッドプールを停止する */
    public void quitLoop() {
        // Every quitLoop must follow a matching startLoop. shutdownNow interrupts running tasks
        // and drops queued ones.
        mLoopRefCount -= 1;
        if (mLoopRefCount == 0 && sExecutor != null) {
            Log.d(CLASSTAG, "Shutting down thread executor.");
            sExecutor.shutdownNow();
            // Clearing the field makes getExecutor build a new pool instead of returning the
            // stopped one, which would reject every task.
            sExecutor = null;
        }
    }
}
