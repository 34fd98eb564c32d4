/*
 * Runs the given face pre-handling task in the caller's coroutine and returns its result
 * unchanged.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.framework.abilities.groupphoto.PreHandleFaceInfo

suspend fun preHandleFaceTask(faceTask: suspend () -> PreHandleFaceInfo): PreHandleFaceInfo {
    return faceTask.invoke()
}
