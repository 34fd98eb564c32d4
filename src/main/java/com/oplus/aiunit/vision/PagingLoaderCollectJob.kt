/*
 * Suspending job that collects the loader's change stream and matches size_update and
 * content_update without acting on them. It stays suspended until the stream completes or the
 * coroutine is cancelled.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.paging.PagingLoader
import kotlinx.coroutines.CoroutineScope

@Suppress("LongMethod")
class PagingLoaderCollectJob(private val loader: PagingLoader<*>) : suspend (CoroutineScope) -> Unit {
    @Suppress("LongMethod")
    override suspend fun invoke(scope: CoroutineScope) {
        loader.changes.collect {
            // Both change types are received but need no handling here.
            when (it.type) {
                "size_update" -> {
                }

                "content_update" -> {
                }
            }
        }
    }
}
