/*
 * Sets a content loader's load state to 4 and passes the finished data to its future listener,
 * inside a trace section.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business.contentloading.ContentLoader
import com.oplus.gallery.foundation.util.debug.GTrace

internal suspend fun ContentLoader<Any>.notifyFutureDone(data: Any) {
    GTrace.traceBegin("ContentLoader.notifyFutureDone")
    setLoadState(4)
    futureListener.invoke(data)
    GTrace.traceEnd()
}
