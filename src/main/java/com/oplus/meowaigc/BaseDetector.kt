/*
 * Owns a native detector handle: construction rejects a zero handle, and close is synchronized and
 * guarded by the volatile closed flag, so later calls do nothing.
 */
package com.oplus.meowaigc

import android.util.Log
import java.io.Closeable

abstract class BaseDetector(val nativeHandle: Long) : Closeable {

    @Volatile
    var closed = false
        private set

    init {
        if (nativeHandle == 0L) {
            throw IllegalArgumentException("Failed to load C++ pointer from JNI")
        }
    }

    @Synchronized
    override fun close() {
        if (!closed) {
            Log.i("base_detector", "close detector")
            deinit(nativeHandle)
            // Set only after deinit returns; if deinit throws, the handle still counts as open and
            // a later close retries.
            closed = true
        }
    }

    fun finalize() {
        try {
            close()
        } catch (e: Exception) {
            // Failures while releasing during finalization are ignored
        }
    }

    abstract fun deinit(handle: Long)

    companion object {

    }

}
