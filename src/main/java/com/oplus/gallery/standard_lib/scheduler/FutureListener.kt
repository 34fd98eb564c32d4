package com.oplus.gallery.standard_lib.scheduler

import java.util.concurrent.Future

/**
 * Called on the worker thread when a submitted job has finished, was cancelled or failed.
 */
fun interface FutureListener<T> {
    fun onFutureDone(future: Future<T>)
}
