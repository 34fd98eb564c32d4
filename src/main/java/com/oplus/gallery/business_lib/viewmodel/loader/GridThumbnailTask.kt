/*
 * Composes up to four media thumbnails into one grid bitmap. Each child is loaded with the
 * "sub_style" part of thumbStyle, styled, and placed by list index. Entries in replaceThumbs then
 * override their slots, and the grid is rendered at the thumb size. When any child comes back
 * low-resolution, the good children are cached in cachedDrawables and the task flags itself as a
 * low-resolution retry. On the next run, the cached slots are reused and only the remaining ones
 * are loaded again.
 */
package com.oplus.gallery.business_lib.viewmodel.loader

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import androidx.core.graphics.drawable.toBitmap
import androidx.core.graphics.drawable.toDrawable
import com.oplus.aiunit.vision.LogTextBuilderUtils
import com.oplus.gallery.basebiz.task.BaseThumbnailTask
import com.oplus.gallery.basebiz.task.IThumbTask
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.item.thumbnailRotation
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.framework.abilities.resourcing.result.LoadStatus
import com.oplus.gallery.standard_lib.graphics.StyleData
import com.oplus.gallery.standard_lib.graphics.StyleDrawableMaker
import com.oplus.gallery.standard_lib.scheduler.session.WorkerSession

internal class GridThumbnailTask(
    context: Context,
    session: WorkerSession,
    val mediaItemList: List<MediaItem>,
    val replaceThumbs: Map<Int, Drawable>,
    thumbStyle: StyleData,
) : BaseThumbnailTask(context, session, thumbStyle) {

    companion object {
        private const val TAG = "GridThumbnailTask"

        /* The maximum number of child thumbnails. */
        const val MAXIMUM_NUMBER_OF_CHILD_THUMBNAILS = 4
    }

    /**
     * Slot-indexed drawables kept from a run that hit a low-resolution child. Each is used once
     * and then cleared.
     */
    private val cachedDrawables = arrayOfNulls<Drawable>(MAXIMUM_NUMBER_OF_CHILD_THUMBNAILS)

    private val taskId =
        LogTextBuilderUtils.newBuilderWithChar("GridThumbnailTask", '{')
            .append(mediaItemList.hashCode())
            .append('}')
            .toString()

    override fun getId(): String = taskId

    /**
     * Cloud takes precedence: one item with localFileStatus 1 makes the whole grid CLOUD, even
     * while a low-resolution retry is pending.
     */
    override fun getTaskType(): IThumbTask.TaskType =
        if (mediaItemList.any { it.localFileStatus == 1 }) {
            IThumbTask.TaskType.CLOUD
        } else if (isLowResolutionRetry) {
            IThumbTask.TaskType.LOCAL_RETRY
        } else {
            IThumbTask.TaskType.LOCAL
        }

    override fun onLoadBitmap(): Bitmap? {
        val images = arrayOfNulls<Drawable>(MAXIMUM_NUMBER_OF_CHILD_THUMBNAILS)
        val lowResolutionImages = arrayOfNulls<Drawable>(MAXIMUM_NUMBER_OF_CHILD_THUMBNAILS)
        var lastBitmap: Bitmap? = null

        // Without a sub-style no child can be styled, so the task returns null before loading
        // anything.
        val subThumbStyle = thumbStyle.getStyleData("sub_style") ?: run {
            GLog.w(TAG, "onLoadBitmap: subThumbStyle is null return ImageData(null)")
            return null
        }
        var containsLowResolution = false
        mediaItemList.forEachIndexed { index, mediaItem ->
            if (index > MAXIMUM_NUMBER_OF_CHILD_THUMBNAILS - 1) {
                return@forEachIndexed
            }
            // A cached drawable from the previous run fills the slot without reloading, and the
            // cache entry is cleared so it is not reused twice.
            cachedDrawables[index]?.let {
                images[index] = it
                cachedDrawables[index] = null

                return@forEachIndexed
            }
            var isValidImage = true
            val result = loadThumbnail(mediaItem, subThumbStyle)
            var bitmap: Bitmap? = null
            result?.let {
                // A low-resolution result is still drawn in this run but is kept out of the cache,
                // so that slot loads again on retry.
                if (it.loadStatus == LoadStatus.LOW_RESOLUTION) {
                    containsLowResolution = true
                    isValidImage = false
                }
                bitmap = it.result
            }
            lastBitmap = bitmap
            if (bitmap != null) {
                images[index] = StyleDrawableMaker(subThumbStyle).generateDrawable(
                    bitmap, mediaItem.thumbnailRotation
                )
                if (isValidImage) {
                    lowResolutionImages[index] = images[index]
                }
            } else {
                GLog.w(TAG, "onLoadBitmap: bitmap is null, index: $index, mediaItem: $mediaItem")
            }
        }
        // The flag is recomputed on every run, so a run with no low-resolution children ends the
        // retry state.
        isLowResolutionRetry = containsLowResolution
        if (containsLowResolution) {
            // copyInto overwrites all four cache slots. For three items where index 1 was
            // low-resolution, the cache becomes [d0, null, d2, null], and only index 1 reloads
            // next time.
            lowResolutionImages.copyInto(cachedDrawables)
        }
        if (replaceThumbs.isNotEmpty()) {
            // Replacements win over loaded or cached images. An index of 4 or above is ignored.
            replaceThumbs.forEach { (index, drawable) ->
                if (index < MAXIMUM_NUMBER_OF_CHILD_THUMBNAILS) {
                    images[index] = drawable
                }
            }
        }
        val gridDrawable = StyleDrawableMaker(thumbStyle).generateGridDrawable(images)
        // The composed grid is rasterised at the configured thumb size, not at the size of its
        // children.
        val thumbWidth = thumbStyle.getInt("thumb.size.width")
        val thumbHeight = thumbStyle.getInt("thumb.size.height")
        return gridDrawable.toBitmap(thumbWidth, thumbHeight).apply {
            if (GProperty.DEBUG) {
                GLog.d(TAG, "onLoadBitmap: bitmap: $this width: $width height: $height")
            }
        }
    }

    /**
     * Wraps the grid bitmap as a drawable using the context's resources; a null bitmap stays null.
     */
    override fun onConvertBitmapToDrawable(bitmap: Bitmap?): Drawable? {
        return bitmap?.toDrawable(context.resources)
    }
}
