/*
 * Builds thumbnail tasks for album covers and runs them on the worker session. The factory methods
 * create single-item, grid and drawable-based tasks that share this dispatcher's context and
 * session. submitTask runs a task's thumbnailLoaderJob on that session, with a
 * FutureDoneDispatcher bound to this dispatcher and the task as its completion listener. The task
 * map manager is handed to the base dispatcher and also exposed as a public property.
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

class AlbumThumbDispatcher(
    private val context: Context,
    session: WorkerSession,
    val taskMapManager: ThumbTaskMapManager<BaseThumbnailTask>,
) : ThumbTaskDispatcher<BaseThumbnailTask>(
    TAG,
    taskMapManager,
    session
) {

    companion object {
        private const val TAG = "AlbumThumbDispatcher"
        const val DEFAULT_PRIORITY = 0
    }

    @Suppress("UNCHECKED_CAST")
    override fun submitTask(task: BaseThumbnailTask) {
        // The listener is cast to FutureListener<Drawable?> to match the job's result type; the
        // cast is unchecked, hence the suppression.
        session.submit(task.thumbnailLoaderJob, FutureDoneDispatcher(this, task, 4) as FutureListener<Drawable?>)
    }

    fun createThumbnailTask(mediaItem: MediaItem, thumbStyle: StyleData): MediaItemThumbnailTask {
        return MediaItemThumbnailTask(context, session, mediaItem, thumbStyle)
    }

    /**
     * Indexes in replaceThumbs refer to grid slots; see GridThumbnailTask for how they override
     * loaded images.
     */
    fun createGridThumbnailTask(mediaItemList: List<MediaItem>, replaceThumbs: Map<Int, Drawable>, thumbStyle: StyleData): BaseThumbnailTask {
        return GridThumbnailTask(context, session, mediaItemList, replaceThumbs, thumbStyle)
    }

    fun createDrawableThumbnailTask(drawable: Drawable, thumbStyle: StyleData): DrawableThumbnailTask {
        return DrawableThumbnailTask(context, session, drawable, thumbStyle)
    }

    /**
     * Delegates to createThumbnailTask, so the result is the same plain MediaItemThumbnailTask.
     */
    fun createRoundThumbnailTask(mediaItem: MediaItem, thumbStyle: StyleData): BaseThumbnailTask {
        return createThumbnailTask(mediaItem, thumbStyle)
    }
}
