/*
 * Loads an HDR drawable for a media item as a scheduler job. The job goes through the item's
 * original media item, builds a resource key from it, gets the resourcing ability from the
 * application and asks it for an HdrImageDrawable. If any step finds nothing, the job logs a
 * warning and returns null. Any exception is logged and also yields null.
 */
package com.oplus.gallery.business.contentloading.loader

import android.content.Context
import android.graphics.drawable.Drawable
import com.oplus.gallery.business.contentloading.ContentLoader
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.item.toOriginalItem
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.resourcing.IResourcingAbility
import com.oplus.gallery.framework.abilities.resourcing.key.ResourceKeyFactory
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.standard_lib.codec.drawable.HdrImageDrawable
import com.oplus.gallery.standard_lib.scheduler.Job
import com.oplus.gallery.standard_lib.scheduler.JobContext
import com.oplus.gallery.standard_lib.scheduler.session.PrioritySession
import kotlinx.coroutines.CoroutineScope

class HdrDrawableLoader(
    context: Context,
    mediaItem: MediaItem,
    workSession: PrioritySession,
    workScope: CoroutineScope,
    futureListener: (Drawable?) -> Unit = {}
) : ContentLoader<Drawable>(mediaItem, workSession, workScope, futureListener) {
    // Only the application context is kept; the job later casts it to GalleryApplication to reach
    // the ability.
    private val applicationContext: Context = context.applicationContext

    companion object {
        private const val TAG = "HdrDrawableLoader"
    }

    override fun onCreateLoadJob(): Job<Drawable> {
        return Job { jc: JobContext ->
            return@Job runCatching {
                // Loading uses the original item rather than the given one; with no original item
                // there is nothing to request, so the job returns null.
                val originalMediaItem = mediaItem.toOriginalItem() ?: kotlin.run {
                    GLog.w(TAG) {
                        "[onCreateLoadJob], originalMediaItem not found, path=${mediaItem.path}, cancel load HdrDrawable."
                    }
                    return@Job null
                }

                val resourceKey = ResourceKeyFactory.createResourceKey(originalMediaItem) ?: kotlin.run {
                    GLog.w(TAG) {
                        "[onCreateLoadJob] createResourceKey is null, path=${mediaItem.path}, cancel load HdrDrawable."
                    }
                    return@Job null
                }

                val applicationContext = applicationContext.applicationContext
                // The safe cast yields null when the application is not a GalleryApplication, and
                // that takes the same warning path as a missing ability.
                val resourcingAbility = (applicationContext as? GalleryApplication)
                    ?.getAppAbility(IResourcingAbility::class.java) ?: kotlin.run {
                    GLog.w(TAG) {
                        "[onCreateLoadJob] ability is null, path=${mediaItem.path}, cancel load HdrDrawable."
                    }
                    return@Job null
                }
                // The request runs inside use, so the ability is closed once the drawable is
                // obtained.
                resourcingAbility.use {
                    val future = it.requestDrawable(resourceKey, clazz = HdrImageDrawable::class.java)
                    // A null future or result gives null. A result of another drawable type throws
                    // ClassCastException, which getOrElse turns into null.
                    future?.result as HdrImageDrawable?
                }
            }.getOrElse { throwable ->
                GLog.e(TAG) { "[onCreateLoadJob] error, with exception:${throwable.message}, path=${mediaItem.path}, load HdrDrawable failed" }
                return@Job null
            }
        }
    }
}
