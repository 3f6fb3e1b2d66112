/*
 * One-method callback that hands over a single result of type T.
 */
package com.pritatix.sdk.callback;

public interface Callable<T> {
    void call(T t);
}
