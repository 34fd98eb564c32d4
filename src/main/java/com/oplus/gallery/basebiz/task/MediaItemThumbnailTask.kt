/*
 * Loads and styles the thumbnail for one MediaItem and reports its task type from the item's file
 * status and the resolution of the last load.
 */
package com.oplus.gallery.basebiz.task

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.item.getThumbnailRotation
import com.oplus.gallery.framework.abilities.resourcing.result.LoadStatus
import com.oplus.gallery.standard_lib.graphics.StyleData
import com.oplus.gallery.standard_lib.graphics.StyleDrawableMaker
import com.oplus.gallery.standard_lib.scheduler.session.WorkerSession

class MediaItemThumbnailTask(
    context: Context,
    session: WorkerSession,
    val mediaItem: MediaItem,
    thumbStyle: StyleData
) : BaseThumbnailTask(context, session, thumbStyle) {

    /**
     * The id is "MediaItemThumbnailTask{" plus the item path plus "}", so two tasks for the same
     * path share an id.
     */
    private val taskId: String = StringBuilder().apply {
        append("MediaItemThumbnailTask")
        append('{')
        append(mediaItem.path)
        append('}')
    }.toString()

    override fun getId(): String = taskId

    override fun getTaskType(): IThumbTask.TaskType =
        if (mediaItem.localFileStatus == 1) {
            IThumbTask.TaskType.CLOUD
        } else {
            if (isLowResolutionRetry) IThumbTask.TaskType.LOCAL_RETRY else IThumbTask.TaskType.LOCAL
        }

    override fun onConvertBitmapToDrawable(bitmap: Bitmap?): Drawable? {
        bitmap ?: return null
        // The style maker gets the item's thumbnail rotation along with the bitmap.
        val thumbnailDrawable = StyleDrawableMaker(thumbStyle).generateDrawable(
            bitmap,
            mediaItem.getThumbnailRotation()
        )
        return thumbnailDrawable
    }

    override fun onLoadBitmap(): Bitmap? {
        val loadResult = loadThumbnail(mediaItem, thumbStyle)
        val bitmap = loadResult?.let {
            // A null load result leaves the retry flag as it was; any result sets it to whether
            // its status was LOW_RESOLUTION.
            isLowResolutionRetry = loadResult.loadStatus == LoadStatus.LOW_RESOLUTION
            loadResult.result
        }
        return bitmap
    }
}
