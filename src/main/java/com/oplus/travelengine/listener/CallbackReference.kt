/*
 * Holds a value with an optional callback and, when a callback is present, posts a timeout
 * runnable to the main looper. invokeAndGc passes the value to a block, cancels that pending
 * timeout and by default drops the value. The state field is read and written under a lock on this
 * object.
 */
package com.oplus.travelengine.listener

import android.os.Handler
import android.os.Looper
import com.oplus.aiunit.vision.DeferredActionRunnable

public class CallbackReference<T>(
    public var value: T?,
    public var callback: ((T?) -> Unit)? = null,
) {

    public var state: Int = 0

    public val timeoutCallback: Runnable = DeferredActionRunnable(this, 13)

    /**
     * Delay before timeoutCallback runs, in milliseconds; invokeAndGc removes it if that call runs
     * first.
     */
    public val timeoutMillis: Long = 10_000

    public val handler: Handler by lazy {
        return@lazy Handler(Looper.getMainLooper())
    }

    init {
        // Runs during construction, so a callback given to the constructor arms the timeout at
        // once.
        enableTimeoutCheck()
    }

    public fun enableTimeoutCheck() {
        if (callback != null) {
            synchronized(this) {
                state = 0
            }
            handler.postDelayed(
                timeoutCallback,
                timeoutMillis
            )
        }
    }

    public fun invokeAndGc(
        clearCallback: Boolean = true,
        block: (T?) -> Unit,
    ) {
        synchronized(this) {
            // A state of 1 skips this invocation once and resets the state.
            if (state == 1) {
                state = 0
                return
            }
            state = 2
        }
        if (callback != null) {
            handler.removeCallbacks(timeoutCallback)
        }
        block.invoke(value)
        // After the value is cleared, later calls pass null to their block.
        if (clearCallback) {
            value = null
        }
    }

    public companion object
}
