/*
 * Fills the full-size thumbnail cache for one media item. It resolves the path to a local media
 * item, builds a resource key, and requests the bitmap through the app's resourcing ability with
 * read-write caching. The returned bitmap is then recycled, so only the cache side effect remains.
 * A null path, item, key, activity or ability ends the work early, with a warning for the first
 * two, and the elapsed time is logged in every case.
 */
package com.oplus.aiunit.vision

import android.graphics.Bitmap
import com.oplus.gallery.business_lib.menuoperation.item.ExportVideoOperation
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.local.utils.LocalMediaDataHelper
import com.oplus.gallery.foundation.cache.ThumbnailSizeUtils
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.caching.CacheOperation
import com.oplus.gallery.framework.abilities.resourcing.IResourcingAbility
import com.oplus.gallery.framework.abilities.resourcing.key.ResourceKey
import com.oplus.gallery.framework.abilities.resourcing.key.ResourceKeyFactory
import com.oplus.gallery.framework.abilities.resourcing.options.ResourceGetOptions
import com.oplus.gallery.framework.app.GalleryApplication

class SaveThumbnailTask(private val itemPath: Path?, private val  operation: ExportVideoOperation) : () -> Unit {
    override fun invoke() {
        // Timing starts before the null checks, so the logged cost also covers lookups that fail.
        val startLoadThumbnailTime = System.currentTimeMillis()
        val path = itemPath
        if (path == null) {
            GLog.w("ExportVideoOperation", 5) { "[loadThumbnail] can't save bitmap because item path is null" }
        } else {
            val mediaItem = LocalMediaDataHelper.getLocalMediaItem(path)
            if (mediaItem == null) {
                GLog.w("ExportVideoOperation", 5) { "[loadThumbnail] save thumbnail error because mediaItem is invalid" }
            } else {
                val key: ResourceKey? = ResourceKeyFactory.createResourceKey(mediaItem)
                if (key != null) {
                    val options = ResourceGetOptions().apply {
                        inThumbnailType = ThumbnailSizeUtils.getFullThumbnailKey()
                        // ReadWriteAllCache lets the fetched thumbnail be written to the caches,
                        // even though the bitmap itself is discarded below.
                        inCacheOperation = CacheOperation.ReadWriteAllCache
                    }
                    val app = operation.currentActivity
                        ?.let { it.applicationContext as? GalleryApplication }
                    // use closes the resourcing ability once the request returns or throws.
                    app?.getAppAbility(IResourcingAbility::class.java)?.use { resourcing ->
                        resourcing.requestBitmap(key, options, null, null)?.let { thumbnail ->
                            val bitmap = thumbnail.result as? Bitmap
                            // Nothing here keeps the bitmap, so it is recycled right away. A
                            // non-Bitmap result is left untouched.
                            bitmap?.recycle()
                        }
                    }
                }
            }
        }
        val endTime = System.currentTimeMillis() - startLoadThumbnailTime
        GLog.d("ExportVideoOperation", 5) { "[loadThumbnail] cost time $endTime ms" }
    }
}
