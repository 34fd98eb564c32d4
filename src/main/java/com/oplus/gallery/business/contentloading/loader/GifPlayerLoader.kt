/*
 * Picks a MultiTaskJob for the item based on its type. Local images and face items use their file
 * path with DEFAULT_MODE, and URI images use their input stream with MODE_INPUT_STREAM. Any other
 * type, or a null path or stream, yields no job. The default listener drops the resulting
 * drawable.
 */
package com.oplus.gallery.business.contentloading.loader

import android.content.Context
import android.graphics.drawable.Drawable
import com.oplus.aiunit.vision.MultiTaskJob
import com.oplus.gallery.business.contentloading.ContentLoader
import com.oplus.gallery.business_lib.model.data.base.item.LocalImage
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.item.UriImage
import com.oplus.gallery.business_lib.model.data.person.set.FaceItem
import com.oplus.gallery.standard_lib.scheduler.Job
import com.oplus.gallery.standard_lib.scheduler.session.PrioritySession
import kotlinx.coroutines.CoroutineScope

class GifPlayerLoader(
    internal val context: Context,
    mediaItem: MediaItem,
    workSession: PrioritySession,
    workScope: CoroutineScope,
    futureListener: (Drawable?) -> Unit = GifDiscardListener
) : ContentLoader<Drawable>(mediaItem, workSession, workScope, futureListener) {

    private object GifDiscardListener : (Drawable?) -> Unit {
        override fun invoke(result: Drawable?) {
            // do nothing
        }
    }

    override fun onCreateLoadJob(): Job<Drawable>? {
        when (mediaItem) {
            is LocalImage, is FaceItem -> {
                // The job is built from this loader, the path and the mode, then cast to the
                // scheduler's Job type; a null path returns null.
                return mediaItem.filePath?.let { MultiTaskJob(this, it, DEFAULT_MODE) as Job<Drawable> }
            }

            is UriImage -> {
                // A null input stream makes this branch return null, the same way a null path does
                // above.
                return (mediaItem as UriImage).inputStream?.let { MultiTaskJob(this, it, MODE_INPUT_STREAM) as Job<Drawable> }
            }
        }

        return null
    }

    private companion object {
        private const val DEFAULT_MODE = 0
        private const val MODE_INPUT_STREAM = 1
    }
}
