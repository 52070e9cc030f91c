package jp.brabemex.android.estarap1.event;

import d.a.j.d_2;

import f.j0.d.k;

import java.util.concurrent.TimeUnit;

public final class RxEvent<T> {

    private final d.a.o.b_2<T> publisher;

    public RxEvent() {
        // Each RxEvent owns its own publisher, so listeners only receive events published on the
        // same instance.
        d.a.o.b_2<T> created = d.a.o.b_2.w();
        k.e(created, "create<T>()");
        publisher = created;
    }

    /**
     * @param seconds delay in milliseconds before each event is delivered
     */
    public final void listenDelayed(long seconds, d_2<? super T> onNext) {
        k.f(onNext, "onNext");
        // The amount is read as milliseconds, so passing 1500 delays each event by one and a half
        // seconds.
        publisher.e(seconds, TimeUnit.MILLISECONDS)
                .s(d.a.n.a.b())
                .l(d.a.g.c.a.a())
                .o(onNext);
    }

    public final void listen(d_2<? super T> onNext) {
        k.f(onNext, "onNext");
        publisher.s(d.a.n.a.b())
                .l(d.a.g.c.a.a())
                .o(onNext);
    }

    public final void publish(T event) {
        publisher.h(event);
    }
}
