/*
 * Contract for submitting face pre-handle tasks, either detached with an optional result callback
 * or retained, and for releasing resources afterwards.
 */
package com.oplus.gallery.framework.abilities.groupphoto.prehandler

import androidx.annotation.WorkerThread
import com.oplus.gallery.framework.abilities.groupphoto.PreHandleFaceInfo

interface IGroupPhotoPreHandler {

    @WorkerThread
    fun doPreHandle(
        fireAndForget: Boolean = false,
        task: suspend () -> PreHandleFaceInfo?,
        callback: (suspend (PreHandleFaceInfo?) -> Unit)? = null
    )

    fun release()
}
