// Stand-in: RxJava 2 Disposable under the shipped short name io.a.b.b_2; hands on to io.reactivex.disposables.Disposable.
package io.a.b;

import io.reactivex.disposables.Disposable;

public final class b_2 {
    private final Disposable disposable;

    public b_2(Disposable disposable) {
        this.disposable = disposable;
    }

    // dispose
    public void a() {
        disposable.dispose();
    }

    // isDisposed
    public boolean b() {
        return disposable.isDisposed();
    }
}
