// Stand-in: RxJava 2 Observable under the shipped short name io.a.b_2; hands on to io.reactivex.Observable.
package io.a;

import io.a.d.d;
import io.a.d.e;
import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

public final class b_2<T> {
    private final Observable<T> observable;

    private b_2(Observable<T> observable) {
        this.observable = observable;
    }

    // just
    public static <V> b_2<V> a(V value) {
        return new b_2<V>(Observable.just(value));
    }

    // map
    public <R> b_2<R> a(final e<? super T, ? extends R> mapper) {
        return new b_2<R>(observable.map(new Function<T, R>() {
            @Override
            public R apply(T t) throws Exception {
                return mapper.a(t);
            }
        }));
    }

    // subscribeOn
    public b_2<T> b(Scheduler scheduler) {
        return new b_2<T>(observable.subscribeOn(scheduler));
    }

    // observeOn
    public b_2<T> a(Scheduler scheduler) {
        return new b_2<T>(observable.observeOn(scheduler));
    }

    // subscribe
    public io.a.b.b_2 a(final d<? super T> onNext, final d<? super Throwable> onError) {
        return new io.a.b.b_2(observable.subscribe(new Consumer<T>() {
            @Override
            public void accept(T t) throws Exception {
                onNext.a(t);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                onError.a(throwable);
            }
        }));
    }
}
