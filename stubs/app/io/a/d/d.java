// Stand-in: RxJava 2 Consumer under the shipped short name io.a.d.d; io.a.b_2 hands it on to io.reactivex.functions.Consumer.
package io.a.d;

public interface d<T> {
    void a(T t) throws Exception;
}
