// Stand-in for the cloud config SDK's schedulers: io() is a shared background pool, main() the
// main thread.
package com.heytap.nearx.cloudconfig.observable

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor
import java.util.concurrent.Executors

class Scheduler private constructor(private val executor: Executor) {
    fun execute(task: () -> Unit) {
        executor.execute(task)
    }

    companion object {
        private val IO by lazy { Scheduler(Executors.newCachedThreadPool()) }
        private val MAIN by lazy {
            val handler = Handler(Looper.getMainLooper())
            Scheduler(Executor { handler.post(it) })
        }

        @JvmStatic
        fun io(): Scheduler = IO

        @JvmStatic
        fun main(): Scheduler = MAIN
    }
}
