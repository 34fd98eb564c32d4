/*
 * Stores an original data value into the local sync row of one image file, found by its local id,
 * but only while that file is in the recycle state; the type argument is not read.
 */
package com.oplus.aiunit.vision

import androidx.core.content.contentValuesOf
import com.oplus.gallery.framework.abilities.ocloudsync.db.LocalSyncDataVisitor
import com.oplus.gallery.framework.abilities.ocloudsync.metadatasync.ImageFile

private class OriginalDataUpdater(private val imageFile: ImageFile) : (String, String) -> Unit {
    override fun invoke(originalData: String, type: String) {
        if (imageFile.isRecycle()) {
            val key = "_original_data"
            LocalSyncDataVisitor.updateById(contentValuesOf(key to originalData), imageFile.mLocalId)
        }
    }
}
