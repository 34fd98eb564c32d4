/*
 * Callback interface that is handed a Future when notified that it is done.
 */
package com.oplus.tbluniformeditor.common.thread;

public interface FutureListener<T> {
    void onFutureDone(Future<T> future);
}
