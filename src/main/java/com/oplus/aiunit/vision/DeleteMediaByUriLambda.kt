/*
 * Deletes a page of image files from the media store.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.framework.abilities.ocloudsync.db.MediaStoreDataVisitor
import com.oplus.gallery.framework.abilities.ocloudsync.metadatasync.ImageFile
import kotlin.jvm.internal.Lambda

object DeleteMediaByUriLambda : Lambda<Unit>(1), (List<ImageFile>) -> Unit {
    override fun invoke(pageItem: List<ImageFile>) {
        // Builds the URI for the whole list first, then deletes by that URI in a single call.
        MediaStoreDataVisitor.deleteMediaByUri(MediaStoreDataVisitor.generateUri(pageItem))
    }
}
