/*
 * Base for thumbnail loads: a subclass supplies the bitmap decode and its conversion to a
 * Drawable, and thumbnailLoaderJob runs them in that order. loadThumbnail fetches the bitmap
 * through the application's resourcing ability, and onLoadComplete publishes the drawable on the
 * main thread through onThumbnailLoaded. When a load comes back at low resolution, the shown
 * result is kept as fakeDrawable and doRetryTask is asked to run the task again, so the
 * placeholder stays on screen until the better image arrives.
 */
package com.oplus.gallery.basebiz.task

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.foundation.cache.ThumbnailSizeUtils
import com.oplus.gallery.foundation.cache.memorycache.BitmapPools
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.resourcing.IResourcingAbility
import com.oplus.gallery.framework.abilities.resourcing.key.ResourceKeyFactory
import com.oplus.gallery.framework.abilities.resourcing.options.ResourceGetOptions
import com.oplus.gallery.framework.abilities.resourcing.result.ImageResult
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.graphics.StyleData
import com.oplus.gallery.standard_lib.scheduler.Job
import com.oplus.gallery.standard_lib.scheduler.session.WorkerSession
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

abstract class BaseThumbnailTask(
    val context: Context,
    val session: WorkerSession,
    val thumbStyle: StyleData
) : IThumbTask {
    var bitmap: Bitmap? = null
    var content: Drawable? = null
        get() {
            // Falls back to fakeDrawable, so a retained placeholder is still returned even after
            // reset nulls the field.
            return field ?: fakeDrawable
        }
    var isLowResolutionRetry: Boolean = false
    var fakeDrawable: Drawable? = null
    val thumbnailLoaderJob: Job<Drawable?> = Job {
        onLoadBitmap().run {
            onConvertBitmapToDrawable(this)
        }
    }

    abstract fun onConvertBitmapToDrawable(bitmap: Bitmap?): Drawable?

    abstract fun onLoadBitmap(): Bitmap?

    var onThumbnailLoaded: ((Drawable?) -> Unit) = {}
    var doRetryTask: ((BaseThumbnailTask) -> Unit) = {}

    var isLowResolutionEnabled: Boolean = true

    fun loadThumbnail(mediaItem: MediaItem, thumbStyle: StyleData): ImageResult<Bitmap>? {
        val ability =
            (context.applicationContext as? GalleryApplication)?.getAppAbility(IResourcingAbility::class.java)
        // Returns null when the application is not a GalleryApplication or has no resourcing
        // ability.
        if (ability == null) {
            GLog.e("BaseThumbnailTask", "loadThumbnail, fail to load resourcing ability")
            return null
        }
        val key = ResourceKeyFactory.createResourceKey(mediaItem)
        if (key == null) {
            GLog.e("BaseThumbnailTask", "loadThumbnail, fail to create ResourceKey")
            return null
        }
        val options = ResourceGetOptions(
            inThumbnailType = thumbStyle.getInt(
                "thumb.size.type",
                ThumbnailSizeUtils.getMicroThumbnailKey()
            ),
            inLowResolutionRetry = isLowResolutionRetry
        ).apply {
            // The first attempt asks for at least 100x100, and a low-resolution retry drops that
            // minimum.
            if (!this@BaseThumbnailTask.isLowResolutionRetry) {
                this.minWidth = 100
                this.minHeight = 100
            }
            this.decodeLowResolutionEnabled = isLowResolutionEnabled
        }
        return ability.requestBitmap(key, options)
    }

    fun onLoadComplete(drawable: Drawable?) {
        if (drawable == null) {
            return
        }
        // Main.immediate runs the block at once when already on the main thread and dispatches it
        // otherwise.
        AppScope.launch(Dispatchers.Main.immediate) {
            content = drawable
            onThumbnailLoaded(content)
            // Cleared so the getter yields the real content; it is set again below only for a
            // retry.
            fakeDrawable = null
            if (isLowResolutionRetry) {
                // Keep the loaded content as the placeholder during the retry
                fakeDrawable = content
                doRetryTask(this@BaseThumbnailTask)
            }
        }
    }

    fun reset() {
        content = null
        // The bitmap goes to BitmapPools before the reference is dropped, and the callback is
        // replaced so a later completion reaches no listener.
        BitmapPools.recycle(bitmap)
        bitmap = null
        onThumbnailLoaded = {}
    }
}
