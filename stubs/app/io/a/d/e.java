// Stand-in: RxJava 2 Function under the shipped short name io.a.d.e; io.a.b_2 hands it on to io.reactivex.functions.Function.
package io.a.d;

public interface e<T, R> {
    R a(T t) throws Exception;
}
