/*
 * Dispatches thumbnail tasks whose pop order is decided by a FIFOTaskManager. submitTask runs a
 * task's thumbnailLoaderJob on the worker session and reports completion through a
 * FutureDoneDispatcher bound to this dispatcher and the task. The only factory builds a
 * MediaItemThumbnailTask for a single media item.
 */
package com.oplus.gallery.business_lib.viewmodel.loader

import android.content.Context
import android.graphics.drawable.Drawable
import com.oplus.aiunit.vision.FutureDoneDispatcher
import com.oplus.gallery.basebiz.task.BaseThumbnailTask
import com.oplus.gallery.basebiz.task.MediaItemThumbnailTask
import com.oplus.gallery.basebiz.task.ThumbTaskDispatcher
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.standard_lib.graphics.StyleData
import com.oplus.gallery.standard_lib.scheduler.FutureListener
import com.oplus.gallery.standard_lib.scheduler.session.WorkerSession

internal class FIFOThumbDispatcher(
    private val context: Context,
    session: WorkerSession,
    taskManager: FIFOTaskManager<BaseThumbnailTask>
) : ThumbTaskDispatcher<BaseThumbnailTask>(TAG, taskManager, session) {

    companion object {
        private const val TAG = "FIFOThumbDispatcher"
        const val DEFAULT_LEVEL = 0
    }

    @Suppress("UNCHECKED_CAST")
    override fun submitTask(task: BaseThumbnailTask) {
        // Follows the same pattern as AlbumThumbDispatcher but passes 5 as the third listener
        // argument. The unchecked cast adapts the listener to the Drawable? result.
        session.submit(task.thumbnailLoaderJob, FutureDoneDispatcher(this, task, 5) as FutureListener<Drawable?>)
    }

    /**
     * Despite the name, this builds a plain MediaItemThumbnailTask with the given style.
     */
    fun createRoundThumbnailTask(mediaItem: MediaItem, thumbStyle: StyleData): BaseThumbnailTask {
        return MediaItemThumbnailTask(context, session, mediaItem, thumbStyle)
    }
}
