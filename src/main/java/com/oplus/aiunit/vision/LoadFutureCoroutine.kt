/*
 * Reads a string result from a future inside a coroutine and passes it to the given action.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.util.ext.getOrNull
import java.util.concurrent.Future
import kotlinx.coroutines.CoroutineScope

class LoadFutureCoroutine(
    private val future: Future<String>,
    private val onLoadedActionInMain: (String) -> Unit
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // A null result skips the action entirely.
        future.getOrNull()?.let {
            onLoadedActionInMain(it)
        }
    }
}
