/*
 * Chain contract: an interceptor reads chain.params() and either returns a result or passes them
 * on through proceed.
 */
package com.oplus.ocs.ipu.location.tools;

public interface Interceptor<T, R> {

    R intercept(Chain<T, R> chain);

    interface Chain<T, R> {
        T params();

        R proceed(T item);
    }
}
