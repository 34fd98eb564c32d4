// Cases of kotlinx-coroutines-android's own code that were cut into FrameCallbackDispatcher; they call the library's renamed
// internals, so this file stays out of the build (build/second-copies.txt).
package com.oplus.aiunit.vision

import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.android.HandlerDispatcherKt

// FrameCallbackDispatcher.doFrame, when (kind):

            else -> {
                // Any other kind must carry a CancellableContinuation as target.
                HandlerDispatcherKt.a(target as CancellableContinuation<*>, frameTimeNanos)
            }
