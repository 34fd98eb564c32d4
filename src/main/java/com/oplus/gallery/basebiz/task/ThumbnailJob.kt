/*
 * Loads one MediaItem's bitmap through the application's resourcing ability when the scheduler
 * runs it. call gets IResourcingAbility from GalleryApplication, builds a resource key for the
 * item and requests the bitmap with the given options. It returns null if the application, the
 * ability or the key is missing.
 */
package com.oplus.gallery.basebiz.task

import android.content.Context
import android.graphics.Bitmap
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.resourcing.IResourcingAbility
import com.oplus.gallery.framework.abilities.resourcing.key.ResourceKeyFactory
import com.oplus.gallery.framework.abilities.resourcing.options.ResourceGetOptions
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.standard_lib.scheduler.Job
import com.oplus.gallery.standard_lib.scheduler.JobContext

/**
 * 负责将基于 MediaItem ResourceKey 映射成 bitmap 缓存的 job
 */
class ThumbnailJob(
    private val context: Context,
    private val mediaItem: MediaItem,
    private val resourceGetOptions: ResourceGetOptions
) : Job<Bitmap?> {

    /**
     * Wraps the target size in ResourceGetOptions.
     */
    constructor(
        context: Context,
        mediaItem: MediaItem,
        targetSize: Int
    ) : this(context, mediaItem, ResourceGetOptions(targetSize))

    override fun call(jc: JobContext): Bitmap? {
        val galleryApp = (context.applicationContext as? GalleryApplication)
        val resourcingAbility =
            galleryApp?.getAppAbility(IResourcingAbility::class.java)
        // use closes the ability once the request finishes. A null ability skips the block and
        // yields null.
        return resourcingAbility?.use {
            val resourceKey = ResourceKeyFactory.createResourceKey(mediaItem)
            if (resourceKey != null) {
                val resource = resourcingAbility.requestBitmap(resourceKey, resourceGetOptions)
                (resource?.result)
            } else {
                GLog.e(TAG, "call, fail to create ResourceKey")
                null
            }
        }.also {
            // Runs after the block. A missing key is logged inside the block, so this logs only
            // the case where the ability itself was missing.
            if (resourcingAbility == null) GLog.e(TAG, "call, fail to load resourcing ability")
        }
    }

    companion object {
        private const val TAG = "ThumbnailJob"
    }
}
