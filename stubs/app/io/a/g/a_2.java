// Stand-in: RxJava 2 Schedulers under the shipped short name io.a.g.a_2; hands on to io.reactivex.schedulers.Schedulers.
package io.a.g;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

public final class a_2 {

    // Schedulers.io()
    public static Scheduler a() {
        return Schedulers.io();
    }
}
