/*
 * Callback that, for a recycled image file, writes the given original data into the _original_data
 * column of the local sync row with the file's local id.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.framework.abilities.ocloudsync.db.LocalSyncDataVisitor
import com.oplus.gallery.framework.abilities.ocloudsync.metadatasync.ImageFile

class RecycledOriginalDataUpdater(
    private val imageFile: ImageFile,
) : (String, String) -> Unit {
    override fun invoke(
        originalData: String,
        originPathInLocalDb: String,
    ) {
        // Files that are not recycled are left untouched.
        if (imageFile.isRecycle()) {
            LocalSyncDataVisitor.updateById(
                contentValuesOf("_original_data", originalData),
                imageFile.mLocalId,
            )
        }
    }
}
