/*
 * Implements a ContentLoader whose load job always completes with a null drawable, and whose
 * default listener ignores that result, so it loads nothing while still fitting the loader API.
 */
package com.oplus.gallery.business.contentloading.loader

import android.graphics.drawable.Drawable
import com.oplus.gallery.business.contentloading.ContentLoader
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.standard_lib.scheduler.Job
import com.oplus.gallery.standard_lib.scheduler.session.PrioritySession
import kotlinx.coroutines.CoroutineScope

class EmptyLoader(
    mediaItem: MediaItem,
    workSession: PrioritySession,
    workScope: CoroutineScope,
    futureListener: (Drawable?) -> Unit = EmptyDiscardListener
) : ContentLoader<Drawable>(mediaItem, workSession, workScope, futureListener) {

    override fun onCreateLoadJob(): Job<Drawable> {
        return Job<Drawable> {
            null
        }
    }

    /**
     * Default listener that drops the result, since there is never content to deliver.
     */
    private object EmptyDiscardListener : (Drawable?) -> Unit {
        override fun invoke(result: Drawable?) {
            // do nothing
        }
    }
}
