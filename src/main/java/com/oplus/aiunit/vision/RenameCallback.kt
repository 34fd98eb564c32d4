package com.oplus.aiunit.vision

import com.oplus.gallery.framework.abilities.ocloudsync.db.LocalSyncDataVisitor
import com.oplus.gallery.framework.abilities.ocloudsync.metadatasync.ImageFile

/**
 * After a file with a duplicated timestamp suffix is renamed, its row gets the new
 * `_original_data`, keyed by its local id, as [MetadataConflictRenamer] does for conflicts.
 */
class RenameCallback(private val imageFile: ImageFile) : (String, String) -> Unit {
    override fun invoke(originalData: String, newPath: String) {
        LocalSyncDataVisitor.updateById(
            BitmapSizeAppender.contentValuesOf("_original_data", originalData),
            imageFile.mLocalId,
        )
    }
}
