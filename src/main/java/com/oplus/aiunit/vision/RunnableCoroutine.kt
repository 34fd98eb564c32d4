/*
 * Runs a wrapped Runnable from a suspend function, on the calling coroutine without switching
 * threads.
 */
package com.oplus.aiunit.vision

class RunnableCoroutine(private val runnable: Runnable) {
    suspend fun invoke() {
        this.runnable.run()
    }
}
