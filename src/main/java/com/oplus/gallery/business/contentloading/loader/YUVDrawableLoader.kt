/*
 * Loads a media item's YUV drawable as a ContentLoader job through the app's resourcing ability.
 * When shouldLoadHdrDrawable is set before the job runs, a second request fetches an
 * HdrImageDrawable, and its gray image and metadata are joined with the YUV data into an
 * HdrYuvDrawable; if that step fails, the plain YUV drawable is kept. Either result gets the
 * item's rotation. A missing application, ability or YUV result makes the job return null.
 */
package com.oplus.gallery.business.contentloading.loader

import android.content.Context
import android.graphics.drawable.Drawable

import com.oplus.gallery.business.contentloading.ContentLoader
import com.oplus.gallery.business.contentloading.IHdrDrawableLoader
import com.oplus.gallery.business.drawable.hdrimage.HdrYuvDrawable
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.resourcing.IResourcingAbility
import com.oplus.gallery.framework.abilities.resourcing.key.ResourceKeyFactory
import com.oplus.gallery.framework.abilities.resourcing.options.ResourceGetOptions
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.standard_lib.codec.drawable.HdrImageDrawable
import com.oplus.gallery.standard_lib.codec.yuv.drawable.YuvDrawable
import com.oplus.gallery.standard_lib.scheduler.Job
import com.oplus.gallery.standard_lib.scheduler.JobContext
import com.oplus.gallery.standard_lib.scheduler.session.PrioritySession

import kotlinx.coroutines.CoroutineScope

class YUVDrawableLoader(
    private val context: Context,
    mediaItem: MediaItem,
    workSession: PrioritySession,
    workScope: CoroutineScope,
    futureListener: (Drawable?) -> Unit = {}
) : ContentLoader<Drawable>(
    mediaItem,
    workSession,
    workScope,
    futureListener
), IHdrDrawableLoader {

    override fun onCreateLoadJob(): Job<Drawable> {
        return object : Job<Drawable> {
            override fun call(jc: JobContext): Drawable? {
                val application = context.applicationContext as? GalleryApplication ?: return null
                val resourcingAbility =
                    application.getAppAbility(IResourcingAbility::class.java) ?: return null
                // The YUV key is built from the item's id, file path, modification time in seconds
                // and file size.
                return resourcingAbility.use { ability ->
                    val request = ability.requestDrawable(
                        ResourceKeyFactory.createYuvDataResourceKey(
                            mediaItem.mediaId,
                            mediaItem.filePath,
                            mediaItem.dateModifiedInSec,
                            mediaItem.fileSize
                        ),
                        ResourceGetOptions(0),
                        clazz = YuvDrawable::class.java
                    )
                    // A missing request or a result of another type ends the job with null.
                    val rawDrawable = (request?.result as? YuvDrawable) ?: return@use null
                    // A failed HDR build falls back to the raw YUV drawable rather than null.
                    if (shouldLoadHdrDrawable) {
                        createHdrYuvDrawable(rawDrawable) ?: rawDrawable
                    } else {
                        rawDrawable
                    }.apply {
                        // Applied to whichever drawable was chosen; a rotation of 90 becomes
                        // contentDegrees 90f.
                        contentDegrees = mediaItem.rotation.toFloat()
                    }
                }
            }

            /**
             * Gets its own ability instance, separate from the one held by call. It logs at debug
             * level and returns null when the key, ability or HDR drawable is missing, and the
             * returns inside use leave this function directly.
             */
            private fun createHdrYuvDrawable(rawDrawable: YuvDrawable): HdrYuvDrawable? {
                val resourceKey = ResourceKeyFactory.createResourceKey(mediaItem) ?: run {
                    GLog.d(TAG) { "[createHdrYuvDrawable] createResourceKey is null." }
                    return null
                }
                val resourcingAbility = (context.applicationContext as? GalleryApplication)
                    ?.getAppAbility(IResourcingAbility::class.java)
                if (resourcingAbility == null) {
                    GLog.d(TAG) { "[createHdrYuvDrawable] resourcingAbility is null " }
                    return null
                }
                return resourcingAbility.use { ability ->
                    val request = ability.requestDrawable(
                        resourceKey,
                        clazz = HdrImageDrawable::class.java
                    )
                    // A null result is handled below, but a non-null result of another type would
                    // throw at this cast.
                    val grayDrawable = request?.result as HdrImageDrawable?
                    if (grayDrawable == null) {
                        GLog.d(TAG) { "[createHdrYuvDrawable] hdrImageDrawable is null. " }
                        return null
                    }
                    return HdrYuvDrawable(
                        rawDrawable.yuvData,
                        grayDrawable.grayImage, grayDrawable.metadata
                    ).also { GLog.d(TAG) { "[createHdrYuvDrawable] hdrYuvDrawable(new)=$it" } }
                }
            }
        }
    }

    // Read when the job runs, not when it is created; false by default, which yields the plain YUV
    // drawable.
    override var shouldLoadHdrDrawable: Boolean = false

    companion object {
        private const val TAG = "YUVDrawableLoader"
    }
}
