// Cases of media3's own code that were cut into ThreeArgDispatchRunnable; they call the library's renamed
// internals, so this file stays out of the build (build/second-copies.txt).
package com.oplus.aiunit.vision

import androidx.media3.common.util.Util
import com.google.common.util.concurrent.AsyncFunction
import com.google.common.util.concurrent.ListenableFuture
import com.google.common.util.concurrent.SettableFuture

// ThreeArgDispatchRunnable, the constructor media3 uses for task 1:
    constructor(argument: SettableFuture<*>?, target: Runnable?, extra: Any?) : this(target, argument, extra, 1)

// ThreeArgDispatchRunnable.run, when (taskId):
            0 -> Util.c(target as ListenableFuture<*>, argument as SettableFuture<*>, extra as AsyncFunction<*, *>)
            1 -> Util.a(argument as SettableFuture<*>, target as Runnable, extra)
