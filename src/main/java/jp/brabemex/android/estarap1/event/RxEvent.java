/*
 * Wraps an RxJava PublishSubject as a small event bus: publish or post pushes a value to every
 * consumer registered at that moment, and listen, observe or subscribe register a consumer that
 * receives later values on the Android main thread. A PublishSubject does not replay, so a
 * consumer registered after an event was published never sees that event, and listeners must be
 * attached before publishing.
 */
package jp.brabemex.android.estarap1.event;

import io.reactivex.functions.Consumer;

import kotlin.jvm.internal.Intrinsics;

import java.util.concurrent.TimeUnit;

public final class RxEvent<T> {

    /**
     * Shared by every listener and buffers nothing, so each event reaches only the consumers
     * subscribed when it is pushed.
     */
    private final io.reactivex.subjects.PublishSubject<T> publisher;

    public RxEvent() {
        io.reactivex.subjects.PublishSubject<T> created = io.reactivex.subjects.PublishSubject.create();
        Intrinsics.checkNotNullExpressionValue(created, "create<T>()");
        publisher = created;
    }

    /**
     * @param seconds delay in milliseconds before each event is delivered
     */
    public final void listenDelayed(long seconds, Consumer<? super T> onNext) {
        Intrinsics.checkNotNullParameter(onNext, "onNext");
        // The delay applies to each event separately, so the spacing between events is kept, and
        // observeOn then hands each value to the main thread so onNext may touch views.
        publisher.delay(seconds, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(onNext);
    }

    public final void listen(Consumer<? super T> onNext) {
        Intrinsics.checkNotNullParameter(onNext, "onNext");
        publisher.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(onNext);
    }

    public final void publish(T event) {
        // May be called from any thread, because every listener still runs on the main thread
        // through observeOn.
        publisher.onNext(event);
    }

    // listen, listenDelayed and publish under the names the screens call
    public final void observe(Consumer<? super T> onNext) {
        listen(onNext);
    }

    public final void observeDelayed(long milliseconds, Consumer<? super T> onNext) {
        listenDelayed(milliseconds, onNext);
    }

    public final void subscribe(Consumer<? super T> onNext) {
        listen(onNext);
    }

    public final void post(T event) {
        publish(event);
    }
}
