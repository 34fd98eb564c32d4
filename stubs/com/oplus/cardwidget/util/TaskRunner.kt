// Stand-in for the outside card-widget library's client thread: runs blocks off the main thread.
package com.oplus.cardwidget.util

import java.util.concurrent.Executors

object TaskRunner {
    private val executor = Executors.newSingleThreadExecutor()

    @JvmStatic
    fun execute(tag: String, block: () -> Unit) {
        executor.execute { block() }
    }
}
