// Stand-in for the outside card-widget library's data thread: runs tasks one after another off the
// main thread.
package com.oplus.cardwidget.util

import java.util.concurrent.Executors

object TaskExecutor {
    private val executor = Executors.newSingleThreadExecutor()

    @JvmStatic
    fun submit(tag: String, task: () -> Unit) {
        executor.execute { task() }
    }
}
