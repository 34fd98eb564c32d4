/*
 * Returns a new empty image file list for any id, ignoring the id.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.framework.abilities.ocloudsync.metadatasync.ImageFile

object EmptyImageFileList : (Long) -> List<ImageFile> {
    override fun invoke(id: Long): List<ImageFile> {
        return ArrayList()
    }
}
