/*
 * Gives every client instance one shared pool of three threads, held in a mutable static field.
 */
package com.oplus.meowaigc.client

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

open class AIClient {
    companion object {
        @JvmField
        var _executor = Executors.newFixedThreadPool(3)
    }

    /**
     * The field is read on each access, so replacing _executor affects all instances at once.
     */
    val executor: ExecutorService
        get() = _executor
}
